/*
 * Exposes the device equalizer as RxJava Completable, Single and Observable values by wrapping
 * callback-based PEQ manager calls in Single.create or Completable.create. Each callback listener
 * ends the emitter when the status code is success, or fails it with an exception. Every PEQ
 * operation first waits in initPeqManager, and most then read the full settings list through
 * getAllEqSettings before deriving presets or write targets from it. A categoryId below 100 marks
 * a factory preset, and one above 100 marks a custom preset offset by 100. Automatic EQ state and
 * track info skip the PEQ manager and go through RemoteStateApi, with EqProvider building the
 * requests and parsing the responses.
 */
package com.rentenia.sdk.android.api.equalizer.domain

import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelEQPayload
import com.lorvevel.sdk.api.message.LorvevelEQSettings
import com.lorvevel.sdk.api.message.LorvevelEQStatusMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.rentenia.sdk.android.api.equalizer.data.EqProvider
import com.rentenia.sdk.android.api.exposed.interfaces.EQ
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.LorvevelSupported
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.model.BandInfo
import com.rentenia.sdk.android.api.model.Preset
import com.rentenia.sdk.android.api.model.PresetIndex
import com.rentenia.sdk.android.api.model.Track
import com.rentenia.sdk.android.callbacks.CustomLorvevelDeviceListener
import com.rentenia.sdk.android.exceptions.ApiException
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Equalizer operations go through the Lorvevel PEQ manager. Automatic EQ and track info go through
 * RemoteStateApi.
 */
internal class EqDomain(private val remoteStateApi: RemoteStateApi) : LorvevelSupported, EQ {

