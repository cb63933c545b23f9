/*
 * Holds the Alexa integration's connection and workflow status, starting as disconnected and idle.
 */
package com.mitedex.connect.domain.state.amazonalexa

import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus

data class AmazonAlexaState(
    val connectionStatus: AmazonAlexaConnectionStatus = AmazonAlexaConnectionStatus.Disconnected,
    val workflowStatus: AmazonAlexaWorkflowStatus = AmazonAlexaWorkflowStatus.Idle,
)
