/*
 * Runs a Cinema 800 set up from the scan through its home tiles, remote, input, settings and
 * streaming pages, and checks each change in standIns.soundbar.values, a map from an API path to
 * the JSON object the bar holds there. The jobs are plain functions of an abstract class, and each
 * small subclass runs one of them as its own Robolectric test, so each job starts with its own
 * setup. The helpers wait for a label or view before clicking, because screens appear
 * asynchronously; tap then polls the path's JSON text until it contains the expected fragment.
 * Some steps write into the values map directly to change the bar's state, then wait for the
 * screen to show it.
 */
package com.mitedex.connect.jobse

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.mitedex.connect.JobSteps
import com.mitedex.connect.JobTest
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Soundbar jobs over its LAN API: the Cinema 800 set up from the welcome scan, reached at the address it gave over BLE. */
abstract class SoundbarJobs : JobTest() {
    /** Home once the bar's versions are read (before that, every tile shows). */
    private fun soundbarHome(): MainActivity = JobSteps.setUpSoundbar().also { activity ->
        JobSteps.waitFor(activity, "device data") { AppStateRelay().state.devices.hasLoadedDeviceData }
    }

    /**
     * Collects the content description of each view with id button; callers match these with
     * startsWith, so a tile counts when its description begins with the label.
     */
    private fun tiles(activity: MainActivity) = JobSteps.views(activity).filter { it.id == R.id.button }.map { it.contentDescription.toString() }

    /** A home feature tile: its click goes to the tile's button view, beside the label. */
    private fun tile(activity: MainActivity, label: String) {
        // Waits for the label, not the button, because the button is found from the label's
        // position in the layout.
        JobSteps.waitFor(activity, "tile $label") { JobSteps.text(activity, label) != null }
        (JobSteps.text(activity, label)!!.parent.parent as View).findViewById<View>(R.id.button)!!.performClick()
    }

    /**
     * Gives the element's JSON text, so checks use contains on that text; a path missing from the
     * map gives "null".
     */
    private fun value(path: String) = standIns.soundbar.values[path].toString()

    /** The view with [id] on the screen shown (the screen below may hold one with the same id). */
    private fun shown(activity: MainActivity, id: Int): View {
        JobSteps.waitFor(activity, "view $id") { JobSteps.views(activity).any { it.id == id } }
        return JobSteps.views(activity).first { it.id == id }
    }

    private fun tap(activity: MainActivity, id: Int, path: String, expected: String) {
        shown(activity, id).performClick()
        // Uses contains because the value is the whole JSON object's text: for example "31" is
        // found inside the object that holds the volume.
        JobSteps.waitFor(activity, "$path holding $expected, it holds ${value(path)}") { value(path).contains(expected) }
    }

