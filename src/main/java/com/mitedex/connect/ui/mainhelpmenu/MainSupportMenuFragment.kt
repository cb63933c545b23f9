/*
 * Builds the support menu screen, where each row either hands off to the view model or starts an
 * Android view intent, and the live-chat row runs a multi-step flow. That flow fills a reused
 * dialog with one choice per user device, sends a telemetry event for the choice, can offer to
 * copy a text summary of the chosen device to the clipboard, and then opens the messaging screen.
 * Opening chat records a start time and sets a flag. The next onResume reads both to send a
 * chat-ended event with a duration, then clears the flag. Errors in these steps are caught and
 * printed rather than thrown.
 */
package com.mitedex.connect.ui.mainhelpmenu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import java.util.Date
import java.util.LinkedHashMap
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.answerbot.AnswerBotEngine
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.PreChatFormFieldStatus
import zendesk.messaging.MessagingActivity
import zendesk.support.SupportEngine

/**
 * Rendering only forwards each state to the host activity, so this fragment must be hosted by
 * MainActivity or the cast in render throws.
 */
class MainSupportMenuFragment : StateFragment<AppState>(R.layout.main_help_menu_fragment) {
    override val viewModel: MainHelpMenuViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val callItem: ListItem by bindView(R.id.item_call_support)
    private val openSupportTicketItem: ListItem by bindView(R.id.item_open_support_ticket)
    private val textItem: ListItem by bindView(R.id.item_text_support)
    private val websiteItem: ListItem by bindView(R.id.item_website_support)

    private val liveChatItem: ListItem by bindView(R.id.item_livechat_support)
    /**
     * Label passed to ClipData.newPlainText. It describes the clip and is not part of the pasted
     * text.
     */
    private val TEXT: String = "text"
    /**
     * Telemetry event names, property keys and values. TELE_YES and TELE_NO are the strings "true"
     * and "false", not booleans, because the property maps hold only strings.
     */
    internal val TELE_MAIN_MENU_LIVE_CHAT = "Live Chat - Main Menu"
    private val TELE_MAIN_MENU_LIVE_CHAT_ENDED = "Live Chat Ended"
    internal val TELE_PRODUCT_SELECTED = "Product Selected"
    internal val TELE_NA = "n/a"
    internal val TELE_YES = "true"
    internal val TELE_NO = "false"
    private val TELE_APP_MENU = "App Menu"

    /**
     * Sizing for the picker's scroll area. Fewer than 3 devices gives a height of 250, and 3 or
     * more gives 400. layoutParams.height is in pixels, so these values are not scaled for screen
     * density.
     */
    private val threeDevice = 3
    private val height250 = 250
    private val height400 = 400

    /**
     * Shared by redirectToLiveChat and onResume. redirectToLiveChat sets both before opening chat.
     * onResume reads them once and clears the flag, so only the first resume after a chat sends
     * the ended event.
     */
    private var startTimeLiveChat: Date? = null
    private var isLiveChatEnded:Boolean = false

    /**
     * Records the screen view and wires each row. The call row goes through the view model, while
     * the other rows build their intent or dialog in this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView(TELE_APP_MENU)
        toolbar.setNavigationOnClickListener { viewModel.backButtonClicked() }
        callItem.setOnClickListener { viewModel.callSupportClick() }
        openSupportTicketItem.setOnClickListener { onOpenSupportTicket() }
        textItem.setOnClickListener { onTextClick() }
        websiteItem.setOnClickListener { onWebsiteClick() }
        liveChatItem.setOnClickListener { onLiveChatClick() }
    }

    /**
     * Called with each AppState. Its only reaction is letting MainActivity check for a factory
     * reset.
     */
    override fun render(state: AppState) {
        (activity as MainActivity).checkForFactoryReset(state)
    }

