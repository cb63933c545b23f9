/*
 * Gives the public SDK entry points, each created on first access and then reused. Most are built
 * by class name through reflection, so a module left out of the app fails only when its property
 * is read. gesture and voiceStreaming reuse the ui and voice objects by casting them.
 */
package com.rentenia.sdk.android.api.exposed

import com.rentenia.sdk.android.api.exposed.interfaces.Api
import com.rentenia.sdk.android.api.exposed.interfaces.Audio
import com.rentenia.sdk.android.api.exposed.interfaces.Device
import com.rentenia.sdk.android.api.exposed.interfaces.EQ
import com.rentenia.sdk.android.api.exposed.interfaces.Encryption
import com.rentenia.sdk.android.api.exposed.interfaces.Fota
import com.rentenia.sdk.android.api.exposed.interfaces.Gesture
import com.rentenia.sdk.android.api.exposed.interfaces.ISystem
import com.rentenia.sdk.android.api.exposed.interfaces.Key
import com.rentenia.sdk.android.api.exposed.interfaces.Recording
import com.rentenia.sdk.android.api.exposed.interfaces.Storage
import com.rentenia.sdk.android.api.exposed.interfaces.ThirdParty
import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.api.exposed.interfaces.VoiceStream

internal class ApiImpl : Api {
    /**
     * The second argument only names the library in the error text, so a missing EqImpl reports
     * the audio library.
     */
    override val equalizer: EQ by lazy {
        createApi<EQ>("equalizer.EqImpl", "audio")
    }

    override val audio: Audio by lazy {
        createApi<Audio>("audio.AudioImpl", "audio")
    }

    override val recording: Recording by lazy {
        createApi<Recording>("recording.RecordingImpl", "recording")
    }

    override val system: ISystem by lazy {
        createApi<ISystem>("system.SystemImpl", "system")
    }

    override val device: Device by lazy {
        createApi<Device>("device.DeviceImpl", "device")
    }

    override val storage: Storage by lazy {
        createApi<Storage>("storage.StorageImpl", "storage")
    }

    override val thirdParty: ThirdParty by lazy {
        createApi<ThirdParty>("thirdParty.ThirdPartyImpl", "thirdParty")
    }

    override val ui: UI by lazy {
        createApi<UI>("ui.UiImpl", "ui")
    }

    /**
     * Reading gesture creates ui if needed and shares that instance, and a UI implementation that
     * is not a Gesture throws ClassCastException here.
     */
    override val gesture: Gesture by lazy { ui as Gesture }

    override val fota: Fota by lazy {
        createApi<Fota>("fota.FotaImpl", "fota")
    }
    override val encryption: Encryption by lazy {
        createApi<Encryption>("encryption.EncryptionImpl", "encryption")
    }
    override val key: Key by lazy {
        createApi<Key>("encryption.KeyApiImpl", "encryption")
    }

    /**
     * Prefixes className with the api package, so "fota.FotaImpl" becomes
     * "com.rentenia.sdk.android.api.fota.FotaImpl". A ClassNotFoundException becomes an Exception
     * asking the caller to add the errorMessage library.
     */
    private fun <T : Any> createApi(className: String, errorMessage: String): T {
        try {
            @Suppress("UNCHECKED_CAST")
            return createImplementation("com.rentenia.sdk.android.api.$className") as? T
                    ?: throw Exception("Wrong constructor was used for $className")
        } catch (e: ClassNotFoundException) {
            throw Exception("Please add $errorMessage library")
        }
    }

    override val voice: Voice by lazy {
        // Built by a direct constructor call, not by name lookup.
        VoiceImpl()
    }

    override val voiceStreaming: VoiceStream by lazy {
        voice as VoiceStream
    }

    /**
     * Loads the class by name and calls its first public constructor with no arguments, and a
     * missing class loader gives null.
     */
    private fun createImplementation(string: String): Any? {
        return javaClass.classLoader
                ?.loadClass(string)
                ?.constructors
                ?.get(0)
                ?.newInstance()
    }
}
