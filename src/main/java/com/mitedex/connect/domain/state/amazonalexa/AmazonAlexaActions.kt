/*
 * Declares the Alexa feature actions: four parameterless requests that start or cancel a workflow,
 * and two result actions carrying a new status.
 */
package com.mitedex.connect.domain.state.amazonalexa

import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.milania.oskit.domain.store.OSAction

/**
 * Members implement OSAction rather than extending this class, which only groups them under one
 * name.
 */
sealed class AmazonAlexaActions {
    object LoadAlexaConnectionStatus : OSAction
    object Connect : OSAction
    object Disconnect : OSAction
    object CancelConnect : OSAction

    data class ConnectionStatusChanged(
        val connectionStatus: AmazonAlexaConnectionStatus,
    ) : OSAction

    data class WorkflowStatusChanged(
        val status: AmazonAlexaWorkflowStatus,
    ) : OSAction
}