    override fun onResume() {
        super.onResume()

        // Coming back from the messaging screen resumes this fragment. The flag is cleared first
        // so a later resume cannot report the same session twice.
        if(isLiveChatEnded){
            isLiveChatEnded = false
            startTimeLiveChat?.let {
                val cinemaStreamUtil = CinemaStreamUtil()
                // The start time is passed as epoch milliseconds via Date.time. The returned
                // string is sent unchanged as the Duration property.
                val remainingSessionTime = cinemaStreamUtil.getLiveChatSessionTime(it.time)
                try {
                    val properties: MutableMap<String, String> = LinkedHashMap()
                    properties["Duration"] = remainingSessionTime
                    sendTelemetryWithMetadata(TELE_MAIN_MENU_LIVE_CHAT_ENDED, properties)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Refills the picker on every click, because the dialog is built once and reused, and then
     * shows it. Any exception here is printed and the dialog is not shown.
     */
    private fun onLiveChatClick() {
        try {

            val radioGroup = liveChatProductDialog.getCustomView().findViewById<RadioGroup>(R.id.rgpProduct)
            // Without this, each click would append another full set of buttons to the same group.
            radioGroup.removeAllViews()
            val devices =  AppStateRelay().state.devices.userDevices
            // With a null or empty device list only Other is offered, already checked. Continue
            // then goes straight to chat and skips the copy prompt.
            if(devices.isNullOrEmpty()){
                val radioButton = RadioButton(liveChatProductDialog.context)
                radioButton.id = View.generateViewId()
                radioButton.text = getString(R.string.str_dialog_option_other)
                radioButton.isChecked = true
                radioGroup.addView(radioButton)
            } else {

                val radioGroupScrollView = liveChatProductDialog.getCustomView().findViewById<ScrollView>(R.id.scroll_rgbGroup)
                // Example: 2 devices sets the height to 250, while 3 or 5 devices set it to 400.
                if (devices.size < threeDevice){
                    radioGroupScrollView.layoutParams.height = height250
                } else {
                    radioGroupScrollView.layoutParams.height = height400
                }
                // Each device gets a button with its label and a newly generated id. The selection
                // is later matched back to a device by this label, not by the id.
                devices.forEach { mitedexProduct: MitedexProduct ->
                    val radioButton = RadioButton(liveChatProductDialog.context)
                    radioButton.id = View.generateViewId()
                    radioButton.text = mitedexProduct.label
                    radioGroup.addView(radioButton)
                }

                // Other is always added last and checked, so the group has a checked button
                // whenever Continue is pressed.
                val radioButton = RadioButton(liveChatProductDialog.context)
                radioButton.id = View.generateViewId()
                radioButton.text = getString(R.string.str_dialog_option_other)
                radioButton.isChecked = true
                radioGroup.addView(radioButton)
            }
            val textView = liveChatProductDialog.getCustomView().findViewById<View>(R.id.message) as TextView
            textView.text = getString(R.string.str_live_chat_prompt_message)
            // The listener is reassigned on each click and replaces the previous one, so it
            // captures this click's device list and group.
            liveChatProductDialog.getCustomView().findViewById<Button>(R.id.btnContinue).setOnClickListener{

                liveChatProductDialog.cancel()
                // The choice is identified by comparing the button text with the Other string. A
                // device whose label equals that string therefore takes the Other branch.
                val radioButton = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                val itemSelected = radioButton.text.toString()
                if(itemSelected != getString(R.string.str_dialog_option_other)) {
                    try {

                        val properties: MutableMap<String, String> = LinkedHashMap()
                        // With duplicate labels the first matching device wins. If none matches,
                        // the ?. call yields null and toString stores the text "null" as the Model
                        // Number.
                        val product = devices.firstOrNull{it.label == itemSelected}
                        properties["Model Number"] = product?.baseModelNumber.toString()
                        properties[TELE_PRODUCT_SELECTED] = TELE_YES
                        sendTelemetryWithMetadata(TELE_MAIN_MENU_LIVE_CHAT, properties)
                        } catch (e: Exception) {
                        e.printStackTrace()
                        }
                        // Telemetry failures are caught above, so the copy prompt still appears.
                        showPromptForCopyProductInformation(requireContext(), itemSelected)
                    } else {
                        // Other skips the copy prompt and opens chat directly, reporting n/a as
                        // the model and false for product selected.
                        val properties: MutableMap<String, String> = LinkedHashMap()
                        properties["Model Number"] = TELE_NA
                        properties[TELE_PRODUCT_SELECTED] = TELE_NO
                        sendTelemetryWithMetadata(TELE_MAIN_MENU_LIVE_CHAT, properties)
                        redirectToLiveChat()
                    }

            }
            liveChatProductDialog.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Built on first use, because requireContext needs an attached fragment. The fragment is the
     * lifecycle owner, so the dialog library dismisses the dialog when the fragment is destroyed.
     */
    private val liveChatProductDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext()).apply {
            customView(R.layout.livechat_dialog)
            lifecycleOwner(this@MainSupportMenuFragment)
            title(R.string.str_live_chat)
        }
    }


    /**
     * Opens an sms: URI so a messaging app starts with the support number as recipient.
     */
    private fun onTextClick() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "+1-800-555-0100", null))
        requireActivity().startActivity(intent)
    }

    /**
     * Opens the support site in whatever app handles web links.
     */
    private fun onWebsiteClick() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example"))
        requireActivity().startActivity(intent)
    }

