/*
 * Shows a screen for setting per-channel speaker levels (surround left and right, subwoofer and,
 * on one device model, front and rear height) and sends each change to the device through
 * cinemaStreamAPI. onResume fetches all current levels on the IO scope and hands them to
 * updateChannelLevelView on the main thread, which fills the curr*Val fields, highlights one
 * channel and moves the band to its value. Tapping a row sets the seek bar range and image and
 * restores that channel's stored level; moving the band sends the new level and stores it only on
 * a true response. The curr*Val fields, selectedChannelType and the adapter are shared by these
 * paths, and the adapter must be built in onActivityCreated before any fetched result arrives.
 */
package com.mitedex.connect.ui.channellevels

import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ChannelBandView
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.ui.views.VerticalSeekBar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import java.io.Serializable

/**
 * Implements OnDeviceChannelLevelsClickListener so the adapter can report row taps back here; the
 * fragment passes itself when it builds the adapter.
 */
class ChannelLevelsFragment : StateFragment<AppState>(R.layout.device_channellevels_fragment), OnDeviceChannelLevelsClickListener {
    override val viewModel: DeviceChannelLevelsViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    internal val channelLevelView: ChannelBandView by bindView(R.id.channelLevelView)
    private val args: DeviceChannelLevelsFragmentArgs by lazy {
        // Coordinator args from the fragment arguments, falling back to the defaults
        val default = DeviceChannelLevelsFragmentArgs()
        try {
            // The branch is chosen from the runtime type of a freshly built default, not from what
            // the bundle holds; a stored value of another type becomes null through as? and falls
            // back to the default.
            when (default as Any) {
                is Serializable -> arguments?.getSerializable("com.milania.Coordinator.Args") as? DeviceChannelLevelsFragmentArgs ?: default
                is Parcelable -> arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args") as? DeviceChannelLevelsFragmentArgs ?: default
                else -> default
            }
        } catch (e: Exception) {
            // Any error while reading the bundle also yields the defaults instead of crashing the
            // screen.
            default
        }
    }
    private val channelContainer: RecyclerView by bindView(R.id.channellevels_container)
    /**
     * Both lateinit fields are set in onActivityCreated; updateChannelLevelView, setScrollPosition
     * and onDeviceChannelLevelsClick throw UninitializedPropertyAccessException if they run before
     * that.
     */
    private lateinit var deviceChannelLevelsAdapter: DeviceChannelLevelsAdapter
    private lateinit var channelPresentList: ArrayList<DeviceChannelLevelsModel>
    /**
     * Resolved from the Koin container when the fragment is constructed, so the definition must
     * already be registered at that point.
     */
    private val appPreferences: AppPreferencesRepository = object : KoinComponent {}.getKoin().get()
    /**
     * The curr*Val fields hold the last known level for channel ids 0, 1, 3, 4 and 5, starting at
     * 0. They are written by updateChannelDb, updateChannelLevelView and resetAllPreset, and read
     * by updateChannelImage to restore the band when a channel is selected.
     */
    private var currRearLeftVal: Int = 0
    private var currRearRightVal: Int = 0
    private var currSubwooferVal: Int = 0
    private var currFrontHeightVal: Int = 0
    private var currRearHeightVal: Int = 0

    val cinemaStreamUtil = CinemaStreamUtil()
    val cinemaStreamAPI = CinemaStreamAPI()
    /**
     * Work launched here runs on the IO pool. Anything that touches views switches back to Main
     * first, and what is pending is cancelled when the view is destroyed.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)

    override fun onDestroyView() {
        // cancelChildren cancels jobs still pending on the IO scope but leaves the scope active,
        // so a recreated view can launch new work on the same scope.
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }
    /**
     * Also the baseline for the INCREMENTED/DECREMENTED telemetry in the band listener; onResume
     * seeds it from the band.
     */
    var selectedChannelVal = 0 // Variable for saving recently selected volume db for analytics
    /**
     * Holds one of the ids 0, 1, 3, 4 or 5 used by updateChannelDb and updateChannelImage; it
     * picks the API key when a level is sent.
     */
    var selectedChannelType = 0 // Variable for saving recently selected channel type
    var selectedChannel = "" // Variable for saving recently selected Channel for analytics

