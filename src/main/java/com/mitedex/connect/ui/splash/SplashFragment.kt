/*
 * Renders the splash screen from the shared app state. When that state says the app version is too
 * old, it shows an update dialog that cannot be dismissed. Once the state says the app may
 * continue, it reads the current grant status of the location permission and, on Android 12 and
 * later, of the Bluetooth permissions. It passes that status to the view model, which picks the
 * next screen. Two flags keep repeated renders from stacking dialogs or navigating twice.
 */
package com.mitedex.connect.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.presentation.base.StateFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment :
    StateFragment<AppState>(R.layout.splash_fragment) {
    override val viewModel by viewModel<SplashViewModel>()

    /**
     * Set on the first render that may proceed, so later renders before the screen is gone don't
     * navigate again.
     */
    private var hasProceeded = false

    /** The update-required dialog currently on screen, if any. */
    private var updateDialog: MaterialDialog? = null

    /**
     * Both checks run on every emitted state and do not depend on each other, so a single state
     * can trigger either one, both or neither.
     */
    override fun render(state: AppState) {
        with(state.splashState) {
            // The `!= true` test passes both when no dialog was ever built (null) and when the
            // last one is no longer showing, but not while one is still up.
            if (showVersionUpdateRequired && updateDialog?.isShowing != true) {
                showUpdateRequiredModal(appStoreLink)
            }
            if (requirementsMetToProceed && !hasProceeded) {
                hasProceeded = true
                // Grants are read at this moment, so the map reflects the first render allowed to
                // proceed; later grant changes on this screen are not sent.
                viewModel.navigateToEntry(requestPermissions())
            }
        }
        // Runs on every render, whatever the branches above decided.
        viewModel.updateBuildNumberOneSignal()
    }

    private fun showUpdateRequiredModal(appStoreLink: String?) {
        // The reference is kept so the `isShowing` check in render can see it.
        updateDialog = MaterialDialog(requireContext()).show {
            lifecycleOwner(this@SplashFragment)
            title(text = getString(R.string.app_update_required))
            // Back presses and outside taps do not close it, so the user must pick update or quit.
            cancelable(false)
            message(text = getString(R.string.app_update_required_message))
            positiveButton(text = getString(R.string.update_button)) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(appStoreLink)
                requireActivity().startActivity(intent)
            }
            negativeButton(text = getString(R.string.quit_button)) {
                // Closes the activity and removes its task from the recents list.
                requireActivity().finishAndRemoveTask()
            }
        }
    }

    /**
     * Only reads grant status and never prompts the user. Example: on Android 12 with location and
     * connect granted but scan denied, the result is {ACCESS_FINE_LOCATION=true,
     * BLUETOOTH_SCAN=false, BLUETOOTH_CONNECT=true}, and the view model routes this to the
     * permissions screen.
     */
    private fun requestPermissions() = buildMap<String, Boolean> {
        put(
            Manifest.permission.ACCESS_FINE_LOCATION,
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        )

        // The Bluetooth scan and connect runtime permissions exist only from API level 31 (S), so
        // older devices report location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            put(
                Manifest.permission.BLUETOOTH_SCAN,
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED
            )
            put(
                Manifest.permission.BLUETOOTH_CONNECT,
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            )
        }
    }
}
