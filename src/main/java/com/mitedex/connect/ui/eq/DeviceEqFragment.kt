/*
 * Shows an equalizer screen with three band sliders and a list of presets, and sends any change to
 * the connected device. Each slider change and each preset tap follows the same path: update the
 * sliders and the adapter's selection, record the values in the view model, then send them. For
 * the cinema bar, values are saved to preferences and sent one band at a time through
 * cinemaStreamAPI on an IO coroutine; for other devices, all three bands go through the view
 * model. render mirrors the device's reported EQ back onto the screen. A main-thread Handler shows
 * a timed loading indicator.
 */
package com.mitedex.connect.ui.eq

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.EqData
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.EqBandView
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.mitedex.connect.util.CinemaStreamAPI
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.PreferenceCinemaFIves
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.utils.injector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Passes itself to DeviceEqAdapter as the click listener, so preset taps in the list arrive in
 * onDeviceEqClick.
 */
class DeviceEqFragment :
    StateFragment<AppState>(R.layout.device_eq_fragment),
    OnDeviceEqClickListener {

    override val viewModel by viewModel<DeviceEqViewModel>()
    private val toolbar: Toolbar by bindView(R.id.mainToolbar)
    private val eqBass: EqBandView by bindView(R.id.eqBass)
    private val eqMid: EqBandView by bindView(R.id.eqMid)
    private val eqTreble: EqBandView by bindView(R.id.eqTreble)
    private val args by coordinatorArgs(DeviceEqFragmentArgs())

    /**
     * Device calls run on the IO dispatcher, off the main thread. Each launch catches its own
     * exceptions. The scope stays alive until onDestroy cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val eqContainer: RecyclerView by bindView( R.id.eq_container)
    private val appPreferences: AppPreferencesRepository = injector()
    private val cinemaStreamUtil : CinemaStreamUtil = CinemaStreamUtil()
    private val cinemaStreamAPI = CinemaStreamAPI()
    private lateinit var deviceEqAdapter: DeviceEqAdapter
    /**
     * Holds the last bass value seen. It is used only to label cinema bar telemetry as incremented
     * or decremented. onResume resets it from the slider and each bass change updates it.
     */
    private var selectedBass: Int = 0
    private var selectedMid: Int = 0
    private var selectedTreble: Int = 0

    /**
     * Built once in onActivityCreated, and the same list is given to the adapter, so setting
     * isEqSelected on an entry is what the adapter sees. render and the slider listeners depend on
     * this having been set.
     */
    private lateinit var eqPresentList : ArrayList<DeviceEqModel>

    private val connectionIndicator: ActivityIndicator by bindView(R.id.activity_indicator)
    /**
     * Stays null until onActivityCreated runs; while null, showLoader shows the indicator but
     * schedules no hide.
     */
    private var handler: Handler? = null
    // Hides the activity indicator once the loader delay has passed
    private val updateTask: Runnable = Runnable {
        connectionIndicator.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title comes from a name saved in PreferenceCinemaFIves, keyed by the device address,
        // or else from the device's own name. It becomes empty when there is no current device.
        if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            toolbar.setTitle(PreferenceCinemaFIves(requireContext()).
            getDeviceNamePref(AppStateRelay().getState().devices.currentDevice?.address.toString()))
        } else {
            toolbar.setTitle(AppStateRelay().getState().devices.currentDevice?.nameOrProductName()?: "")
        }

        // The view exists by this point, because onActivityCreated runs after the fragment's view
        // has been created.
        val inFoBtn = view!!.findViewById<ImageButton>(R.id.btnInfo)
        inFoBtn.visibility = View.VISIBLE

        view!!.findViewById<ImageButton>(R.id.btnInfo).setOnClickListener {
            if(Constants.isCurrentDeviceCinemaBar())
                cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - EQ Screen - Info Tapped")
            showInfoDialog()
        }

        // Must be created before the slider listeners and preset clicks below can call showLoader.
        handler = Handler(Looper.getMainLooper())
        toolbar.setNavigationIcon(args.navigationIcon)
        toolbar.setNavigationOnClickListener {
            viewModel.onNavigationButtonClicked()
        }

        // The adapter is attached before the listeners are registered, because every listener
        // calls deviceEqAdapter.
        eqPresentList = setDeviceEqData(requireContext())
        deviceEqAdapter = DeviceEqAdapter(eqPresentList,requireContext(), clickListener = this)
        eqContainer.adapter = deviceEqAdapter
        eqContainer.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        eqBass.setPresent(getString(R.string.eq_bass))
        eqMid.setPresent(getString(R.string.eq_mid))
        eqTreble.setPresent(getString(R.string.eq_treble))

        // Order of steps: loader and telemetry, mark list entry 5 as selected and scroll to it,
        // save to preferences, redraw the sliders, record in the view model, then send. Example:
        // on a cinema bar, bass goes from 2 to 4, so telemetry reports INCREMENTED, selectedBass
        // becomes 4, and setEqBass(4.0) runs on IO.
        eqBass.setOnDbChangedListener {
            if(Constants.isCurrentDeviceCinemaBar()){
                showLoader(3_000)
                //to track whether bass value was incremented or decremented
                if (it > selectedBass) {
                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.bassChanged, "INCREMENTED"))
                } else {
                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.bassChanged, "DECREMENTED"))
                }
                selectedBass = it
            } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                showLoader(2_000)
            }

            deviceEqAdapter.updateDeviceInputData(5)
            setScrollPosition(5)

            // Mid and treble are read from their sliders, so the saved triple matches what the
            // screen shows.
            appPreferences.eqData = EqData(it, eqMid.getDb(), eqTreble.getDb())
            setDbData(it, eqMid.getDb(), eqTreble.getDb())
            viewModel.setEqData(5, it, eqMid.getDb(), eqTreble.getDb())

            if(Constants.isCurrentDeviceCinemaBar()){
                // The cinema bar receives only the changed band. The other branch sends all three
                // values through the view model.
                coroutineScope.launch {
                    try {
                        cinemaStreamAPI.setEqBass(it.toDouble())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                viewModel.sendEqData(it, eqMid.getDb(), eqTreble.getDb())
            }
        }

        // Same steps as the bass listener, with mid as the changed band.
        eqMid.setOnDbChangedListener {
            if(Constants.isCurrentDeviceCinemaBar()){
                showLoader(3_000)
                //to track whether mid value was incremented or decremented
                if (it > selectedMid) {
                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.midChanged, "INCREMENTED"))
                } else {
                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.midChanged, "DECREMENTED"))
                }
                selectedMid = it
            } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                showLoader(2_000)
            }

            deviceEqAdapter.updateDeviceInputData(5)
            setScrollPosition(5)

            appPreferences.eqData = EqData(eqBass.getDb(), it, eqTreble.getDb())
            setDbData(eqBass.getDb(), it, eqTreble.getDb())

            viewModel.setEqData(5, eqBass.getDb(), it, eqTreble.getDb())
            if(Constants.isCurrentDeviceCinemaBar()){
                coroutineScope.launch {
                    try {
                        cinemaStreamAPI.setEqMid(it.toDouble())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                viewModel.sendEqData(eqBass.getDb(), it, eqTreble.getDb())
            }
        }

        // Same steps as the bass listener, with treble as the changed band.
        eqTreble.setOnDbChangedListener {
            if(Constants.isCurrentDeviceCinemaBar()){
                showLoader(3_000)
                //to track whether treble value was incremented or decremented
                if (it > selectedTreble) {
                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.trebleChanged, "INCREMENTED"))
                } else {
                    cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.trebleChanged, "DECREMENTED"))
                }
                selectedTreble = it
            } else if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                showLoader(2_000)
            }

            deviceEqAdapter.updateDeviceInputData(5)
            setScrollPosition(5)

            appPreferences.eqData = EqData(eqBass.getDb(), eqMid.getDb(), it)
            setDbData(eqBass.getDb(), eqMid.getDb(), it)

            viewModel.setEqData(5, eqBass.getDb(), eqMid.getDb(), it)
            if(Constants.isCurrentDeviceCinemaBar()){
                coroutineScope.launch {
                    try {
                        cinemaStreamAPI.setEqTreble(it.toDouble())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                viewModel.sendEqData(eqBass.getDb(), eqMid.getDb(), it)
            }
        }

        // For the cinema bar, the first selection comes from saved preferences, not from device
        // state. eqType is treated as a 1-based index into eqPresentList; for example, eqType 2
        // marks eqPresentList[1].
        if(Constants.isCurrentDeviceCinemaBar()) {
            val eqType = cinemaStreamUtil.getEQType(appPreferences.eqData)
            eqPresentList[eqType - 1].isEqSelected = true
            setDbData(appPreferences.eqData.bass, appPreferences.eqData.mid, appPreferences.eqData.treble)
            deviceEqAdapter.updateDeviceInputData(eqType)
            setScrollPosition(eqType)
        }
    }

    /**
     * The indicator stays visible until the scheduled hide task runs on the main looper.
     */
    private fun showLoader(loaderTime: Long) {
        connectionIndicator.visibility = View.VISIBLE
        // Any pending hide is replaced, so the latest call decides when the indicator hides. A
        // 3000 ms loader at t=0 followed by another at t=2000 hides at t=5000.
        handler?.removeCallbacks(updateTask)
        handler?.postDelayed(updateTask, loaderTime)
    }

    /**
     * Taking the baselines from the sliders means the first change after resuming is compared with
     * the values on screen. fetchEqData asks for fresh state, which later arrives in render.
     */
    override fun onResume() {
        super.onResume()
        if(Constants.isCurrentDeviceCinemaBar()) {
            cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - View Page - EQ")

            selectedBass = eqBass.getDb()
            selectedMid = eqMid.getDb()
            selectedTreble = eqTreble.getDb()
        }
        viewModel.fetchEqData()
    }

    /**
     * Drops any pending hide and hides the indicator right away, so it is not left showing while
     * the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        try{
            handler?.removeCallbacks(updateTask)
            connectionIndicator.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling the scope also cancels device calls that are still running.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * Runs for each new state. It first lets MainActivity react to a disconnect or factory reset.
     * When eqData is present, it maps the three values to a preset id and selects the first entry
     * whose eqId matches. If no entry matches, the sliders and the selection stay as they were.
     */
    override fun render(state: AppState) {
        (activity as MainActivity).checkIfDisconnected(state)
        val deviceBleInteractionsState = state.deviceBleInteractionsState
        (activity as MainActivity).checkForFactoryReset(state)
        val eqData = deviceBleInteractionsState.eqData
        if (eqData != null) {
            val eqType = CinemaStreamUtil().getEQType(EqData(eqData.bass, eqData.mid, eqData.treble))
            for (i in 0 until eqPresentList.size) {
                if (eqPresentList[i].eqId == eqType) {
                    eqPresentList[i].isEqSelected = true
                    setDbData(eqData.bass, eqData.mid, eqData.treble)
                    deviceEqAdapter.updateDeviceInputData(eqType)
                    setScrollPosition(eqType)
                    break
                }
            }
        }
     }

    /**
     * The adapter turns the preset id into a list position. Any exception is caught and printed.
     * For devices other than the cinema bar, it is also sent to AppCenterErrorReporter, labelled
     * with isNameOfFivesSevensNines.
     */
    private fun setScrollPosition(eqId: Int) {
        try {
            val scrollPosition = deviceEqAdapter.getSelectedPosition(eqId)
            eqContainer.layoutManager?.scrollToPosition(scrollPosition)
        } catch (e: Exception) {
            if(!Constants.isCurrentDeviceCinemaBar()) {
                AppCenterErrorReporter.trackError("${cinemaStreamUtil.isNameOfFivesSevensNines()} - View Page - EQ", e.message)
            }
            e.printStackTrace()
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onDeviceEqClick(eqObject: DeviceEqModel) {
        // getBands returns values for the preset id, using appPreferences. The first three entries
        // are used as bass, mid and treble, and the sliders are updated before anything is sent.
        val bands: List<Number> = getBands(eqObject.eqId, appPreferences)
        setDbData(bands[0].toInt(), bands[1].toInt(), bands[2].toInt())

        // This branch handles devices other than the cinema bar. It sends the values through the
        // view model, and shows the 2000 ms loader only for the OneThreeNashVilleAustin check.
        if (!Constants.isCurrentDeviceCinemaBar()) {
            if(Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                showLoader(2_000)
            }
            CinemaStreamUtil().sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines() } - Equalizer - ${eqObject.eqName} Pressed")

            viewModel.setEqData(eqObject.eqId, bands[0].toInt(), bands[1].toInt(), bands[2].toInt())
            viewModel.sendEqData(bands[0].toInt(), bands[1].toInt(), bands[2].toInt())

            // For preset 5, if the bands map to a different preset type through getEQType,
            // fetchEqData reads the device state again, so render can correct the selection.
            if (eqObject.eqId == 5) {
                if (CinemaStreamUtil().getEQType(EqData(
                        bands[0].toInt(), bands[1].toInt(),
                        bands[2].toInt())
                    ) != eqObject.eqId) {
                    viewModel.fetchEqData()
                }
            }
        } else {
            showLoader(3_000)
            // Only the cinema bar branch saves a preset's values to preferences, and the
            // onActivityCreated selection later reads them back.
            appPreferences.eqData = EqData(bands[0].toInt(), bands[1].toInt(), bands[2].toInt())

            cinemaStreamUtil.sendCinemaBarTelemetry(String.format(CinemaStreamUtil.CinemaTelemetry.EQ.presetChanged, eqObject.eqName.toString()))
            viewModel.setEqData(eqObject.eqId, bands[0].toInt(), bands[1].toInt(), bands[2].toInt())
            // The three calls run one after another. If one throws, the bands after it are not
            // sent, and the exception is only printed.
            coroutineScope.launch {
                try {
                    cinemaStreamAPI.setEqBass(bands[0].toInt().toDouble())
                    cinemaStreamAPI.setEqMid(bands[1].toInt().toDouble())
                    cinemaStreamAPI.setEqTreble(bands[2].toInt().toDouble())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Only moves the three sliders. Saving and sending are done by the callers.
     */
    private fun setDbData(bassDb: Int, midDb: Int, trebleDb: Int) {
        eqBass.setProgress(bassDb)
        eqMid.setProgress(midDb)
        eqTreble.setProgress(trebleDb)
    }

    /**
     * Ties the dialog to the fragment's lifecycle. Because it cannot be cancelled, it closes only
     * through OK. The message text depends on isCurrentCinema600Device.
     */
    private fun showInfoDialog() {
        MaterialDialog(requireContext()).show {
            lifecycleOwner(this@DeviceEqFragment)
            message(if(Constants.isCurrentCinema600Device()) R.string.title_info_equalizer_600 else R.string.title_info_equalizer)
            cancelable(false)
            positiveButton(R.string.ok) {
            }
        }
    }
}