    companion object {
        /**
         * Used as the error label when scrolling fails on a device for which
         * isCurrentDeviceCinemaBar holds.
         */
        val TELE_VIEW_PAGE_CHANNEL_LEVEL = "CinemaBar - View Page - Channel Levels"
        /**
         * Appended after the device name for the scroll-failure telemetry on the other devices.
         */
        val TELE_VIEW_PAGE1_CHANNEL_LEVEL = "- View Page - Channel Levels"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only devices for which isCurrentDeviceCinemaBar holds get the device-name title and the
        // info button; every other device sends a page-view event and hides the button.
        if (Constants.isCurrentDeviceCinemaBar()) {
            try {
                // If the name lookup throws, the toolbar keeps its layout title.
                toolbar.title = cinemaStreamUtil.getCurrentDeviceName()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            requireView().findViewById<ImageButton>(R.id.btnInfo).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btnInfo).setOnClickListener {
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Channel Volume Screen - Info Tapped")
                showInfoDialog()
            }
        } else {
            cinemaStreamUtil.sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " - View Page - Channel Volume")
            // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout is the
            // same on every device.
            requireView().findViewById<ImageButton>(R.id.btnInfo).visibility = View.INVISIBLE
        }

        // Sizes the containers and wires the reset button before the list is populated.
        updateView()

