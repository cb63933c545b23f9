/*
 * Gathers the SDK's feature domains behind one InternalApi object. Most domains are built by
 * reflection on first use: createApi loads a class by name and calls its first public constructor
 * with the shared RemoteStateApi, so all of those domains reach the device through the same remote
 * state. The voice domain is injected and the assistant domain is built directly at construction.
 * setClassicDevice, clear and setLorvevelManager then push shared state into the requestor, the
 * remote state and selected domains.
 */
package com.rentenia.sdk.android.api.internal

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.interfaces.Audio
import com.rentenia.sdk.android.api.exposed.interfaces.Device
import com.rentenia.sdk.android.api.exposed.interfaces.Dirac
import com.rentenia.sdk.android.api.exposed.interfaces.EQ
import com.rentenia.sdk.android.api.exposed.interfaces.Encryption
import com.rentenia.sdk.android.api.exposed.interfaces.Gesture
import com.rentenia.sdk.android.api.exposed.interfaces.ISystem
import com.rentenia.sdk.android.api.exposed.interfaces.Latency
import com.rentenia.sdk.android.api.exposed.interfaces.Mimi
import com.rentenia.sdk.android.api.exposed.interfaces.Recording
import com.rentenia.sdk.android.api.exposed.interfaces.Storage
import com.rentenia.sdk.android.api.exposed.interfaces.ThirdParty
import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.internal.domain.AssistantDomain
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.requestor.AudioRequestor

/**
 * custom is optional and only handed back by getCustomApi; remoteStateApi is also the sole
 * argument passed to every reflectively built domain.
 */
internal class InternalApiImpl(private val remoteStateApi: RemoteStateApi,
                               private val audioRequestor: AudioRequestor,
                               private val custom: CustomApi? = null,
                               private val keyManagementApi: KeyManagementApi,
                               voiceDomain: Voice) : InternalApi {

    /**
     * Each lazy domain is created once on first access under the default synchronized lazy lock,
     * and that instance is reused afterwards; a missing class or a null from createApi makes that
     * first access throw.
     */
    private val audioRecordingApi: Recording by lazy {
        createApi("com.rentenia.sdk.android.api.recording.domain.RecordingDomain") as Recording
    }
    private val eqApi: EQ by lazy {
        createApi("com.rentenia.sdk.android.api.equalizer.domain.EqDomain") as EQ
    }
    override val dirac: Dirac by lazy {
        createApi("com.rentenia.sdk.android.api.thirdParty.domain.DiracDomain") as Dirac
    }
    override val mimi : Mimi by lazy {
        createApi("com.rentenia.sdk.android.api.thirdParty.domain.MimiDomain") as Mimi
    }
    override val latency : Latency by lazy {
        createApi("com.rentenia.sdk.android.api.thirdParty.domain.LatencyDomain") as Latency
    }
    private val audioApi: Audio by lazy {
        createApi("com.rentenia.sdk.android.api.audio.domain.AudioDomain") as Audio
    }
    private val systemApi: ISystem by lazy {
        createApi("com.rentenia.sdk.android.api.system.domain.SystemDomain") as ISystem
    }
    private val deviceApi: Device by lazy {
        createApi("com.rentenia.sdk.android.api.device.domain.DeviceDomain") as Device
    }
    private val storageApi: Storage by lazy {
        createApi("com.rentenia.sdk.android.api.storage.domain.FilesDomain") as Storage
    }
    private val encryptionApi: Encryption by lazy {
        createApi("com.rentenia.sdk.android.api.encryption.EncryptionImpl") as Encryption
    }
    /**
     * Injected rather than loaded by name, so it exists as soon as this object does.
     */
    private val streamingApi: Voice = voiceDomain
    private val userInteractionApi : UI by lazy {
        createApi("com.rentenia.sdk.android.api.ui.domain.UserInteractionDomain") as UI
    }
    private val cryptoApi : CryptoApi by lazy {
        createApi("com.rentenia.sdk.android.api.encryption.CryptoDomain") as CryptoApi
    }
    /**
     * Built eagerly at construction, unlike the lazily loaded domains.
     */
    private val assistantApi : AssistantApi = AssistantDomain() as AssistantApi

    init {
        CommonLogger.logError("Create InternalApiImpl")
    }

    // Loads the named domain class and builds it through its first public constructor
    private fun createApi(className: String): Any? {
        val classLoader = this.javaClass.classLoader
        // loadClass throws ClassNotFoundException when no class has this name; only a null class
        // loader reaches the null return below.
        val classToCreate = classLoader?.loadClass(className)
        classToCreate?.run {
            val constructor = this.constructors?.get(0)
            // Passing one argument means the chosen constructor must take a single
            // RemoteStateApi-compatible parameter, or newInstance throws.
            return constructor?.newInstance(remoteStateApi)
        }
        return null
    }

    override fun getRecording(): Recording {
        return audioRecordingApi
    }

    override fun getDeviceInformation(): Device {
        // The string template reads deviceApi, so on the first call this log line is what creates
        // the domain.
        CommonLogger.logError("getDeviceInformation $deviceApi")
        return deviceApi
    }

    override fun getSystem(): ISystem {
        return systemApi
    }

    override fun getStorage(): Storage {
        return storageApi
    }

    override fun getVoice(): Voice {
        return streamingApi
    }

    override fun getUserInteraction(): UI {
        return userInteractionApi
    }

    override fun getAudio(): Audio {
        return audioApi
    }

    override fun getEq(): EQ {
        return eqApi
    }

    /**
     * Returns this object itself, so dirac, mimi and latency above serve as the third-party
     * members.
     */
    override val thirdParty: ThirdParty
        get() = this

    override fun getCrypto(): CryptoApi {
        return cryptoApi
    }

    override fun getLogger(): LoggerApi {
        TODO("Not yet implemented")
    }

    override fun getAssistant(): AssistantApi {
        return assistantApi
    }

    override fun setClassicDevice(bluetoothDevice: BluetoothDevice?) {
        // A non-null device goes to both the remote state and the audio requestor; null only
        // clears the remote state and leaves the requestor's device as it was.
        bluetoothDevice?.let {
            remoteStateApi.setClassicDevice(it)
            audioRequestor.bluetoothDevice = it
        } ?: remoteStateApi.clear()
    }

    override fun getGesture(): Gesture {
       // Works only if the user interaction domain also implements Gesture; otherwise the cast
       // throws ClassCastException.
       return userInteractionApi as Gesture
    }

    override fun getCustomApi(): CustomApi? {
        return custom
    }

    override fun getKeyApi(): KeyManagementApi {
        return keyManagementApi
    }

    override fun getEncryption(): Encryption {
        return encryptionApi
    }

    override fun clear() {
        // Resets the requestor first, then the remote state; no domain instance is discarded, so
        // lazy domains stay built.
        audioRequestor.clear()
        remoteStateApi.clear()
    }

    /**
     * Hands one manager to the EQ, audio, device and assistant domains, creating any not yet built; each must
     * implement LorvevelSupported.
     */
    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        (eqApi as LorvevelSupported).setLorvevelManager(lorvevelManager)
        (audioApi as LorvevelSupported).setLorvevelManager(lorvevelManager)
        (deviceApi as LorvevelSupported).setLorvevelManager(lorvevelManager)
        (assistantApi as LorvevelSupported).setLorvevelManager(lorvevelManager)
    }
}
