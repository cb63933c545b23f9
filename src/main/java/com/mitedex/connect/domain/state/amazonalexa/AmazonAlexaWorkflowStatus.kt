/*
 * Models each step of an Alexa workflow as a singleton object, and carries failures as Error
 * values.
 */
package com.mitedex.connect.domain.state.amazonalexa

sealed class AmazonAlexaWorkflowStatus {
    object Idle : AmazonAlexaWorkflowStatus()
    object LoadingData : AmazonAlexaWorkflowStatus()
    object Connecting : AmazonAlexaWorkflowStatus()
    object Disconnecting : AmazonAlexaWorkflowStatus()
    object Connected : AmazonAlexaWorkflowStatus()
    data class Error(val error: AmazonAlexaWorkflowError) : AmazonAlexaWorkflowStatus()

    /**
     * True only for the three in-progress steps, so Idle, Connected and Error all count as not
     * busy.
     */
    val isBusy: Boolean
        get() = this is LoadingData || this is Connecting || this is Disconnecting
}
