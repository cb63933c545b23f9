/*
 * Handles the Google Cast page's actions. Back navigation goes through the coordinator inherited
 * from StateViewModel. The learn-more action opens a fixed help web page through an ACTION_VIEW
 * intent.
 */
package com.mitedex.connect.ui.googlecast

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel

class GoogleCastViewModel(relay: AppStateRelay, private val mitedexTelemetry: MitedexTelemetry) : StateViewModel<AppState>(relay) {
    fun onNavigationButtonClicked() {
      coordinator.back()
    }

    fun onLearnModeClicked(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/chromecast/answer/6006232?hl=en"))
        // startActivity throws ActivityNotFoundException if no installed app handles the intent.
        context.startActivity(intent)
    }
}
