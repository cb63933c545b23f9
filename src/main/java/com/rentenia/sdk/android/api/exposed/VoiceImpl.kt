/*
 * Exposes voice capture and audio streaming for the active device by forwarding each call to the
 * voice API of the device-specific implementation. Every public member first calls verifyData().
 * It then asks deviceDiscoveryFacade for the API matching activeDevice and activeClassicDevice,
 * and chains the matching call on the resolved object through an RxJava flatMap variant. Most
 * commands also record an analytics event before returning their reactive type.
 */
package com.rentenia.sdk.android.api.exposed

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.exposed.interfaces.VoiceStream
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.InputStream

internal class VoiceImpl : BaseExposedApi(), Voice, VoiceStream {

    /**
     * Resolves the device API from the device id and name and the classic device id, passing null
     * for any that are absent, and maps it to its Voice view.
     */
    private fun voiceApi(
        device: ExposedDevice?,
        classicDevice: BluetoothDevice? = activeClassicDevice
    ): Single<Voice> {
        return deviceDiscoveryFacade
            .getApiForDevice(device?.id, device?.name, classicDevice?.id)
            .map { it.getVoice() }
    }

    /**
     * Uses the same lookup as voiceApi but casts getVoice() to VoiceStream inside map, so a failed
     * cast reaches subscribers as an error rather than being thrown here.
     */
    private fun voiceStreamApi(
        device: ExposedDevice?,
        classicDevice: BluetoothDevice? = activeClassicDevice
    ): Single<VoiceStream> {
        return deviceDiscoveryFacade
            .getApiForDevice(device?.id, device?.name, classicDevice?.id)
            .map { it.getVoice() as VoiceStream }
    }

    override fun enableVoice(): Completable {
        // verifyData() and trackEvent run as soon as the method is called, before the returned
        // Completable is subscribed. The event is therefore recorded even if nobody subscribes.
        verifyData()
        analyticsManager.trackEvent("enable_voice_capture", 1)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMapCompletable {
                it.enableVoice()
            }
    }

    override fun setVoiceMode(mode: Utils.VoiceMode): Completable {
        verifyData()
        // Records the requested mode's name as the event value instead of the constant 1 used by
        // the other events.
        analyticsManager.trackEvent("set_voice_mode", mode.name)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMapCompletable {
                it.setVoiceMode(mode)
            }
    }

    override val voiceMode get(): Single<Utils.VoiceMode> {
        verifyData()
        analyticsManager.trackEvent("get_voice_mode", 1)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMap {
                it.voiceMode
            }
    }

    override fun observeVoiceState(): Observable<String> {
        verifyData()
        analyticsManager.trackEvent("observe_voice_mode", 1)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMapObservable {
                it.observeVoiceState()
            }
    }

    override fun disableVoice(): Completable {
        verifyData()
        analyticsManager.trackEvent("disable_voice_capture", 1)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMapCompletable {
                it.disableVoice()
            }
    }

    override fun startStream(): Completable {
        verifyData()
        analyticsManager.trackEvent("start_voice_capture", 1)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMapCompletable {
                it.startStream()
            }
    }

    override fun stopStream(): Completable {
        verifyData()
        analyticsManager.trackEvent("stop_voice_capture", 1)
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMapCompletable {
                it.stopStream()
            }
    }

    /**
     * The Opus and PCM streams record no analytics event and go through voiceStreamApi, not
     * voiceApi.
     */
    override fun observeOpus(): Observable<InputStream> {
        verifyData()
        return voiceStreamApi(activeDevice,activeClassicDevice)
            .flatMapObservable {
                it.observeOpus()
            }
    }

    override fun observePCM(): Observable<ByteArray> {
        verifyData()
        return voiceStreamApi(activeDevice,activeClassicDevice)
            .flatMapObservable {
                it.observePCM()
            }
    }

    /**
     * Like the stream getters, this property records no analytics event.
     */
    override val voiceState get(): Single<Utils.State> {
        verifyData()
        return voiceApi(activeDevice,activeClassicDevice)
            .flatMap {
                it.voiceState
            }
    }
}
