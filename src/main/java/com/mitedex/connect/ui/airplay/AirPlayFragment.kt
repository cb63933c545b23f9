/*
 * Runs the soundbar's AirPlay settings screen: it wires the set-password, remove-password and
 * reprovisioning controls, and switches the password area between a home-app notice and
 * set/change/remove buttons. Removal and reprovisioning go out as intents to AppStateRelay, and
 * the reply is read from airPlayReply with a timeout. Setting a password goes through
 * cinemaStreamAPI instead. Background work runs on the IO coroutineScope, and results reach the
 * views inside withContext(Dispatchers.Main). While a request waits, the connection indicator is
 * visible, and render skips the disconnection check for that time.
 */
package com.mitedex.connect.ui.airplay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateIntent
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.androidx.viewmodel.ext.android.viewModel

class AirPlayFragment : StateFragment<AppState>(R.layout.air_play_fragment) {

    override val viewModel: AirPlayViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.activity_indicator_toolbar)
    /**
     * Assigned in onActivityCreated, so render and showProgressDialog must not read it before
     * that.
     */
    internal lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup
    /**
     * updatePasswordUI reads both flags, and the home-app flag takes priority. The Connect handler
     * of the set-password dialog stores its result in isPasswordSetViaMitedexApp.
     */
    internal var isPasswordSetViaHomeApp = false
    internal var isPasswordSetViaMitedexApp = false

    /**
     * Smallest trimmed password length at which PasswordTextWatcher enables Connect.
     */
    val minPassRange = 1
    internal val maxPassRange = 50
    /**
     * All background work launched in this file uses this scope. onDestroyView cancels only its
     * children, so the scope stays usable for the launches of the next onResume.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)
    val cinemaStreamAPI = CinemaStreamAPI()
    internal val removePasswordStr = ""

    val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator_connection_airplay)

    /**
     * withTimeoutOrNull takes milliseconds, so both waiters give the soundbar 45 seconds before
     * treating the request as failed.
     */
    internal val WAIT_SEC: Long = 45000

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        connectionIndicatorAnimGroup =
            FadeAnimationGroup(requireView(), viewIds = listOf(R.id.activity_indicator_connection_airplay))

        val lnMoreInfoClick = requireView().findViewById<LinearLayout>(R.id.lnForLearnMore)
        lnMoreInfoClick.setOnClickListener {
            viewModel.onLearnModeClicked(requireContext())
        }

        val btnSetPassword: TextView = requireView().findViewById(R.id.btn_set_password)
        // The listeners hold the fragment so they can reach its dialog, scope and password flags.
        btnSetPassword.setOnClickListener(SetPasswordClickListener(this))
        val btnRemovePassword: TextView = requireView().findViewById(R.id.btn_remove_password)
        btnRemovePassword.setOnClickListener(RemovePasswordClickListener(this))
        val lnReprovisionPassword: LinearLayout = requireView().findViewById(R.id.lnForReprovisionAirplay)
        lnReprovisionPassword.setOnClickListener {
            showAirPlayReprovisioningDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        val cinemaStream = CinemaStreamUtil()
        // The page-view event is sent on every resume, not only the first.
        cinemaStream.sendCinemaBarTelemetry("Cinema Soundbar - View Page - AirPlay")
        // The two checks are separate coroutines on the IO scope, so they run concurrently and in
        // no fixed order.
        coroutineScope.launch { airPlayResumeCheck1() }
        coroutineScope.launch { airPlayResumeCheck2() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops running checks and waiters at their next suspension point, so they do not go on to
        // reach views of a destroyed hierarchy.
        coroutineScope.coroutineContext.cancelChildren()
    }

    override fun render(state: AppState) {
        // The indicator is visible while a request is pending, and during that time the
        // disconnection check is skipped. The factory-reset check runs for every state.
        if (!connectionIndicatorAnimGroup.isVisible) {
            (activity as MainActivity).checkIfDisconnected(state)
        }
        (activity as MainActivity).checkForFactoryReset(state);
        state.deviceBleInteractionsState
    }

    private suspend fun airPlayResumeCheck1() = AirPlayHomeStateCheck(this).run()

    private suspend fun airPlayResumeCheck2() = checkAirPlayState()

    suspend fun updateAirPlayStateOnMain(isAirPlayPasswordSet: Boolean) =
        AirPlayMitedexStateUpdate(this, isAirPlayPasswordSet).run()

    /**
     * Shows the connection indicator while a request sent through process runs.
     */
    internal fun showProgressDialog() {
        connectionIndicator.title = getString(R.string.loading)
        connectionIndicatorAnimGroup.isVisible = true
    }

    /**
     * Waits up to WAIT_SEC for the soundbar's answer to the reprovisioning request, then hides the
     * indicator and shows the result.
     */
    private suspend fun waitForAirplayReprovisioningResp(context: Context) {
        // A timeout returns null, and so does a null reply. Both become false, so a missing answer
        // ends in the error toast.
        val isReprovisioned = withTimeoutOrNull(WAIT_SEC) { airPlayReply.await() } ?: false
        withContext(Dispatchers.Main) {
            // The indicator is hidden before the result dialog or toast, in both outcomes.
            connectionIndicatorAnimGroup.isVisible = false
            if (isReprovisioned) showAirplayReprovisioningCompleteDialog()
            else Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Waits up to WAIT_SEC for the soundbar's answer to the password removal, shows the result
     * and then reads the password state again.
     */
    internal suspend fun waitForAirplayPasswordResp(context: Context) {
        val isRemoved = withTimeoutOrNull(WAIT_SEC) { airPlayReply.await() } ?: false
        withContext(Dispatchers.Main) {
            connectionIndicatorAnimGroup.isVisible = false
            if (isRemoved) showRemovePasswordDialog()
            else Toast.makeText(context, R.string.password_error, Toast.LENGTH_SHORT).show()
        }
        // Runs back on the caller's dispatcher, after a failed removal as well as a successful
        // one.
        checkAirPlayState()
    }

    /**
     * The soundbar is reached over BLE, which needs location on; offers the location settings.
     */
    internal fun askToEnableLocation() {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@AirPlayFragment)
            message(R.string.air_play_enable_location)
            // Only OK opens the system location settings. No just closes the dialog.
            positiveButton(R.string.ok) { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            negativeButton(R.string.no)
        }
    }

    // Shows either the home-app password notice or the set/change/remove password controls
    fun updatePasswordUI() {
        // A home-app password hides the set/change/remove controls whatever
        // isPasswordSetViaMitedexApp holds. This method touches views, so it must run on the main
        // thread.
        if (isPasswordSetViaHomeApp) {
            val lnfoTextUpdate: LinearLayout =
                requireView().findViewById(R.id.lnForAlreadySetPassword)
            lnfoTextUpdate.visibility = View.VISIBLE
            val lnfoTextUpdateInfo: LinearLayout =
                requireView().findViewById(R.id.lnForSetPassword)
            lnfoTextUpdateInfo.visibility = View.GONE
        } else {
            val lnfoTextUpdate: LinearLayout =
                requireView().findViewById(R.id.lnForAlreadySetPassword)
            lnfoTextUpdate.visibility = View.GONE
            val lnfoTextUpdateInfo: LinearLayout =
                requireView().findViewById(R.id.lnForSetPassword)
            lnfoTextUpdateInfo.visibility = View.VISIBLE

            // Example: a password set via this app gives the change-password label and a visible
            // Remove button. No password gives the set-password label and hides Remove.
            if (isPasswordSetViaMitedexApp) {
                val btnSetPassword: TextView = requireView().findViewById(R.id.btn_set_password)
                btnSetPassword.setText(R.string.air_play_change_password)
            } else {
                val btnSetPassword: TextView = requireView().findViewById(R.id.btn_set_password)
                btnSetPassword.setText(R.string.air_play_set_password)
            }

            val btnRemovePassword: TextView = requireView().findViewById(R.id.btn_remove_password)
            if (isPasswordSetViaMitedexApp) {
                btnRemovePassword.visibility = View.VISIBLE
            } else {
                btnRemovePassword.visibility = View.GONE
            }
        }
    }

    fun showRemovePasswordDialog() {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@AirPlayFragment)
            message(R.string.air_play_msg_remove_password)
            // Not cancelable, so only OK closes it.
            cancelable(false)
            positiveButton(R.string.ok) { it.dismiss() }
        }
    }

    private fun showAirPlayReprovisioningDialog() {
        // Set to true on Yes, before the BLE check, so a No handled afterwards sends no cancel
        // telemetry. Both button lambdas capture it.
        var isReprovisionStarted = false
        MaterialDialog(requireContext()).show {
            title(R.string.str_please_confirm)
            message(R.string.str_reprovision_airplay_prompt_message)
            cancelable(false)
            positiveButton(R.string.yes) {
                isReprovisionStarted = true
                // Without a BLE link, nothing is sent and the user is asked to turn location on
                // instead.
                if (AppStateRelay().state.connectivity.isBleConnected) {

                    AppStateRelay().process(
                        (listOf(AppStateIntent.Network.AirplayReprovisionReqIntent))
                    )
                    sendTelemetryForAirplayReProvisioning(TELE_AIRPLAY_REPRO_START)
                    coroutineScope.launch {
                        waitForAirplayReprovisioningResp(requireContext())
                    }
                    // Called after the waiter is launched. The waiter can only hide the indicator
                    // inside withContext(Main), which cannot run until this main-thread handler
                    // returns, so showing always comes before hiding.
                    showProgressDialog()
                } else {
                    askToEnableLocation()
                }
            }
            negativeButton(R.string.no) {
                cancel()
                if (!isReprovisionStarted) {
                    sendTelemetryForAirplayReProvisioning(TELE_AIRPLAY_REPRO_CANCEL)
                }
            }
        }
    }

    fun showAirplayReprovisioningCompleteDialog() {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@AirPlayFragment)
            cancelable(false)
            title(text = getString(R.string.str_reprovision_complete))
            positiveButton(R.string.ok) { it.cancel() }
        }
    }

    fun sendTelemetryForAirplayReProvisioning(event : String) {
        try {
            val eventDetails: MutableMap<String, String> =
                LinkedHashMap()
            // A null currentDevice or model number gives the text "null", since toString on a null
            // receiver yields that string.
            val currentDevice = AppStateRelay().state.devices.currentDevice
            eventDetails["Model Number"] =
                currentDevice?.baseModelNumber.toString()
            viewModel.sendTelemetry(event, eventDetails)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Built on first access, which needs an attached context. After that, the same dialog and
     * custom view, with their fields, serve every show.
     */
    val setPasswordDialog by lazy {
        MaterialDialog(requireContext()).apply {
            customView(R.layout.password_dialog)
            lifecycleOwner(this@AirPlayFragment)
            title(R.string.air_play_password)

        }
    }

    class SetPasswordClickListener(val fragment: AirPlayFragment) : View.OnClickListener {

        override fun onClick(v: View) {

            // A tap while the dialog is up closes it. Otherwise the dialog is shown and its views
            // are wired again.
            if (fragment.setPasswordDialog.isShowing) {
                fragment.setPasswordDialog.dismiss()
            } else {
                fragment.setPasswordDialog.show {
                    cancelable(false)

                    val dialogLayout = getCustomView()
                    val passwordField = dialogLayout.findViewById<EditText>(R.id.et_pwd_set_password)
                    val passwordLiveText = dialogLayout.findViewById<EditText>(R.id.et_text_live_password)
                    // The dialog is reused, so the watcher added at an earlier show is removed first.
                    (passwordField.getTag(R.id.password) as? TextWatcher)?.let { passwordField.removeTextChangedListener(it) }
                    // Connect's enabled state follows passwordField only, because the watcher is
                    // attached there and not to passwordLiveText.
                    val watcher = PasswordTextWatcher(this, passwordField, this@SetPasswordClickListener)
                    passwordField.setTag(R.id.password, watcher)
                    passwordField.addTextChangedListener(watcher)
                    val btnCancel = dialogLayout.findViewById<Button>(R.id.btncancel)
                    btnCancel.setOnClickListener(PasswordDialogCancelListener(this@SetPasswordClickListener))
                    val btnConnect = dialogLayout.findViewById<Button>(R.id.connect)
                    btnConnect.setOnClickListener {
                        // Takes the trimmed text of whichever field the eye toggle left visible,
                        // so " abc " is sent as "abc".
                        val password = (if (passwordLiveText.visibility == View.VISIBLE) passwordLiveText else passwordField).text.toString().trim()
                        fragment.coroutineScope.launch {
                            // Runs on the IO scope. Its Boolean result replaces
                            // isPasswordSetViaMitedexApp, and the controls are redrawn on Main.
                            val passwordSet = fragment.cinemaStreamAPI.setAirPlayPassword(password)
                            withContext(Dispatchers.Main) {
                                fragment.isPasswordSetViaMitedexApp = passwordSet
                                fragment.updatePasswordUI()
                            }
                        }
                    }
                    val imgEyePwd = dialogLayout.findViewById<ImageView>(R.id.img_eye_password)

                    // The tag records the eye state and starts at "h". The first tap takes the
                    // else branch (masked field shown, tag "s"). The next tap copies the masked
                    // text into the plain field and shows that instead, and the tap after copies
                    // it back.
                    imgEyePwd.tag = "h"
                    imgEyePwd.setOnClickListener {
                        if (imgEyePwd.tag == "s") {
                            imgEyePwd.setImageResource(R.drawable.ic_air_show)
                            imgEyePwd.tag = "h"
                            passwordField.setVisibility(View.GONE)
                            passwordLiveText.setVisibility(View.VISIBLE)
                            passwordLiveText.setText(passwordField.text.toString())
                            passwordLiveText.requestFocus()
                        } else {
                            if (passwordLiveText.visibility == View.VISIBLE) passwordField.setText(passwordLiveText.text.toString())
                            imgEyePwd.setImageResource(R.drawable.ic_air_hide)
                            imgEyePwd.tag = "s"
                            passwordField.setVisibility(View.VISIBLE)
                            passwordLiveText.setVisibility(View.GONE)
                            passwordField.requestFocus()
                        }
                    }
                }
            }
        }

    }

    /**
     * Sends SetAirPlayPassword with removePasswordStr through AppStateRelay, then follows the same
     * launch-waiter, show-indicator order as reprovisioning.
     */
    class RemovePasswordClickListener(val fragment: AirPlayFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (AppStateRelay().state.connectivity.isBleConnected) {
                AppStateRelay().process(
                    (listOf(
                        AppStateIntent.Audio.SetAirPlayPassword(
                            fragment.removePasswordStr
                        )
                    ))
                )
                fragment.coroutineScope.launch {
                    fragment.waitForAirplayPasswordResp(fragment.requireContext())
                }
                fragment.showProgressDialog()
            } else {
                fragment.askToEnableLocation()
            }
        }
    }

    /**
     * Event names passed to sendTelemetryForAirplayReProvisioning.
     */
    companion object {
        val TELE_AIRPLAY_REPRO_CANCEL = "AirPlay - Reprovision - Canceled"
        val TELE_AIRPLAY_REPRO_START = "AirPlay - Reprovision - Reprovisioned"
    }
}