    /**
     * Assigning the manager alone does not unblock waiting PEQ calls. initPeqManager also needs
     * manager.isInitialized to report true.
     */
    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        manager = lorvevelManager
    }

    /**
     * Assigned by setLorvevelManager. Every PEQ call waits in initPeqManager until it is set and
     * initialized.
     */
    lateinit var manager: LorvevelManager
    /**
     * Used only by the automatic EQ methods, to build request payloads and to turn the device's
     * answers into Boolean or Utils.State.
     */
    private val audioProvider: EqProvider = EqProvider()

    /**
     * Waits for the manager and reads all settings, then writes category 0, which EQState maps to
     * OFF.
     */
    override fun disableEQ(): Completable {

        return initPeqManager()
                .andThen(getAllEqSettings())
                .flatMapCompletable {


                    // The 2-second timeout here covers only this write, because getAllEqSettings
                    // carries its own 2-second bound for the read.
                    return@flatMapCompletable Completable.create { emitter ->

                        val listener = object : CustomLorvevelDeviceListener("disableEQ") {
                            override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {

                                if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(ApiException("Cannot disable equalizer"))
                                }
                            }
                        }


                        // The payload carries only the sample rate and index 0. No IIR bands are
                        // set.
                        val lorvevelEQPayload = LorvevelEQPayload().apply {
                            sampleRate = 44100
                            index = 0
                        }

                        // The third argument is the same flag that changePreset passes as
                        // saveData. Here it is false.
                        manager.peqManager.setEQSetting(
                                0,
                                lorvevelEQPayload,
                                false,
                                listener)
                    }.timeout(2000, TimeUnit.MILLISECONDS)
                }
    }

    /**
     * Builds one Preset from the running setting. For example, categoryId 103 gives customIndex 3
     * and categoryId 5 gives factoryIndex 5.
     */
    override val activePreset get(): Single<Preset> {
        return initPeqManager()
                .andThen(Single.create<Preset> { emitter ->
                    val listener = object : CustomLorvevelDeviceListener("getPreset") {
                        override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                            super.onRead(code, msg)
                            if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                val preset = Preset()
                                val index = PresetIndex()
                                val statusMsg = msg as LorvevelEQStatusMsg
                                // Only the first entry is read. If it is null, a Preset with
                                // default index and bands is still emitted.
                                val eqSettings = statusMsg.msgContent[0]
                                if (eqSettings != null) {
                                    if (eqSettings.categoryId > 100) {
                                        index.customIndex = eqSettings.categoryId - 100
                                    } else {
                                        index.factoryIndex = eqSettings.categoryId
                                    }
                                    preset.currentPresetIndex = index
                                    preset.currentPreset = createBandInfo(eqSettings)
                                    if (eqSettings.eqPayload != null) {
                                        val eqPayload = eqSettings.getEqPayload()
                                        // The left-channel gain serves as the preset's master
                                        // gain.
                                        preset.masterGain = eqPayload.leftGain
                                    }
                                }
                                emitter.onSuccess(preset)
                            } else {
                                emitter.onError(ApiException("Cannot get current equalizer"))
                            }
                        }
                    }
                    manager.peqManager.getRunningEQSetting(listener)
                })
                .timeout(2000, TimeUnit.MILLISECONDS)
    }


    /**
     * Emits one Preset per settings entry, in device order. With 5 factory and 2 custom entries,
     * seven presets come back, each with totalEq 7.
     */
    override val presets get(): Single<List<Preset>> {
        return initPeqManager()
                .andThen(getAllEqSettings())
                .flatMap { settingsList ->
                    Single.create<List<Preset>> { emitter ->
                        val list = ArrayList<Preset>(settingsList.size)
                        settingsList.forEach {
                            val preset = Preset()
                            if (it.categoryId < 100) {
                                preset.currentPresetIndex.factoryIndex = it.categoryId
                            } else {
                                preset.currentPresetIndex.customIndex = it.categoryId - 100
                            }
                            preset.totalEq = settingsList.size
                            preset.currentPreset = createBandInfo(it)
                            if (it.eqPayload != null) {
                                preset.masterGain = it.eqPayload.leftGain
                            }
                            list.add(preset)
                        }
                        emitter.onSuccess(list)
                    }
                }
                .timeout(2000, TimeUnit.MILLISECONDS)
    }

    /**
     * Shared read of every stored EQ setting, used by disableEQ, presets, selectPreset and
     * changePreset.
     */
    private fun getAllEqSettings(): Single<LinkedList<LorvevelEQSettings>> {
        return Single.create<LinkedList<LorvevelEQSettings>> { emitter ->
            val listener = object : CustomLorvevelDeviceListener("getAllEqSettings") {
                override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                    super.onRead(code, msg)
                    if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                        val statusMsg = msg as LorvevelEQStatusMsg
                        val eqSettings = statusMsg.msgContent
                        emitter.onSuccess(eqSettings)
                    } else {
                        // tryOnError does nothing if the downstream has already been disposed, for
                        // example after the timeout fired, so a late failure is not rethrown as
                        // undeliverable.
                        emitter.tryOnError(Exception("Couldn't read all equalizers"))
                    }
                }
            }
            manager.peqManager.getAllEQSettings(listener)
        }.timeout(2000, TimeUnit.MILLISECONDS)
    }


    override fun selectPreset(id: Int): Completable {
        TODO("Not yet implemented")
    }

    /**
     * A preset is matched when a stored categoryId equals presetIndex.index. The TWS connect
     * status is read first, but only its success code is checked before the switch.
     */
    override fun selectPreset(presetIndex: PresetIndex): Completable {

        return initPeqManager()
                .andThen(getAllEqSettings())
                .flatMapCompletable { eqSettingsList ->
                    return@flatMapCompletable Completable.create { emitter ->
                        val iterator = eqSettingsList.iterator()
                        // Set synchronously in the loop, while the device callbacks finish later.
                        // "No such preset" therefore fires only when no entry matched at all.
                        var isItemExist = false
                        while (iterator.hasNext()) {
                            val settings = iterator.next()
                            if (settings.categoryId == presetIndex.index) {
                                isItemExist = true
                                manager.deviceControl.getTwsConnectStatus(object : CustomLorvevelDeviceListener("getTwsConnectStatus") {
                                    override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                                        super.onRead(code, msg)
                                        if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                            // A null payload with the stored categoryId switches
                                            // to the setting already on the device rather than
                                            // sending new bands.
                                            manager.peqManager.setEQSetting(
                                                    settings.categoryId,
                                                    null,
                                                    false,
                                                    object : CustomLorvevelDeviceListener("setEQSetting") {
                                                        override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                                                            super.onChanged(code, msg)
                                                            if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                                                emitter.onComplete()
                                                            } else {
                                                                emitter.onError(ApiException("Cannot select preset"))
                                                            }
                                                        }
                                                    })
                                        } else {
                                            emitter.onError(ApiException("Cannot select preset"))
                                        }
                                    }
                                }
                                )
                            }
                        }
                        if (!isItemExist) {
                            emitter.onError(ApiException("No such preset"))
                        }
                    }

                }
                .timeout(2000, TimeUnit.MILLISECONDS)
    }

    /**
     * Maps each IIR parameter to a BandInfo in the same order. A setting without a payload yields
     * an empty list rather than null.
     */
    private fun createBandInfo(eqSettings: LorvevelEQSettings): List<BandInfo> {
        if (eqSettings.eqPayload == null) {
            return emptyList()
        }
        val eqPayload = eqSettings.getEqPayload()
        val iirParams = eqPayload.iirParams
        val bandInfoList = ArrayList<BandInfo>(iirParams.size)
        for (param in iirParams) {
            val bandInfo = BandInfo(param.frequency, param.qValue, param.gainValue, param.bandType)
            bandInfoList.add(bandInfo)
        }
        return bandInfoList
    }

    /**
     * Any nonzero categoryId on the running setting reads as ON. A null first entry falls back to
     * 0 and reads as OFF.
     */
    override val EQState get(): Single<Utils.State> {
        return initPeqManager()
                .andThen(
                        Single.create<Boolean> { emitter ->
                            manager.peqManager
                                    .getRunningEQSetting(object : CustomLorvevelDeviceListener("getEQState") {
                                        override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                                            super.onRead(code, msg)
                                            // On a non-success code the Single ends with an
                                            // ApiException.
                                            if (code === LorvevelStatusCode.STATUS_SUCCESS) {
                                                val statusMsg = msg as LorvevelEQStatusMsg?
                                                val eqSettings = statusMsg!!.msgContent[0]
                                                val categoryId = eqSettings?.categoryId ?: 0
                                                emitter.onSuccess(categoryId != 0)
                                            } else {
                                                emitter.onError(ApiException("Cannot get equalizer state"))
                                            }
                                        }
                                    })
                        }.map { if (it) Utils.State.ON else Utils.State.OFF }
                )
                .timeout(2000, TimeUnit.MILLISECONDS)
    }

    /**
     * Applies the bands without asking the device to store them. savePreset differs only in
     * passing true.
     */
    override fun setPreset(preset: Preset): Completable {
        return changePreset(preset, false)
    }

    override fun savePreset(preset: Preset): Completable {
        return changePreset(preset, true)
    }

    /**
     * Validation happens before any device call, so a rejected preset fails at subscription
     * without waiting for the manager.
     */
    private fun changePreset(preset: Preset, saveData: Boolean): Completable {
        // customIndex 0 is rejected because the write slot is computed as standardCount plus
        // customIndex.
        if (preset.currentPresetIndex.customIndex == 0) return Completable.error(IllegalArgumentException("Custom preset index should be greater than 0"))
        if (preset.currentPreset == null) return Completable.error(NullPointerException("Preset's bands must be not null"))
        val bandInfoList = preset.currentPreset!!
        // Converts the caller's bands into device IIR parameters up front, keeping frequency,
        // gain, type and Q in list order.
        val iirParams = bandInfoList.map {
            LorvevelEQPayload.EQIDParam().apply {
                frequency = it.frequency
                gainValue = it.gain
                bandType = it.type
                qValue = it.qValue
            }
        }
        val bandParams = LinkedList(
                iirParams
        )
        return initPeqManager()
                .andThen(getAllEqSettings())
                .flatMapCompletable { settingsList: LinkedList<LorvevelEQSettings> ->
                    Completable.create { emitter: CompletableEmitter ->
                        val filtered = ArrayList<LorvevelEQSettings>()
                        settingsList.forEach {
                            if (it.categoryId < 100)
                                filtered.add(it)
                        }
                        // Counts factory entries (categoryId below 100). Custom slots are numbered
                        // after them.
                        var standardCount = filtered.size
                        val lorvevelEQPayload = LorvevelEQPayload().apply {
                            sampleRate = 44100
                        }
                        evaluateMasterGain(preset, settingsList, standardCount, lorvevelEQPayload)
                        // With 6 factory entries and customIndex 2, the payload index becomes 8.
                        lorvevelEQPayload.index = standardCount + preset.currentPresetIndex.customIndex
                        lorvevelEQPayload.iirParams = bandParams
                        // bandCount always matches the number of bands sent, so an empty band list
                        // sends a count of 0.
                        lorvevelEQPayload.bandCount = lorvevelEQPayload.iirParams.size
                        // The setting id comes from presetIndex.index, while the payload index is
                        // the computed slot above.
                        val index = preset.currentPresetIndex.index
                        manager.peqManager.setEQSetting(index, lorvevelEQPayload, saveData, object : CustomLorvevelDeviceListener("setEQSetting") {
                            override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                                if (code === LorvevelStatusCode.STATUS_SUCCESS) {
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(ApiException("Cannot create preset"))
                                }
                            }
                        })
                    }.timeout(10000, TimeUnit.MILLISECONDS)

                }
    }

    /**
     * Fills leftGain on the outgoing payload, either from the preset or from the stored setting in
     * the target slot.
     */
    private fun evaluateMasterGain(preset: Preset, list: List<LorvevelEQSettings>, standardCount: Int, eqPayload: LorvevelEQPayload) {
        if (preset.masterGain == null) {
            // Looks up the stored entry whose payload index equals the target slot. With 6 factory
            // entries and customIndex 2, that is the entry with payload index 8.
            val settings = list.firstOrNull { it.eqPayload?.index == (preset.currentPresetIndex.customIndex + standardCount) }
            // If no stored entry has that slot, leftGain keeps the payload's default.
            if (settings != null)
                eqPayload.leftGain = settings.getEqPayload().leftGain
        } else eqPayload.leftGain = preset.masterGain!!
    }

    /**
     * Checks ::manager.isInitialized first, so reading manager before setLorvevelManager never
     * throws. When not ready, it polls every 100 ms until both checks hold, then completes. It has
     * no timeout of its own, so the wait is bounded only when a caller's .timeout sits outside it,
     * as in activePreset, presets, selectPreset and EQState.
     */
    private fun initPeqManager(): Completable = Observable.fromCallable { ::manager.isInitialized && manager.isInitialized }
            .flatMapCompletable {
                if (!it) {
                    var init = false
                    Observable
                            .fromCallable {
                                // The callable returns Unit. It only updates init, which
                                // repeatUntil and filter then read.
                                init = ::manager.isInitialized && manager.isInitialized
                            }
                            .delay(100, TimeUnit.MILLISECONDS)
                            .repeatUntil { init }
                            .filter { init }
                            .ignoreElements()
                } else {
                    // An already initialized manager completes at once, without the polling delay.
                    Observable.just(0).ignoreElements()
                }
            }


    /**
     * A false parse result is thrown inside doOnSuccess, which Rx delivers as an error on the
     * returned Completable.
     */
    override fun setAutomaticEQState(state: Utils.State): Completable {
        return remoteStateApi.getDataFromTheDevice(audioProvider.setAutomaticEQStateRequest(state))
                .map(audioProvider::setAutomaticEQStateResponse)
                .doOnSuccess { if (!it) throw ApiException("Cannot set automatic EQ state") }
                .ignoreElement()
    }

    /**
     * No timeout is applied here. The result is whatever RemoteStateApi and the response parser
     * produce.
     */
    override val automaticEQState get(): Single<Utils.State> {
        return remoteStateApi.getDataFromTheDevice(audioProvider.getAutomaticEQStateRequest())
                .map(audioProvider::getAutomaticEQStateResponse)
    }

    /**
     * Decodes each raw service message as a UTF-8 string, keeps trackinfo lines that lack "OK",
     * and parses the trimmed text after the first comma. For example, ".UIAUDIO:trackinfo, abc"
     * passes "abc" to Track.map.
     */
    override fun observeTrackInfo(): Observable<Track> {
        return remoteStateApi.observeAtService()
                .map { String(it) }
                .filter { it.startsWith(".UIAUDIO:trackinfo") }
                .filter { !it.contains("OK") }
                .map { it.split(",")[1].trim() }
                .map { Track.map(it) }
    }
}
