/*
 * Shows a support menu whose rows open live chat, a support-ticket web page, an SMS composer, the
 * support website or a phone call through the view model. Each render checks the app state for a
 * factory reset through MainActivity and rebuilds the list from fixed entries. Tapping live chat
 * sends telemetry and then asks, in a dialog that can't be cancelled, whether to copy device
 * details to the clipboard. Either answer then opens the messaging screen with answer-bot, support
 * and chat engines. Opening chat records a start time and sets a flag, so the next onResume sends
 * a chat-ended event with the session duration and clears the flag.
 */
package com.mitedex.connect.ui.devicesupportmenu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.adapters.ListItemAdapter.Entry
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.answerbot.AnswerBotEngine
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.PreChatFormFieldStatus
import zendesk.messaging.MessagingActivity
import zendesk.support.SupportEngine
import java.util.Date

/**
 * render overrides the base fragment's hook and gets an AppState each time it runs, so it may run
 * many times; one-time setup such as the view event and the toolbar lives in onActivityCreated
 * instead.
 */
class DeviceSupportMenuFragment: StateFragment<AppState>(R.layout.device_support_menu_fragment) {
    override val viewModel by viewModel<DeviceSupportMenuViewModel>()
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val settingsContainer by bindView<RecyclerView>(R.id.settings_container)
    /**
     * Set to true by redirectToLiveChat and used up once by onResume, which clears it; it stays
     * true from the chat launch until the fragment resumes again.
     */
    private var isLiveChatEnded: Boolean = false
    private val TEXT = "text"
    private val TELE_PRODUCT_LIVE_CHAT = "Live Chat - Product Page"
    private val TELE_PRODUCT_LIVE_CHAT_ENDED = "Live Chat Ended"
    private val TELE_APP_SUPPORT = "App Support"
    /**
     * Time the chat screen was opened. It is null until the first redirectToLiveChat, and while it
     * is null onResume sends nothing. It is never cleared, so each new chat overwrites it.
     */
    private var startTimeLiveChat: Date? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reports a view event once per activity creation, not on each render.
        viewModel.trackView(TELE_APP_SUPPORT)
        toolbar.setNavigationOnClickListener { viewModel.backButtonClicked() }
        val title = getString(R.string.support)
        toolbar.setTitle(title)
    }

    override fun render(state: AppState) {
        (activity as MainActivity).checkForFactoryReset(state)
        // A new adapter is built on every render, so the five rows always appear in this order:
        // live chat, ticket, text, website, call. The click lambdas capture this fragment.
        val adapter = ListItemAdapter(mutableListOf<Entry>(
                Entry.Item(R.drawable.help_support, resources.getString(R.string.str_live_chat), onClick = { liveChatSupportClick() }),
                Entry.Item(R.drawable.help_support, resources.getString(R.string.main_help_menu_open_support_ticket), onClick = { onOpenSupportTicket() }),
                Entry.Item(R.drawable.help_support, resources.getString(R.string.main_help_menu_text), onClick = { onTextClick() }),
                Entry.Item(R.drawable.help_support, resources.getString(R.string.main_help_menu_support_website), onClick = { onWebsiteClick() }),
                Entry.Item(R.drawable.help_support, resources.getString(R.string.main_help_menu_call), onClick = { viewModel.callSupportClick() })
        ))

        // Passing true removes the current item views and recycles them rather than keeping them
        // for the new adapter.
        settingsContainer.swapAdapter(adapter, true)
    }

    private fun onWebsiteClick() {
        // Opens the support site in whichever app handles ACTION_VIEW for an https URI.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example"))
        requireActivity().startActivity(browserIntent)
    }

    private fun onTextClick() {
        // An sms URI with the number as the scheme-specific part and no fragment opens a messaging
        // app addressed to the support number.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "+1-800-555-0100", null))
        requireActivity().startActivity(browserIntent)
    }

    private fun onOpenSupportTicket() {
        // Uses the same view intent as the website row, but targets the new-request form.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/hc/en-us/requests/new"))
        requireActivity().startActivity(browserIntent)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before any telemetry is sent, so the same chat session can be
        // reported at most once even if the code below throws.
        if (isLiveChatEnded){
            isLiveChatEnded = false
            startTimeLiveChat?.let{
                // Passes the start time in epoch milliseconds; the text returned is sent as the
                // Duration property.
                val sessionTime = CinemaStreamUtil().getLiveChatSessionTime(startTimeLiveChat!!.time)
                try {
                    val telemetryProperties = mutableMapOf<String, String>()
                    telemetryProperties["Duration"] = sessionTime
                    sendTelemetryWithMetadata(TELE_PRODUCT_LIVE_CHAT_ENDED,telemetryProperties)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun liveChatSupportClick(){
        try {
            val telemetryProperties = mutableMapOf<String, String>()
            // With no current device, the safe call gives null, toString turns it into the text
            // "null", and the event is still sent.
            val currentDevice = AppStateRelay().state.devices.currentDevice
            telemetryProperties["Model Number"] = currentDevice?.baseModelNumber.toString()
            sendTelemetryWithMetadata(TELE_PRODUCT_LIVE_CHAT,telemetryProperties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This call sits outside the try, so the dialog appears even when the telemetry throws.
        showPromptForCopyProductInformation(requireContext())
    }

    private fun showPromptForCopyProductInformation(mContext: Context) {
        try {
            MaterialDialog(mContext).show {
                title(R.string.str_live_chat)
                message(R.string.msg_copy_product_information)
                // Back and outside taps can't dismiss the dialog; both buttons lead to
                // redirectToLiveChat.
                cancelable(false)
                positiveButton(R.string.yes) {
                    try {
                        val currentDevice = AppStateRelay().state.devices.currentDevice
                        val baseModel = currentDevice?.baseModelNumber
                        var productName: String? = null
                        // The product name stays null, and prints as "null", unless both a device
                        // and its base model are known.
                        if (currentDevice != null && baseModel != null) {
                            productName = CinemaStreamUtil().getModelName(baseModel, requireContext())
                        }
                        var serialNumber = currentDevice?.serialNumber
                        // Cinema bar devices and the OneThree family take their serial from
                        // Constants instead of the device; if both checks were true, the first
                        // branch would win. Any other device keeps its own serial.
                        when {
                            Constants.isCurrentDeviceCinemaBar() -> {
                                serialNumber = Constants.serialNumber.toString()
                            }
                            Constants.isCurrentDeviceOneThreeNashVilleAustin() -> {
                                serialNumber = Constants.serialNumberOneThree
                            }
                        }
                        val preference = PreferenceCinemaFIves(requireContext())
                        var textToCopy = ""
                        // Branch order matters: the TheFives check runs before the cinema bar
                        // check, and any other device gets the short three-field summary.
                        when {
                            Constants.isCurrentDeviceTheFivesSevensNines() -> {
                                // Labels come from string resources, and null values print as
                                // "null" in the template; here the DSP and bootloader fields come
                                // from the device object, not from preferences.
                                val TheFivesInfoStr: String =
                                    "${getString(R.string.str_chat_custom_model_name)} $productName. ${getString(R.string.str_chat_custom_serial_number)} $serialNumber. ${getString(R.string.str_chat_custom_fw_ver)} ${currentDevice?.currentFirmwareVersion}. ${getString(R.string.str_chat_custom_mcu_ver)} ${currentDevice?.currentSoftwareVersion}. ${getString(R.string.str_chat_custom_harware_ver)} ${currentDevice?.currentHardwareVersion}. ${getString(R.string.str_chat_custom_dspversion)} ${currentDevice?.currentDSPVersion}. ${getString(R.string.str_chat_custom_bootloaderversion)} ${currentDevice?.currentOTAVersion}."
                                copyTextToClipboard(TheFivesInfoStr)
                            }

                            Constants.isCurrentDeviceCinemaBar() -> {
                                // Each extra component version is looked up in
                                // PreferenceCinemaFIves by the device address and passed through
                                // isStringEmpty; with no address the whole lookup is null and
                                // prints as "null".
                                val cinemaInfoStr: String =
                                    "${getString(R.string.str_chat_custom_model_name)} $productName. ${getString(R.string.str_chat_custom_serial_number)} $serialNumber. ${getString(R.string.str_chat_custom_fw_ver)} ${currentDevice?.currentFirmwareVersion}. ${getString(R.string.str_chat_custom_mcu_ver)} ${currentDevice?.currentSoftwareVersion}. ${getString(R.string.str_chat_custom_dspversion)} ${currentDevice?.address?.let {
                                        preference.getDSPVersion(
                                            it
                                        )
                                    }?.let {
                                        preference.isStringEmpty(it)
                                    }}. ${getString(R.string.str_chat_custom_hdmiversion)} ${currentDevice?.address?.let {
                                        preference.getHDMIVersion(
                                            it
                                        )
                                    }?.let {
                                        preference.isStringEmpty(it)
                                    }}. ${getString(R.string.str_chat_custom_subrx_version)} ${currentDevice?.address?.let {
                                        preference.getSubRxVersion(
                                            it
                                        )
                                    }?.let {
                                        preference.isStringEmpty(it)
                                    }}. ${getString(R.string.str_chat_custom_subtx_version)} ${currentDevice?.address?.let {
                                        preference.getSubTxVersion(
                                            it
                                        )
                                    }?.let {
                                        preference.isStringEmpty(it)
                                    }}. ${getString(R.string.str_chat_custom_googlecast_version)} ${currentDevice?.address?.let {
                                        preference.getGoogleCastVersion(
                                            it
                                        )
                                    }?.let {
                                        preference.isStringEmpty(it)
                                    }}."
                                // The 1200 model appends three surround component versions, also
                                // looked up by address, to the base cinema text.
                                if (Constants.isCurrentDeviceCinema1200()){
                                    textToCopy = "$cinemaInfoStr ${getString(R.string.str_chat_custom_surrtx_version)} ${currentDevice?.address?.let {
                                        preference.getSurrTXVersion(it)}?.let{
                                        preference.isStringEmpty(it)
                                    }}. ${getString(R.string.str_chat_custom_surrleft_version)} ${currentDevice?.address?.let {
                                        preference.getSurrLeftVersion(it)}?.let {
                                        preference.isStringEmpty(it)
                                    }}. ${getString(R.string.str_chat_custom_surrright_version)} ${currentDevice?.address?.let {
                                        preference.getSurrRightVersion(it)}?.let {
                                        preference.isStringEmpty(it)
                                    }}."
                                }else{
                                    textToCopy = cinemaInfoStr
                                }
                                copyTextToClipboard(textToCopy)
                            }

                            else -> {
                                val productInfo: String =
                                    "${getString(R.string.str_chat_custom_model_name)} $productName. ${getString(R.string.str_chat_custom_serial_number)} $serialNumber. ${getString(R.string.str_chat_custom_fw_ver)} ${currentDevice?.currentFirmwareVersion}."
                                copyTextToClipboard(productInfo)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This runs whether or not building or copying the text threw, so answering
                    // yes always leads to chat.
                    redirectToLiveChat()
                }
                negativeButton(R.string.no) {
                    // Closes the dialog first, then opens chat without touching the clipboard.
                    dismiss()
                    redirectToLiveChat()
                }
                // Binds the dialog to this fragment's lifecycle so it is dismissed when the
                // fragment is destroyed.
                lifecycleOwner(this@DeviceSupportMenuFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun copyTextToClipboard(textToCopy: String){
        try {
            // requireContext throws when the fragment is detached; the catch turns that into a
            // logged no-op.
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // TEXT is the clip's label, not its content.
            val clip = ClipData.newPlainText(TEXT,textToCopy)
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun redirectToLiveChat() {
        try {
            // These are set first, so that coming back from the chat screen makes onResume send
            // the chat-ended event, with the duration measured from this moment.
            isLiveChatEnded = true
            startTimeLiveChat = Date()

            // Prechat form
            val config = ChatConfiguration.builder()
                    .withPreChatFormEnabled(true)
                    .withNameFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                    .withEmailFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                    .withPhoneFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                    .withDepartmentFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                    .withAgentAvailabilityEnabled(true)
                    .build()
            // The chat screen is launched only while a context is attached; the configuration
            // above makes every pre-chat field optional and turns on agent availability.
            context?.let {
                // The answer-bot, support and chat engines are passed in this order, and the chat
                // configuration is handed over with the launch.
                MessagingActivity.builder()
                        .withBotAvatarDrawable(R.mipmap.ic_mitedex_connect_logo)
                    .withToolbarTitle(getString(R.string.str_live_chat))
                        .withBotLabelString(getString(R.string.str_mitedex))
                        .withEngines(AnswerBotEngine.engine(), SupportEngine.engine(), ChatEngine.engine())
                        .show(it, config)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the view model call so that telemetry errors are logged instead of being thrown to the
     * click handlers and onResume.
     */
    private fun sendTelemetryWithMetadata(eventName: String, telemetryProperties: MutableMap<String, String>) {
        try {
            viewModel.sendTelemetry(eventName, telemetryProperties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
