package com.mitedex.connect.jobsb

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.utils.RegistrationAppPreferences
import com.mitedex.connect.ui.MainActivity
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ble.BleProducts

/** Jobs of setting up a product: from the scan or the catalogue, through its steps, to home. */
abstract class ProductSetupJobs : JobTest() {
    /**
     * Set by the job that is running before next() or finishAtHome() are called. Using it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    /** Taps [button] of the resumed [screen] (not of the one leaving, which may have a button with the same id). */
    private fun next(screen: String, button: Int, seconds: Int = 40) {
        // Filled on every poll, so after waitFor returns it holds the button found by the last
        // successful poll.
        var target: View? = null
        JobSteps.waitFor(activity, screen, seconds) {
            // Takes the last fragment with this class name that is resumed. This skips a leaving
            // instance of the same screen whose button has the same id.
            target = activity.supportFragmentManager.fragments.lastOrNull { it.javaClass.simpleName == screen && it.isResumed }?.view?.findViewById(button)
            // All three conditions must hold in the same poll: screen name, button visible and
            // button enabled.
            JobSteps.screen() == screen && target?.isShown == true && target!!.isEnabled
        }
        // The non-null assertion holds because waitFor only returns once the condition above has
        // seen a non-null target.
        target!!.performClick()
    }

    /** Starts at welcome and taps the setup button of the scanned product called [name]. */
    private fun setUpFromScan(name: String) {
        activity = JobSteps.startAtWelcome()
        // Taps the setup button of the scanned product with this name.
        JobSteps.tapSetupInScan(activity, name)
    }

    private fun finishAtHome(address: String) {
        next("RegistrationPromptFragment", R.id.btn_skip)
        next("DeviceSetupCompleteFragment", R.id.btn_next)
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        assertEquals(address, AppStateRelay().state.devices.currentDevice?.address)
    }

    /** The One Plus chosen from the catalogue: connection, model, name, the One/Three steps (auto power written to the speaker), registration prompt, home. */
    fun setsUpTheOnePlusFromTheCatalogue() {
        activity = JobSteps.startAtWelcome()
        JobSteps.waitFor(activity, "welcome") { JobSteps.view<View>(activity, R.id.btn_choose_product) != null }
        JobSteps.view<View>(activity, R.id.btn_choose_product)!!.performClick()
        // Counts polls, so that each poll scrolls the catalogue one position further.
        var tries = 0
        JobSteps.waitFor(activity, "the One Plus in the catalogue") {
            // Cycles the scroll position through the list, so every row is bound at some point.
            // With 5 items the polls scroll to 0, 1, 2, 3, 4, then 0 again. maxOf(1, ...) avoids a
            // modulo by zero when the adapter is null or empty.
            activity.findViewById<RecyclerView>(R.id.recycler_devices_container)?.apply { scrollToPosition(tries++ % maxOf(1, adapter?.itemCount ?: 1)) }
            JobSteps.screen() == "DeviceSetupChooseFragment" && JobSteps.text(activity, "Mitedex the one plus") != null
        }
        JobSteps.click(activity, "Mitedex the one plus")
        next("DeviceSetupPairingHelpFragment", R.id.btn_next)
        // The third argument passes a timeout in seconds through to waitFor.
        next("DeviceVariantSelectionFragment", R.id.btn_next, 40)
        next("DeviceNameFragment", R.id.btn_next)
        next("QuickCheckInfoFragment", R.id.btn_continue)
        // The quick check gets a longer 60-second timeout.
        next("QuickCheckFragment", R.id.btn_continue, 60)
        next("VirtualRemoteEQFragment", R.id.btn_continue)
        next("NightModeFragment", R.id.btn_continue)
        next("SetupEQFragment", R.id.btn_continue)
        JobSteps.waitFor(activity, "auto power") { JobSteps.screen() == "AutoPowerFragment" }
        val autoPower = activity.findViewById<CompoundButton>(R.id.switch_auto_power)
        // The switch must first show the off value read from the speaker before it is tapped.
        // Otherwise the tap could be overwritten by that read.
        JobSteps.waitFor(activity, "auto power read from the speaker (off)") { !autoPower.isChecked }
        // The switch is marked as pressed before the click, as a real tap would be.
        autoPower.apply { isPressed = true; performClick() }
        JobSteps.waitFor(activity, "auto power written", 15) { standIns.products[3].model.value(BleProducts.feature("FE5"))[0].toInt() == 1 }
        next("AutoPowerFragment", R.id.btn_continue)
        next("BroadcastModeFragment", R.id.btn_continue)
        finishAtHome("00:1A:7D:00:00:04")
    }

