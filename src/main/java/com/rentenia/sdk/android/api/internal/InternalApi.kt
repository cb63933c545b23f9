/*
 * Declares one entry point for the headset features. Its getters hand out exposed interfaces such
 * as Audio, EQ and Storage, alongside internal ones for keys, assistant, crypto and logging.
 */
package com.rentenia.sdk.android.api.internal

import android.bluetooth.BluetoothDevice

import com.rentenia.sdk.android.api.exposed.interfaces.Audio
import com.rentenia.sdk.android.api.exposed.interfaces.Device
import com.rentenia.sdk.android.api.exposed.interfaces.EQ
import com.rentenia.sdk.android.api.exposed.interfaces.Encryption
import com.rentenia.sdk.android.api.exposed.interfaces.Gesture
import com.rentenia.sdk.android.api.exposed.interfaces.ISystem
import com.rentenia.sdk.android.api.exposed.interfaces.Recording
import com.rentenia.sdk.android.api.exposed.interfaces.Storage
import com.rentenia.sdk.android.api.exposed.interfaces.ThirdParty
import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.exposed.interfaces.Voice
import com.rentenia.sdk.android.requestor.IClearable

/**
 * Aggregates every sub-API. It is itself a ThirdParty and also exposes one through thirdParty. It
 * must accept an LorvevelManager and be clearable.
 */
public interface InternalApi : IClearable, LorvevelSupported, ThirdParty
{
    // Exposed as a property, while every other sub-API comes from a getter function.
    val thirdParty: ThirdParty

    // Returns an internal KeyManagementApi rather than one of the exposed interfaces.
    fun getKeyApi(): KeyManagementApi

    fun getDeviceInformation() : Device

    fun getAudio() : Audio

    fun getRecording() : Recording

    fun getEncryption() : Encryption

    fun getEq() : EQ

    fun getGesture() : Gesture

    fun getSystem() : ISystem

    fun getAssistant() : AssistantApi

    fun getCrypto() : CryptoApi

    fun getVoice() : Voice

    fun getStorage() : Storage

    fun getUserInteraction() : UI

    fun getLogger() : LoggerApi

    // The only getter here with a nullable result, so callers must handle the case where no
    // CustomApi is available.
    fun getCustomApi() : CustomApi?

    fun setClassicDevice(bluetoothDevice: BluetoothDevice?)

}