    /**
     * Opens a tel: URI with the support number, which brings up the dialer rather than placing the
     * call.
     */
    private fun onCallBtnClick() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromParts("tel", "+1-800-555-0100", null))
        requireActivity().startActivity(intent)
    }

    /**
     * Opens the web page for filing a new support request.
     */
    private fun onOpenSupportTicket() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/hc/en-us/requests/new"))
        requireActivity().startActivity(intent)
    }

    /**
     * Asks whether to copy the chosen device's details before chat, and both answers end in
     * redirectToLiveChat. The dialog is not cancelable, so back or an outside touch cannot close
     * it and the user must pick a button.
     */
    internal fun showPromptForCopyProductInformation(context: Context, itemSelected : String) {
        val dialog : MaterialDialog?
        try {
            dialog= MaterialDialog(context)
            dialog?.title(R.string.str_live_chat)
            dialog?.message(R.string.msg_copy_product_information)
            dialog?.cancelable(false)
            dialog?.positiveButton(R.string.yes) {
                try{
                    // The device is looked up again by label from a fresh relay state, rather than
                    // from the list the picker was built with.
                    val devices =  AppStateRelay().state.devices.userDevices
                    val product = devices.firstOrNull{it.label == itemSelected}
                    // modelName stays null without a product or base model number. In that case
                    // the block below is skipped, nothing is copied, and chat still opens.
                    var modelName : String? = null
                    var serialNumber : String?
                    if (product != null && product.baseModelNumber != null) {
                        modelName = CinemaStreamUtil().getModelName(product.baseModelNumber, requireContext())
                    }

                     if(product != null && product.baseModelNumber != null){
                            val preferenceCinemaFIves = PreferenceCinemaFIves(requireContext())
                            // The serial defaults to the product's own value. Cinemabar models
                            // replace it with the serial stored for the device address. Otherwise
                            // the OneThree check, which is called without the product, can replace
                            // it with a constant.
                            serialNumber = product.serialNumber.toString()
                            if (CinemaStreamUtil().isCurrentDeviceCinemabarUsingModelNumber(product.baseModelNumber)) {
                                serialNumber =  preferenceCinemaFIves.getSerialNumber(product.address)
                            } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                                serialNumber = Constants.serialNumberOneThree
                            }
                            // Only one summary is built. The FivesSevensNines check is tested
                            // before the cinemabar check, and every other model gets the short
                            // form. Each field is its label, a space, the value and ". ", e.g.
                            // label A with value 1.2 gives "A 1.2. ", and the last field ends with
                            // a bare period.
                            if (CinemaStreamUtil().isCurrentDeviceFivesSevensNinesUsingModelNumber(product.baseModelNumber)) {
                                // The MCU entry is filled from currentSoftwareVersion and the
                                // bootloader entry from currentOTAVersion, each turned into text
                                // by toString.
                                val currentFWVersion: String = product.currentFirmwareVersion.toString()
                                val currentSWVersion: String = product.currentSoftwareVersion.toString()
                                val currentHeardwareVersion: String = product.currentHardwareVersion.toString()
                                val currentDSPVersion: String = product.currentDSPVersion.toString()
                                val currentOTAVersion: String = product.currentOTAVersion.toString()
                                val stringBuilder = StringBuilder()
                                stringBuilder.append(getString(R.string.str_chat_custom_model_name))
                                stringBuilder.append(" ")
                                stringBuilder.append(modelName)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_serial_number))
                                stringBuilder.append(" ")
                                stringBuilder.append(serialNumber)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_fw_ver))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentFWVersion)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_mcu_ver))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentSWVersion)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_harware_ver))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentHeardwareVersion)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_dspversion))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentDSPVersion)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_bootloaderversion))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentOTAVersion)
                                stringBuilder.append(".")
                                copyTextToClipboard(stringBuilder.toString())
                                } else if (CinemaStreamUtil().isCurrentDeviceCinemabarUsingModelNumber(product.baseModelNumber)) {
                                // The extra cinemabar versions come from preferences keyed by the
                                // device address, not from the product, and each is passed through
                                // isStringEmpty before it is appended.
                                val dspVersion: String = preferenceCinemaFIves.getDSPVersion(product.address)
                                val hdmiVersion: String = preferenceCinemaFIves.getHDMIVersion(product.address)
                                val subRxVersion: String = preferenceCinemaFIves.getSubRxVersion(product.address)
                                val subTxVersion: String = preferenceCinemaFIves.getSubTxVersion(product.address)
                                val googleCastVersion: String = preferenceCinemaFIves.getGoogleCastVersion(product.address)
                                val surrTXVersion: String = preferenceCinemaFIves.getSurrTXVersion(product.address)
                                val surrLeftVersion: String = preferenceCinemaFIves.getSurrLeftVersion(product.address)
                                val surrRightVersion: String = preferenceCinemaFIves.getSurrRightVersion(product.address)
                                val currentFWVersion: String = product.currentFirmwareVersion.toString()
                                val currentSWVersion: String = product.currentSoftwareVersion.toString()
                                val stringBuilder = StringBuilder()
                                stringBuilder.append(getString(R.string.str_chat_custom_model_name))
                                stringBuilder.append(" ")
                                stringBuilder.append(modelName)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_serial_number))
                                stringBuilder.append(" ")
                                stringBuilder.append(serialNumber)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_fw_ver))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentFWVersion)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_mcu_ver))
                                stringBuilder.append(" ")
                                stringBuilder.append(currentSWVersion)
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_dspversion))
                                stringBuilder.append(" ")
                                stringBuilder.append(preferenceCinemaFIves.isStringEmpty(dspVersion))
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_hdmiversion))
                                stringBuilder.append(" ")
                                stringBuilder.append(preferenceCinemaFIves.isStringEmpty(hdmiVersion))
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_subrx_version))
                                stringBuilder.append(" ")
                                stringBuilder.append(preferenceCinemaFIves.isStringEmpty(subRxVersion))
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_subtx_version))
                                stringBuilder.append(" ")
                                stringBuilder.append(preferenceCinemaFIves.isStringEmpty(subTxVersion))
                                stringBuilder.append(". ")
                                stringBuilder.append(getString(R.string.str_chat_custom_googlecast_version))
                                stringBuilder.append(" ")
                                stringBuilder.append(preferenceCinemaFIves.isStringEmpty(googleCastVersion))
                                stringBuilder.append(".")
                                // 12xx cinemabars append three surround versions after the closing
                                // period, so a space is added first to keep them separated.
                                if (CinemaStreamUtil().isCurrentDeviceCinemabar12xxUsingModelNumber(product.baseModelNumber)) {
                                    stringBuilder.append(" ")
                                        .append(getString(R.string.str_chat_custom_surrtx_version))
                                        .append(" ")
                                        .append(preferenceCinemaFIves.isStringEmpty(surrTXVersion))
                                        .append(". ")
                                        .append(getString(R.string.str_chat_custom_surrleft_version))
                                        .append(" ")
                                        .append(preferenceCinemaFIves.isStringEmpty(surrLeftVersion))
                                        .append(". ")
                                        .append(getString(R.string.str_chat_custom_surrright_version))
                                        .append(" ")
                                        .append(preferenceCinemaFIves.isStringEmpty(surrRightVersion))
                                        .append(".")
                                }
                                copyTextToClipboard(stringBuilder.toString())
                                } else {
                                    // Other models get only model name, serial and firmware, e.g.
                                    // "<model label> M. <serial label> S. <fw label> F."
                                    val currentFWVersion: String = product.currentFirmwareVersion.toString()
                                    val stringBuilder = StringBuilder()
                                    stringBuilder.append(getString(R.string.str_chat_custom_model_name))
                                    stringBuilder.append(" ")
                                    stringBuilder.append(modelName)
                                    stringBuilder.append(". ")
                                    stringBuilder.append(getString(R.string.str_chat_custom_serial_number))
                                    stringBuilder.append(" ")
                                    stringBuilder.append(serialNumber)
                                    stringBuilder.append(". ")
                                    stringBuilder.append(getString(R.string.str_chat_custom_fw_ver))
                                    stringBuilder.append(" ")
                                    stringBuilder.append(currentFWVersion)
                                    stringBuilder.append(".")
                                    copyTextToClipboard(stringBuilder.toString())
                                }
                            }
                    }catch (e: Exception) {
                        // A failure while building or copying is only printed, and chat opens next
                        // regardless.
                        e.printStackTrace()
                    }
                    redirectToLiveChat()
                }
                // No copies nothing and goes straight to chat.
                dialog.negativeButton(R.string.no) {
                    dialog.dismiss()
                    redirectToLiveChat()
                }
                // Here this is the fragment, so the prompt is dismissed with it, just like the
                // picker.
                dialog.lifecycleOwner(this)
                dialog.show()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

    /**
     * Puts the text on the system clipboard as a plain-text clip, replacing what was there.
     * Failures are printed and otherwise ignored.
     */
    private fun copyTextToClipboard(textToCopy: String) {
        try {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(TEXT, textToCopy)
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Marks a chat as started before launching, so the next onResume reports its end. Because this
     * runs first, the flag and start time are set even if building or launching then fails, or if
     * the fragment has no context.
     */
    internal fun redirectToLiveChat() {
        try {
            isLiveChatEnded = true
            startTimeLiveChat = Date()
            // The pre-chat form is disabled and every form field is optional, so chat opens
            // without asking for contact details. Agent availability checking is enabled.
            val chatConfiguration = ChatConfiguration.builder()
                .withPreChatFormEnabled(false)
                .withNameFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                .withEmailFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                .withPhoneFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                .withDepartmentFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                .withAgentAvailabilityEnabled(true)
                .build()
            // The launch is skipped while the fragment is detached and context is null.
            context?.let {
                MessagingActivity.builder()
                    .withBotAvatarDrawable(R.mipmap.ic_mitedex_connect_logo)
                    .withToolbarTitle(getString(R.string.str_live_chat))
                    .withBotLabelString(getString(R.string.str_mitedex))
                    .withEngines(AnswerBotEngine.engine(), SupportEngine.engine(), ChatEngine.engine())
                    .show(it, chatConfiguration)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Telemetry events with properties go through here, so a failing view model call is printed
     * instead of breaking the click or resume flow that sent it.
     */
    internal fun sendTelemetryWithMetadata(eventName: String, properties: Map<String,String>) {
        try{
            viewModel.sendTelemetry(eventName, properties)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }
}
