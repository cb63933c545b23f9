/*
 * Shows a Spotify screen with two buttons. The main button either launches the installed Spotify
 * app or opens its Play Store page. The learn-more button opens a web page. On each resume the
 * fragment checks whether the package is installed and sets the main button's label to match. The
 * click handler then chooses its action by comparing that label, so the label is the only state
 * linking the two steps. Each view and tap is reported through the view model's telemetry, and
 * render ignores the app state.
 */
package com.mitedex.connect.ui.spotify

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class SpotifyFragment : StateFragment<AppState>(R.layout.spotify_fragment) {
    override val viewModel by viewModel<SpotifyViewModel>()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val spotifyPackageName = "com.spotify.music"
    /**
     * The package name is appended to this to build the store details address.
     */
    private val playStoreUrl = "http://play.google.com/store/apps/details?id="

    override fun render(state: AppState) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_SPOTIFY)
        // Back navigation is left to the view model's coordinator.
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        requireView().findViewById<MaterialButton>(R.id.spotifyBtn).setOnClickListener {
            val spotifyInstalled = requireView().findViewById<MaterialButton>(R.id.spotifyBtn)
            // onResume sets the label before the screen can be tapped, so the label matches the
            // latest install check.
            if (spotifyInstalled.text.equals(getString(R.string.str_open_spotify_app)))
                redirectToSpotifyApp()
            else
                redirectToPlayStore()
        }
        requireView().findViewById<MaterialButton>(R.id.learnMoreBtn).setOnClickListener {
            viewModel.trackView(TELE_SPOTIFY_LEARN_MORE)
            val intent = Intent(
                Intent.ACTION_VIEW,
                // For US based users. Country based URL might be needed for localization
                Uri.parse("https://explore.spotify.com/us/pages/connect-at-home")
            );
            requireContext().startActivity(intent)
        }
    }

    private fun redirectToSpotifyApp() {
        // Tracked before the launch attempt, so failed launches are still counted.
        viewModel.trackView(TELE_SPOTIFY_OPEN_APP)
        try {
            val launchIntent = requireContext().packageManager
                .getLaunchIntentForPackage(spotifyPackageName)
            // Any exception thrown while launching is printed and swallowed, and the screen stays
            // as it is.
            requireContext().startActivity(launchIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun redirectToPlayStore() {
        viewModel.trackView(TELE_SPOTIFY_GET_APP)
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(playStoreUrl + spotifyPackageName)
            )
            // If no app handles the view intent, the exception is caught and only printed.
            requireContext().startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back after installing from the store switches
        // the label to the open action.
        val appInstalled = applicationIsInstall(spotifyPackageName)
        // The constant ends in a space and another space is added, giving for example "Spotify
        // Installed,  true".
        viewModel.trackView(TELE_SPOTIFY_APP_INSTALLED + " " + appInstalled)
        if (!appInstalled) {
            val installTextBtn = requireView().findViewById<MaterialButton>(R.id.spotifyBtn)
            installTextBtn.text = getString(R.string.str_get_spotify_app)
        } else {
            requireView().findViewById<MaterialButton>(R.id.spotifyBtn).text = getString(R.string.str_open_spotify_app)
        }
    }

    /**
     * With flags 0, getApplicationInfo throws NameNotFoundException when the package is not found,
     * which maps to false; the info itself is discarded.
     */
    private fun applicationIsInstall(bundleId: String) = try {
        requireContext().packageManager.getApplicationInfo(bundleId, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        false
    }

    /**
     * Telemetry view names passed to trackView.
     */
    companion object {
        const val TELE_SPOTIFY = "Spotify"
        const val TELE_SPOTIFY_OPEN_APP = "Spotify - Open Spotify App Clicked"
        const val TELE_SPOTIFY_GET_APP = "Spotify - Get Spotify App Clicked"
        const val TELE_SPOTIFY_LEARN_MORE = "Spotify - Learn More Clicked"
        const val TELE_SPOTIFY_APP_INSTALLED = "Spotify Installed, "
    }
}