    fun remoteSendsEachControlToTheSoundbar() {
        val activity = soundbarHome()
        JobSteps.waitFor(activity, "feature tiles") {
            listOf("Remote", "Input", "Equalizer", "Night Mode").all { tile -> tiles(activity).any { it.startsWith(tile) } }
        }
        // Input and player state are set before the remote opens, so it reads Bluetooth and
        // paused; the next-track tap then expects playing.
        standIns.soundbar.values["settings:/cinema/physicalAudioInput"]!!.addProperty("cinemaPhysicalAudioInput", "bluetooth")
        standIns.soundbar.values["player:player/data"]!!.addProperty("state", "paused")
        tile(activity, "Remote")
        JobSteps.waitFor(activity, "remote") { JobSteps.screen() == "CinemaVirtualRemoteFragment" }
        // The remote steps from the volume it has read from the bar.
        JobSteps.waitFor(activity, "volume 30 shown") { (shown(activity, R.id.tv_db) as TextView).text == "30" }
        tap(activity, R.id.btn_mute, "settings:/mediaPlayer/mute", "true")
        // The remote showed 30, so one step up must reach 31 on the bar.
        tap(activity, R.id.plusVolumeImg, "player:volume", "31")
        tap(activity, R.id.nightModeImg, "settings:/cinema/nightMode", "nightMode_1")
        tap(activity, R.id.dialogModeImg, "settings:/cinema/dialogMode", "dialog_1")
        shown(activity, R.id.soundModeImg).performClick()
        // The popup is not clicked through its UI; its listener is called with the menu item whose
        // id is 3, and the wait below checks the mode that results.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(3))
        JobSteps.waitFor(activity, "movie mode") { value("settings:/cinema/postProcessorMode").contains("movie") }
        tap(activity, R.id.nextTrackImg, "player:player/data", "playing")
        val texts = { listOf(R.id.txtRemoteCurrentInput, R.id.txtRemoteOutputMode).joinToString { (shown(activity, it) as TextView).text } }
        // Both labels are joined so that each expected text can come from either field.
        JobSteps.waitFor(activity, "input and output text, shown: ${texts()}") { texts().contains("Bluetooth") && texts().contains("48.0 KHz") }
        tap(activity, R.id.imgRemotePowerMode, "powermanager:target", "networkStandby")
        // The loudness guard: above 85 the remote asks first; No keeps the bar at the step below.
        standIns.soundbar.values["player:volume"]!!.addProperty("i32_", 85)
        // The volume is changed in the map, not in the app, and the wait proves the remote reads
        // it again from the bar.
        JobSteps.waitFor(activity, "volume 85 shown") { (shown(activity, R.id.tv_db) as TextView).text == "85" }
        // From 85, one step up would go past the guard, so a dialog shows instead of a write.
        shown(activity, R.id.plusVolumeImg).performClick()
        JobSteps.waitFor(activity, "loudness question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // After No, the bar must still hold 85, meaning no higher volume was written.
        JobSteps.waitFor(activity, "volume back at 85, it holds ${value("player:volume")}") { value("player:volume").contains("85") }
    }

    fun inputTileSendsTheInputToTheSoundbar() {
        val activity = soundbarHome()
        tile(activity, "Input")
        JobSteps.waitFor(activity, "input") { JobSteps.screen() == "CinemaDeviceInputFragment" }
        // The analog button must set the bar's physical input to aux.
        tap(activity, R.id.analogImg, "settings:/cinema/physicalAudioInput", "aux")
    }

    fun channelLevelsOfEveryRowAndLedBrightnessReachTheSoundbar() {
        val activity = soundbarHome()
        tile(activity, "Settings")
        JobSteps.click(activity, "Channel Levels")
        JobSteps.waitFor(activity, "channel levels") { JobSteps.screen() == "ChannelLevelsFragment" }
        // One seek bar is read once and used for every row; each row click picks the channel it
        // writes to, as the per-key check below shows.
        val seekbar = shown(activity, R.id.seekbar) as SeekBar
        for ((row, key) in listOf("Surround Left" to "surr_L", "Surround Right" to "surr_R", "Subwoofer" to "sub")) {
            JobSteps.click(activity, row)
            // Setting progress and then calling onStopTrackingTouch through the shadow acts as the
            // end of a drag, which is when this listener sends the level.
            seekbar.progress = -3
            shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
            // Looks for the exact JSON fragment, for example "surr_L":-3, so each row is checked
            // on its own key.
            JobSteps.waitFor(activity, "$key at -3, levels ${value("cinema:/channelVolumeSet")}") { value("cinema:/channelVolumeSet").contains("\"$key\":-3") }
        }
        activity.onBackPressed()
        JobSteps.click(activity, "Display/LED Brightness")
        tap(activity, R.id.imgLEDBrightnessLow, "settings:/cinema/ledMode", "dim")
        // A factory reset brings the bar back to its factory values.
        activity.onBackPressed()
        // Factory Reset asks for confirmation; the dialog's positive button confirms it.
        JobSteps.row(activity, "Factory Reset")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        JobSteps.waitFor(activity, "reset, levels ${value("cinema:/channelVolumeSet")}") {
            // A reset is shown by the LED mode back at normal and no -3 left in any channel level.
            value("settings:/cinema/ledMode").contains("normal") && !value("cinema:/channelVolumeSet").contains("-3")
        }
    }

    /** A bar on a DSP below 4.9 offers no EQ: home has no EQ tile and the remote moves its cards, the EQ card hidden. */
    fun remoteOfABarWithoutEqReordersItsCards() {
        // The DSP version is set before setup, so the first read of the bar's data already finds
        // 4.1.
        standIns.soundbar.values["settings:/cinema/dsp/fwVersion"]!!.addProperty("string_", "4.1")
        val activity = soundbarHome()
        JobSteps.waitFor(activity, "Remote without EQ") {
            tiles(activity).any { it.startsWith("Remote") } && tiles(activity).none { it.startsWith("Equalizer") }
        }
        tile(activity, "Remote")
        JobSteps.waitFor(activity, "remote") { JobSteps.screen() == "CinemaVirtualRemoteFragment" }
        // Gives the child view ids of a row in layout order, which is the order the cards show in.
        val cards = { row: Int -> shown(activity, row).let { it as ViewGroup }.children.map { it.id }.toList() }
        assertEquals(listOf(R.id.lnInput, R.id.lnNightMode, R.id.lnDialogMode), cards(R.id.ln1))
        assertEquals(listOf(R.id.lnSubLevel, R.id.lnSoundMode, R.id.lnEq), cards(R.id.ln2))
        // The EQ card is INVISIBLE, not GONE, so it keeps its place as the last card of the second
        // row.
        assertEquals(View.INVISIBLE, shown(activity, R.id.ln2).findViewById<View>(R.id.lnEq).visibility)
    }

    fun airPlayPasswordGoogleCastAndSpotify() {
        val activity = soundbarHome()
        // The cast state is set early, so it is already on the bar when home reads the cast
        // status.
        standIns.soundbar.values["googlecast:/castState"]!!.addProperty("googleCastState", "castStateReadyToCast")
        tile(activity, "Settings")
        JobSteps.row(activity, "AirPlay")
        JobSteps.waitFor(activity, "airplay") { JobSteps.screen() == "AirPlayFragment" }
        shown(activity, R.id.btn_set_password).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<EditText>(R.id.et_pwd_set_password)!!.setText("airplay-secret")
        dialog.findViewById<View>(R.id.connect)!!.performClick()
        // A password is set when the bar reports airplayPasswordSet as true.
        JobSteps.waitFor(activity, "password set") { value("cinema:/airplayPasswordSet").contains("true") }
        // Removing is the same request each time: tapped again while the bar has not taken it (as a user would).
        var tapped = 0L
        // tapped starts at 0, so the first poll taps at once; after that, taps come at most every
        // 3000 ms, and none while the button is not shown.
        JobSteps.waitFor(activity, "password removed") {
            if (System.currentTimeMillis() - tapped > 3000) {
                tapped = System.currentTimeMillis()
                JobSteps.views(activity).firstOrNull { it.id == R.id.btn_remove_password }?.performClick()
            }
            value("cinema:/airplayPasswordSet").contains("false")
        }
        // addedToHome is set to true first, so that reprovisioning has a value to change back to
        // false.
        standIns.soundbar.values["settings:/airplay/addedToHome"]!!.addProperty("bool_", true)
        shown(activity, R.id.lnForReprovisionAirplay).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        JobSteps.waitFor(activity, "reprovisioned") { value("settings:/airplay/addedToHome").contains("false") }
        // Home reads the cast status from the bar; the Google Cast page shows it.
        activity.onBackPressed()
        // Two backs lead from the AirPlay page to home, where the Settings tile is opened again.
        activity.onBackPressed()
        tile(activity, "Settings")
        JobSteps.row(activity, "Google Cast")
        JobSteps.waitFor(activity, "cast status") { JobSteps.text(activity, "Ready to cast") != null }
        activity.onBackPressed()
        JobSteps.row(activity, "Spotify")
        JobSteps.click(activity, "Get the Spotify app")
        // The Spotify link has to start an activity whose data is the store page of the Spotify
        // app.
        assertEquals("http://play.google.com/store/apps/details?id=com.spotify.music", shadowOf(activity).nextStartedActivity.dataString)
    }
}

/**
 * Each job has its own test class, so it runs as a separate Robolectric test with its own setup.
 */
@RunWith(RobolectricTestRunner::class)
class SoundbarRemoteJobTest : SoundbarJobs() {
    @Test fun job() = remoteSendsEachControlToTheSoundbar()
}

@RunWith(RobolectricTestRunner::class)
class SoundbarInputJobTest : SoundbarJobs() {
    @Test fun job() = inputTileSendsTheInputToTheSoundbar()
}

@RunWith(RobolectricTestRunner::class)
class SoundbarChannelLevelsJobTest : SoundbarJobs() {
    @Test fun job() = channelLevelsOfEveryRowAndLedBrightnessReachTheSoundbar()
}

@RunWith(RobolectricTestRunner::class)
class SoundbarRemoteWithoutEqJobTest : SoundbarJobs() {
    @Test fun job() = remoteOfABarWithoutEqReordersItsCards()
}

@RunWith(RobolectricTestRunner::class)
class SoundbarStreamingJobTest : SoundbarJobs() {
    @Test fun job() = airPlayPasswordGoogleCastAndSpotify()
}