    /** A Fives with BLE firmware 1.6.0 takes the quick check and the Fives steps between naming and registration. */
    fun fivesSetupStepsWriteTheChosenSettingsToTheSpeaker() {
        val fives = standIns.products[2].model
        fun feature(n: String) = fives.value(BleProducts.feature(n))
        // 0x2A26 is the standard GATT Firmware Revision String characteristic. It is set without a
        // notification before the app connects, so the app reads 1.6.0 when it connects.
        fives.setValue(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"), "1.6.0".toByteArray(), notify = false)
        setUpFromScan("The Fives")
        next("DeviceSetupPairingHelpFragment", R.id.btn_next)
        next("DeviceVariantSelectionFragment", R.id.btn_next)
        next("DeviceNameFragment", R.id.btn_next)
        next("QuickCheckInfoFragment", R.id.btn_continue)
        // Not yet paired with the phone: the Bluetooth check sends the user to pair, then the quick check runs again.
        next("QuickCheckFragment", R.id.btn_continue, 60)
        JobSteps.waitFor(activity, "Bluetooth check") { JobSteps.screen() == "BluetoothCheckFragment" }
        // Marks the speaker as bonded in the shadow adapter while the Bluetooth check is showing.
        // Continuing then leads back into the quick check.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:00:00:03")).setBondState(BluetoothDevice.BOND_BONDED)
        next("BluetoothCheckFragment", R.id.btn_continue)
        next("QuickCheckFragment", R.id.btn_continue, 60)
        JobSteps.waitFor(activity, "room location") { JobSteps.screen() == "RoomLocationFragment" }
        // Selects the second tab. The speaker's F08 feature must then hold the single byte 4.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()
        JobSteps.waitFor(activity, "corner written") { feature("F08").contentEquals(byteArrayOf(4)) }
        next("RoomLocationFragment", R.id.btn_continue)
        JobSteps.waitFor(activity, "dynamic bass") { JobSteps.screen() == "DynamicBassFragment" }
        activity.findViewById<CompoundButton>(R.id.switch_dynamic_bass).apply { isPressed = true; performClick() }
        // The F14 feature must hold the single byte 1 after the switch is turned on.
        JobSteps.waitFor(activity, "dynamic bass on written") { feature("F14").contentEquals(byteArrayOf(1)) }
        next("DynamicBassFragment", R.id.btn_continue)
        next("SetupSubwooferFragment", R.id.btn_continue)
        next("TVConnectionFragment", R.id.btn_continue)
        next("VirtualRemoteEQFragment", R.id.btn_continue)
        next("NightModeFragment", R.id.btn_continue)
        next("SetupEQFragment", R.id.btn_continue)
        finishAtHome("00:1A:7D:00:00:03")
    }

    /** A Cinema 800 joins Wi-Fi over BLE during setup (a wrong password is reported), then is reached on the LAN. */
    fun soundbarJoinsWifiOverBleAndIsReachedOnTheLan() {
        setUpFromScan("Cinema 800")
        // After variant selection, the network screen reads the soundbar's status over BLE.
        next("DeviceVariantSelectionFragment", R.id.btn_next)
        // Status read over BLE: neither Wi-Fi nor wired; the wired row opens the manual (cable) instructions.
        JobSteps.waitFor(activity, "network status", 40) { JobSteps.view<View>(activity, R.id.network_connection_button_wired)?.isEnabled == true }
        // Exactly two "Not connected" texts must be on screen, one each for Wi-Fi and wired.
        assertEquals(2, JobSteps.views(activity).count { it is TextView && it.text == "Not connected" })
        JobSteps.view<View>(activity, R.id.network_connection_button_wired)!!.performClick()
        JobSteps.waitFor(activity, "manual wired") { JobSteps.screen() == "NetworkConnectionManualFragment" }
        // Going back reloads the network status, so the test waits for the Wi-Fi row to be enabled
        // again.
        activity.onBackPressedDispatcher.onBackPressed()
        JobSteps.waitFor(activity, "network status again", 40) { JobSteps.view<View>(activity, R.id.network_connection_button_wifi)?.isEnabled == true }
        JobSteps.view<View>(activity, R.id.network_connection_button_wifi)!!.performClick()
        // Taps the HomeNetwork row, types the password into the dialog that opens and connects. It
        // then waits for a different dialog that is showing the expected answer and taps its OK
        // button.
        fun join(password: String, answer: String) {
            JobSteps.click(activity, "HomeNetwork")
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.password).setText(password)
            dialog.findViewById<View>(R.id.connect).performClick()
            // The !== check keeps the password dialog from counting as the result dialog.
            JobSteps.waitFor(activity, answer, 60) { ShadowDialog.getLatestDialog().let { it !== dialog && it.isShowing && dialogTexts(it).contains(answer) } }
            dialogView(ShadowDialog.getLatestDialog(), "OK").performClick()
        }
        // The wrong password must be reported first. The right one follows in the same flow.
        join("wrong-password", "The password is not correct.")
        join("home-password", "The device is connected to the network.")
        assertEquals("HomeNetwork", standIns.products[5].wifi!!.joinedSsid)
        // Skip the streaming services (tapped again should a tap land while the screen is still coming in).
        JobSteps.waitFor(activity, "name", 60) {
            // The streaming prompt's primary button is tapped on every poll while that prompt is
            // on screen. This covers a tap that lands before the screen has fully come in.
            if (JobSteps.screen() == "MusicStreamingPromptFragment") JobSteps.view<View>(activity, R.id.btn_primary)?.performClick()
            JobSteps.screen() == "DeviceNameFragment" && JobSteps.view<View>(activity, R.id.btn_next)?.isEnabled == true
        }
        activity.findViewById<EditText>(R.id.edit_device_name).setText("Living Room")
        next("DeviceNameFragment", R.id.btn_next)
        JobSteps.waitFor(activity, "name on the soundbar", 40) { standIns.soundbar.values["settings:/deviceName"].toString().contains("Living Room") }
    }

