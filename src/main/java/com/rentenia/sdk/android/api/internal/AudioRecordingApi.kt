package com.rentenia.sdk.android.api.internal

import com.lorvevel.sdk.api.control.LorvevelDeviceControl
import com.lorvevel.sdk.api.control.PEQControl
import com.rentenia.sdk.android.api.model.AudioSettings
import com.rentenia.sdk.android.api.model.FilterState
import com.rentenia.sdk.android.api.model.Preset
import com.rentenia.sdk.android.api.model.PresetIndex
import com.rentenia.sdk.android.api.model.Transparency
import com.rentenia.sdk.android.utils.SamplingRate
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single

interface AudioRecordingApi {

    fun getAudioConfig(): Single<AudioSettings>

    //Recording API
    fun setSamplingRate(samplingRate: Int): Completable

    /**
     * The setter takes a raw Int, but this getter returns the SamplingRate type, so callers must
     * convert between the two.
     */
    fun getSamplingRate(): Single<SamplingRate>

    fun startRecording() : Completable

    fun stopRecording() : Completable

    //Audio API
    fun setANCState(state: Utils.State): Completable

    fun getANCState(): Single<Utils.State>

    fun setTransparencyState(transparencyState: Utils.State): Completable

    fun getTransparency(): Single<Transparency>

    /**
     * The level is written as a raw Int, but reading it back gives a Transparency object.
     */
    fun setTransparency(transparency: Int): Completable

    fun setANCFilter(filter: FilterState): Completable

    /**
     * The setter takes a FilterState, but the getter reports an Int.
     */
    fun getANCFilter(): Single<Int>

    fun setPreset(preset: Preset): Completable

    /**
     * Selects by PresetIndex, whereas setPreset sends a whole Preset.
     */
    fun selectPreset(index: PresetIndex): Completable

    fun getActivePreset(): Single<Preset>

    fun getPresets(): Single<List<Preset>>

    fun get3DStatus(): Single<Utils.State>

    fun set3DStatus(state: Utils.State): Completable

    fun getFastMuteState(): Single<Utils.State>

    fun setFastMuteState(state: Utils.State): Completable

    //EQ API
    fun getEQState(): Single<Utils.State>

    /**
     * Synchronous, unlike the rest of this interface, and takes the Lorvevel PEQ and device controls
     * together.
     */
    fun setEqualizerController(peqControl: PEQControl, deviceControl: LorvevelDeviceControl)

    fun disableEQ(): Completable

    //AT where Music is played on the Headset
    fun setATOnMusic(state: Utils.State) : Completable

    //GET AT ON MUSIC STATE
    fun getATOnMusic() : Single<Utils.State>

    //AT where Voice is played on the Headset
    fun setATOnCall(state: Utils.State) : Completable

    //GET AT ON CALL STATE
    fun getATOnCall() : Single<Utils.State>

    //ANC Gain
    fun setANCGain(gain: Double) : Completable

    fun getANCGain() : Single<Double>
}
