/*
 * Handles the help screen's actions: view telemetry, coordinator navigation for each list entry,
 * and opening the current device's PDF manual in an external viewer. The current device is read
 * from the shared state relay at call time.
 */
package com.mitedex.connect.ui.deviceHelp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.mitedex.connect.R
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class DeviceHelpViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) :
    StateViewModel<AppState>(relay) {

    /**
     * Set as the intent's data type, so only activities declaring PDF support match.
     */
    val MIME_TYPE_PDF = "application/pdf"
    val UNABLE_VIEW_PDF = "Unable to view the pdf"

    /**
     * The current device may be null when none is selected.
     */
    fun trackView(viewName: String) {
        mitedexTelemetry.trackViewEvent(viewName, relay.state.devices.currentDevice)
    }

    fun onNavigationButtonClicked() {
        coordinator.back()
    }

    fun displayQuickStartGuide() {
        coordinator.navigate(Routes.DeviceQuickstart(false))
    }

    fun displayFaq() {

        coordinator.navigate(Routes.deviceHelpFaq)
    }

    fun displaySupport() {
        coordinator.navigate(Routes.deviceSupport)
    }

    fun howToVideosItemClicked() {
        coordinator.navigate(Routes.deviceHelpHowToVideos)
    }

    /**
     * Does nothing without a current device or template; a variant's non-null manualUrl wins,
     * otherwise the template's URL is used.
     */
    fun downloadProductManual(context: Context) {

        relay.state.devices.currentDevice?.template?.let { template ->


            // Variant-specific manual wins over the template's generic one
            val manualLink = Uri.parse(
                (relay.state.devices.currentDevice?.productVariant?.manualUrl
                    ?: template.manualUrl)
            )
            val openIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(manualLink, MIME_TYPE_PDF)
                // The viewer is not kept in the back stack once the user leaves it.
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            }

            val chooser = Intent.createChooser(openIntent, context.getString(R.string.open_file))
            // With no matching activity the tap is ignored and the user sees no message.
            if (isPdfViewerAvailable(context, chooser)) {
                try {
                    context.startActivity(chooser)
                } catch (e: ActivityNotFoundException) {
                    AppCenterErrorReporter.trackError(
                        DeviceHelpViewModel::class.java.name,
                        e.message
                    )
                    println(UNABLE_VIEW_PDF)
                }
            }
        }
    }

    private fun isPdfViewerAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category.
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.isNotEmpty()
    }

    fun redirectToRoomLocation() {
        coordinator.navigate(Routes.fivesSetupRoomLocation)
    }
    fun redirectToVirtualRemoteEQ() {
        coordinator.navigate(Routes.fivesVirtualRemoteEQ)
    }

}