    /** T5 earbuds from the scan: the registration form checks its fields, posts to the cloud and keeps the registration. */
    fun registersTheT5EarbudsDuringSetup() {
        // The T5 left earbud is chosen from the scan, and the registration prompt leads into the
        // form.
        setUpFromScan("T5 True Wireless L")
        next("RegistrationPromptFragment", R.id.btn_next, 40)
        JobSteps.waitFor(activity, "form") { JobSteps.screen() == "DeviceRegisterFormFragment" }
        // Each form field is a container; the EditText inside it is found by a shared id.
        fun field(id: Int, text: String) = activity.findViewById<View>(id).findViewById<EditText>(R.id.edit_text_item).setText(text)
        field(R.id.form_field_first_name, "Ada")
        field(R.id.form_field_last_name, "Lovelace")
        // The email is deliberately given without a domain suffix for the first check.
        field(R.id.form_field_email, "ada@example")
        activity.findViewById<View>(R.id.form_spinner_country).findViewById<AutoCompleteTextView>(R.id.dropdown).apply {
            // Calls the dropdown's item listener directly for position 0, with a ListView that
            // carries the dropdown's adapter, as if the first country had been tapped.
            onItemClickListener.onItemClick(ListView(activity).also { it.adapter = adapter }, null, 0, 0)
        }
        val submit = activity.findViewById<View>(R.id.btn_submit)
        JobSteps.waitFor(activity, "country chosen") { AppStateRelay().state.registrationView.country.isNotEmpty() }
        // All fields are filled, but the email lacks a domain suffix, so submit must stay
        // disabled.
        assertFalse(submit.isEnabled)
        field(R.id.form_field_email, "ada@example.com")
        // A last name that is a single space must also keep submit disabled once the form state
        // holds it.
        field(R.id.form_field_last_name, " ")
        JobSteps.waitFor(activity, "empty last name") { AppStateRelay().state.registrationView.lastName == " " }
        assertFalse(submit.isEnabled)
        field(R.id.form_field_last_name, "Lovelace")
        JobSteps.waitFor(activity, "submit enabled") { submit.isEnabled }
        submit.performClick()
        JobSteps.waitFor(activity, "registered", 40) { ShadowDialog.getLatestDialog()?.let { it.isShowing && dialogTexts(it).contains("Thanks for registering.") } == true }
        // The cloud must hold exactly one registration, with the corrected email.
        assertEquals("ada@example.com", standIns.cloud.productRegistrations.values.single().get("email").asString)
        dialogView(ShadowDialog.getLatestDialog(), "OK").performClick()
        next("DeviceNameFragment", R.id.btn_next)
        next("DeviceSetupCompleteFragment", R.id.btn_next)
        JobSteps.waitFor(activity, "home") { JobSteps.screen() == "HomeFragment" }
        // The registration is kept in preferences under the earbud's address.
        assertEquals("ada@example.com", RegistrationAppPreferences().getProductRegistration("00:1A:7D:00:00:01")?.email)
    }

    /**
     * Collects every view of the dialog depth-first from its decor view, including the view groups
     * themselves.
     */
    private fun dialogViews(dialog: Dialog): List<View> {
        val all = mutableListOf<View>()
        fun walk(view: View) { all.add(view); if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) } }
        walk(dialog.window!!.decorView)
        return all
    }

    private fun dialogTexts(dialog: Dialog) = dialogViews(dialog).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Matches the text case-insensitively and takes the first match. Kotlin's first() throws
     * NoSuchElementException if no view has the text.
     */
    private fun dialogView(dialog: Dialog, text: String) =
        dialogViews(dialog).first { it is TextView && it.text.toString().equals(text, ignoreCase = true) }
}

/**
 * Each subclass gives one job its own test class and runner.
 */
@RunWith(RobolectricTestRunner::class)
class OnePlusCatalogueSetupJobTest : ProductSetupJobs() {
    @Test fun job() = setsUpTheOnePlusFromTheCatalogue()
}

@RunWith(RobolectricTestRunner::class)
class FivesSetupStepsJobTest : ProductSetupJobs() {
    @Test fun job() = fivesSetupStepsWriteTheChosenSettingsToTheSpeaker()
}

@RunWith(RobolectricTestRunner::class)
class SoundbarNetworkSetupJobTest : ProductSetupJobs() {
    @Test fun job() = soundbarJoinsWifiOverBleAndIsReachedOnTheLan()
}

@RunWith(RobolectricTestRunner::class)
class RegistrationJobTest : ProductSetupJobs() {
    @Test fun job() = registersTheT5EarbudsDuringSetup()
}