        toolbar.setNavigationIcon(args.navigationIcon)
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }

        // Populate Channel container
        channelPresentList = setDeviceChannelData(requireContext())
        deviceChannelLevelsAdapter = DeviceChannelLevelsAdapter(channelPresentList, requireContext(), this)
        channelContainer.adapter = deviceChannelLevelsAdapter

        // Setup channel level change listener
        channelLevelView.setOnDbChangedListener { db: Int ->
            if (Constants.isCurrentDeviceCinemaBar()) {
                // Any move is compared with the previous level: from 2 to 3 reports INCREMENTED,
                // while 3 to 2, and also an unchanged 2 to 2, falls into the else branch and
                // reports DECREMENTED.
                if (db > selectedChannelVal) {
                    val dbVar = String.format(CinemaStreamUtil.CinemaTelemetry.ChannelLevels.volumeChanged, selectedChannel, "INCREMENTED")
                    cinemaStreamUtil.sendCinemaBarTelemetry(dbVar)
                } else {
                    val dbVar = String.format(CinemaStreamUtil.CinemaTelemetry.ChannelLevels.volumeChanged, selectedChannel, "DECREMENTED")
                    cinemaStreamUtil.sendCinemaBarTelemetry(dbVar)
                }
                // Updated after the telemetry so the next move is compared with this one.
                selectedChannelVal = db
            }
            coroutineScope.launch {
                try {
                    // The channel id is turned into the device's key by getAPIKeyFromTag before
                    // the request is sent on the IO pool.
                    val respChannelVol = cinemaStreamAPI.setChannelVolume(CinemaStreamUtil.CHANNEL_LEVELS.getAPIKeyFromTag(selectedChannelType), db)
                    withContext(Dispatchers.Main) {
                        // Comparing with true treats every other response as a failure.
                        if (respChannelVol == true) {
                            setDbData(db)
                            // Only a confirmed level is stored for the channel, so selecting it
                            // again restores what the device accepted.
                            updateChannelDb(selectedChannelType, db)
                        } else {
                            // On failure the stored channel value is left unchanged.
                            setDbData(channelLevelView.getDb())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Records a confirmed level under its channel id; id 2 and any other unmatched id are ignored.
     */
    internal fun updateChannelDb(channelId: Int, dbVal: Int) {
        when (channelId) {
            0 -> { // surround left
                currRearLeftVal = dbVal
            }
            1 -> { // surround right
                currRearRightVal = dbVal
            }
            3 -> { // subwoofer
                currSubwooferVal = dbVal
            }
            4 -> { // front height
                currFrontHeightVal = dbVal
            }
            5 -> { // rear height
                currRearHeightVal = dbVal
            }
        }
    }

    /**
     * Method to handle the Layout Height and Width
     * */
    private fun updateView() {
        // The layout is split into thirds of the screen in pixels. For a 1080 by 1920 screen:
        // width 360 and gap 640, so the container is 670 by 640, the band column 310 by 640, the
        // band view 580 high and the reset button 360 wide. The margins are raw pixels, not dp.
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        val gap = screenHeight / 3
        val width = screenWidth / 3

        val lnContainer = LinearLayout.LayoutParams(width * 2 - 50, gap)
        lnContainer.setMargins(25, 50, 0, 0)
        requireView().findViewById<LinearLayout>(R.id.lnchnlevelcontainer).layoutParams = lnContainer

        val lnBand = LinearLayout.LayoutParams(width - 50, gap)
        lnBand.setMargins(25, 50, 0, 0)
        requireView().findViewById<LinearLayout>(R.id.lnchnlevelband).layoutParams = lnBand

        val bandParams = channelLevelView.layoutParams
        bandParams.height = gap - 60
        channelLevelView.layoutParams = bandParams

        val resetParams = requireView().findViewById<ImageView>(R.id.resetAllBand).layoutParams
        resetParams.width = width
        requireView().findViewById<ImageView>(R.id.resetAllBand).layoutParams = resetParams
        // Reset sends telemetry first, then zeroes every channel through resetAllPreset.
        requireView().findViewById<ImageView>(R.id.resetAllBand).setOnClickListener {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Channel Volume Screen - Reset Tapped")
            resetAllPreset()
        }
    }

    /*
    * Method to handle the Reset to All 0 value.
    * */
    private fun resetAllPreset() {
        // The outer try covers only errors thrown while launching jobs or setting the band;
        // request errors are caught inside each job.
        try {
            coroutineScope.launch {
                try {
                    cinemaStreamAPI.setChannelVolume("surr_L", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            currRearLeftVal = 0
            coroutineScope.launch {
                try {
                    cinemaStreamAPI.setChannelVolume("surr_R", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            currRearRightVal = 0
            coroutineScope.launch {
                try {
                    cinemaStreamAPI.setChannelVolume("sub", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            currSubwooferVal = 0
            if (Constants.isCurrentDeviceCinema1200()) {
                coroutineScope.launch {
                    try {
                        cinemaStreamAPI.setChannelVolume("front_height", 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                currFrontHeightVal = 0
                coroutineScope.launch {
                    try {
                        cinemaStreamAPI.setChannelVolume("rear_height", 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                currRearHeightVal = 0
            }
            // Moves the band to 0 on the calling thread, which is the click thread, without
            // waiting for any reset job.
            setDbData(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Seeds the telemetry baseline from the band before the refreshed levels arrive.
            selectedChannelVal = channelLevelView.getDb()
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - Channel Levels")
            coroutineScope.launch {
                try {
                    // Runs on every resume, so levels changed elsewhere are fetched again; the
                    // result is applied on the main thread because updateChannelLevelView touches
                    // views.
                    val respChannelVolume = cinemaStreamAPI.getChannelVolume()
                    withContext(Dispatchers.Main) {
                        updateChannelLevelView(respChannelVolume)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keys are checked in a fixed order, and each key found overwrites both value and
     * selectedChannelType, so the last present key wins. For a response with sub "-3" and surr_L
     * "2": currSubwooferVal becomes -3, currRearLeftVal becomes 2, channel 0 is selected and the
     * band shows 2. Quotes are stripped before toInt, and a non-numeric value throws, which is
     * caught by the try in onResume.
     */
    internal fun updateChannelLevelView(respChannelVolume: JsonObject) {
        // If no key is found, value stays 0 and selectedChannelType keeps its earlier id.
        var value = 0
        if (Constants.isCurrentDeviceCinema1200()) {
            if (respChannelVolume.toString().contains("front_height")) {
                value = respChannelVolume.get("front_height").toString().replace("\"", "").toInt()
                currFrontHeightVal = value
                selectedChannelType = 4
            }
            if (respChannelVolume.toString().contains("rear_height")) {
                value = respChannelVolume.get("rear_height").toString().replace("\"", "").toInt()
                currRearHeightVal = value
                selectedChannelType = 5
            }
        }
        if (respChannelVolume.toString().contains("sub")) {
            value = respChannelVolume.get("sub").toString().replace("\"", "").toInt()
            currSubwooferVal = value
            selectedChannelType = 3
        }
        if (respChannelVolume.toString().contains("surr_R")) {
            value = respChannelVolume.get("surr_R").toString().replace("\"", "").toInt()
            currRearRightVal = value
            selectedChannelType = 1
        }
        if (respChannelVolume.toString().contains("surr_L")) {
            value = respChannelVolume.get("surr_L").toString().replace("\"", "").toInt()
            currRearLeftVal = value
            selectedChannelType = 0
        }

        // Channel ids skip 2, so the row is found by its id rather than used as a list index.
        channelPresentList[deviceChannelLevelsAdapter.getSelectedPosition(selectedChannelType)].isChannleSelected = true
        // The band is set, then the adapter highlights the row, the list scrolls to it and the
        // image is swapped; updateChannelImage sets the band again from the stored field, which
        // matches value when the key was present.
        setDbData(value)
        deviceChannelLevelsAdapter.updateDeviceInputData(selectedChannelType)
        setScrollPosition(selectedChannelType)
        updateChannelImage(selectedChannelType)
    }

    /**
     * Passes each state to the activity's disconnect and factory-reset checks, which assumes the
     * host is a MainActivity.
     */
    override fun render(state: AppState) {
        (activity as MainActivity).checkIfDisconnected(state)
        val deviceState = state.deviceBleInteractionsState
        (activity as MainActivity).checkForFactoryReset(state)
        val deviceData = deviceState.eqData
    }

    /**
     * Method to scroll the selected channel into view
     * */
    private fun setScrollPosition(channelId: Int) {
        // getSelectedPosition maps the channel id to its list index before scrolling, because ids
        // skip 2.
        try {
            val index = deviceChannelLevelsAdapter.getSelectedPosition(channelId)
            channelContainer.layoutManager?.scrollToPosition(index)
        } catch (e: Exception) {
            // How a scroll failure is reported depends on the device model: a telemetry event on
            // most devices, or an AppCenter error with the exception message on devices for which
            // isCurrentDeviceCinemaBar holds.
            if (!Constants.isCurrentDeviceCinemaBar()) {
                cinemaStreamUtil.sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELE_VIEW_PAGE1_CHANNEL_LEVEL)
            } else {
                AppCenterErrorReporter.trackError(TELE_VIEW_PAGE_CHANNEL_LEVEL, e.message)
            }
            e.printStackTrace()
        }
    }

    /*
    * Channel Selection Change Action
    * */
    override fun onDeviceChannelLevelsClick(channelObject: DeviceChannelLevelsModel) {
        val sendAnalyticsString = String.format(CinemaStreamUtil.CinemaTelemetry.ChannelLevels.changeSelection, channelObject.channleName)
        cinemaStreamUtil.sendCinemaBarTelemetry(sendAnalyticsString)
        selectedChannelType = channelObject.channelId
        // The range goes back to -6..6 on every tap, so leaving the subwoofer undoes its wider
        // range.
        channelLevelView.findViewById<VerticalSeekBar>(R.id.seekbar).setMin(-6)
        channelLevelView.findViewById<VerticalSeekBar>(R.id.seekbar).setMax(6)
        channelLevelView.setTickForSubWoofer(false)
        // The subwoofer gets -18..6 and its own tick marks only when the version check passes;
        // otherwise it keeps -6..6 like the other channels.
        if (selectedChannelType == 3 && cinemaStreamUtil.subVolumeRangeOnStreamAndMCUVersionForCinemabar()) {
            channelLevelView.findViewById<VerticalSeekBar>(R.id.seekbar).setMin(-18)
            channelLevelView.findViewById<VerticalSeekBar>(R.id.seekbar).setMax(6)
            channelLevelView.setTickForSubWoofer(true)
        }
        // Called after the range is set, so the stored level is applied only once its range is in
        // place.
        updateChannelImage(channelObject.channelId)
    }

    /**
     * The parameter is a level in dB, not a channel id; it only moves the band and stores nothing.
     */
    internal fun setDbData(channel: Int) {
        channelLevelView.setProgress(channel)
    }

    private fun showInfoDialog() {
        MaterialDialog(requireContext()).show {
            // Binding the dialog to the fragment's lifecycle dismisses it with the fragment; with
            // cancelable(false), only the OK button closes it.
            lifecycleOwner(this@ChannelLevelsFragment)
            message(R.string.title_info_channel_levels)
            cancelable(false)
            positiveButton(R.string.ok) {
            }
        }
    }

    /**
     * Picks the channel drawable for the current model, then restores the band from that channel's
     * stored level. Ids 4 and 5 have only one drawable each. Any other id, such as 2, shows the
     * model's off image and leaves the band unchanged.
     */
    private fun updateChannelImage(channelId: Int) {
        when (channelId) {
            0 -> { // surround left
                if (Constants.isCurrentDeviceCinema700()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema700_surrleft)
                } else if (Constants.isCurrentDeviceCinema800()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema800_surrleft)
                } else {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema1200_surrleft)
                }
                channelLevelView.setProgress(currRearLeftVal)
            }
            1 -> { // surround right
                if (Constants.isCurrentDeviceCinema700()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema700_surrright)
                } else if (Constants.isCurrentDeviceCinema800()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema800_surrright)
                } else {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema1200_surrright)
                }
                channelLevelView.setProgress(currRearRightVal)
            }
            3 -> { // subwoofer
                if (Constants.isCurrentDeviceCinema700()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema700_subwoofer)
                } else if (Constants.isCurrentDeviceCinema800()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema800_subwoofer)
                } else {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema1200_subwoofer)
                }
                channelLevelView.setProgress(currSubwooferVal)
            }
            4 -> { // front height
                requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema1200_frontheight)
                channelLevelView.setProgress(currFrontHeightVal)
            }
            5 -> { // rear height
                requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema1200_rearheight)
                channelLevelView.setProgress(currRearHeightVal)
            }
            else -> {
                if (Constants.isCurrentDeviceCinema700()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema700_off)
                } else if (Constants.isCurrentDeviceCinema800()) {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema800_off)
                } else {
                    requireView().findViewById<ImageButton>(R.id.imgChannelLevel).setBackgroundResource(R.drawable.ic_channellevel_cinema1200_off)
                }
            }
        }
    }
}
