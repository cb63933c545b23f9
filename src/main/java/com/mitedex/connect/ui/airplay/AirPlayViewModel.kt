/*
 * View model for the AirPlay screen, built on the shared app-state relay. It forwards telemetry
 * events, asks the coordinator to go back, and opens a support page through an Android view
 * intent.
 */
package com.mitedex.connect.ui.airplay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class AirPlayViewModel(
    relay: AppStateRelay,
    private val mitedexTelemetry: MitedexTelemetry,
) : StateViewModel<AppState>(relay) {
    /**
     * Passes the name and properties unchanged to the tracker as a prompted-status event.
     */
    fun sendTelemetry(eventName: String, eventPropertioes: Map<String, String>) {
        mitedexTelemetry.trackPromptedStatus(eventName, eventPropertioes)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    /**
     * The system picks the app that opens the page.
     */
    fun onLearnModeClicked(context: Context) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://help.example/hc/en-us/articles/airplay-support")
        )
        context.startActivity(intent)
    }
}
