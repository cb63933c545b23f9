/*
 * Declares device commands as request builders paired with response decoders, covering battery,
 * identity strings, advertisement name, device information, UUID, features, connection mode,
 * gender and location state. Each Request method returns bytes to send, and the reply must go to
 * the Response method matching that request. Identity queries decode to plain Strings, while
 * richer replies become BatteryStatus, DeviceInfo, DeviceName, DeviceLocation, DeviceFeature lists
 * or Utils.ConnectionType.
 */
package com.rentenia.sdk.android.api.internal.data

import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.api.model.DeviceFeature
import com.rentenia.sdk.android.api.model.DeviceInfo
import com.rentenia.sdk.android.api.model.DeviceLocation
import com.rentenia.sdk.android.api.model.DeviceName
import com.rentenia.sdk.android.utils.Utils
import java.util.UUID

internal interface IDeviceProvider : IProvider {

    fun getBatteryStatusRequest(): ByteArray

    fun getBatteryStatusResponse(data: ByteArray): BatteryStatus

    /**
     * The classic address, type, serial number, version, model, manufacturer and revision requests
     * are grouped here; each of their decoders, further down, returns a String.
     */
    fun getClassicAddressRequest(): ByteArray

    fun getDeviceTypeRequest(): ByteArray

    fun getDeviceSerialNumberRequest(): ByteArray

    fun getDeviceFirmwareVersionRequest(): ByteArray

    fun getDeviceHardwareVersionRequest(): ByteArray

    fun getDeviceSoftwareVersionRequest(): ByteArray

    fun getDeviceModelRequest(): ByteArray

    fun getDeviceManufacturerRequest(): ByteArray

    fun getDeviceRevisionRequest(): ByteArray

    fun getAdvertisementDataRequest(): ByteArray

    fun setAdvertisementNameRequest(name: String): ByteArray

    fun getDeviceInformationRequest(): ByteArray

    fun getDeviceInformationResponse(data: ByteArray): DeviceInfo

    fun getDeviceUuidRequest(): ByteArray

    fun getSystemMemoryInfoRequest(): ByteArray

    /**
     * Features are read in two steps: getFeatureCountResponse yields an Int, which can be passed
     * to getFeatureRequest, and getFeatureResponse decodes the reply into a List of DeviceFeature.
     */
    fun getFeatureCountRequest(): ByteArray

    fun getFeatureRequest(count: Int): ByteArray

    fun getFeatureResponse(bytes: ByteArray): List<DeviceFeature>

    /**
     * A feature is addressed by its String id and switched with a Utils.State;
     * setFeatureStatusResponse reports the outcome as a Boolean.
     */
    fun setFeatureStatusRequest(id: String, status: Utils.State): ByteArray

    fun setModeRequest(connectionType: Utils.ConnectionType): ByteArray

    fun getModeResponse(response: ByteArray): Utils.ConnectionType

    fun getModeRequest(): ByteArray

    fun setModeResponse(response: ByteArray): Boolean

    fun setFeatureStatusResponse(bytes: ByteArray): Boolean

    fun getClassicAddressResponse(bytes: ByteArray): String

    fun getDeviceTypeResponse(data: ByteArray): String

    fun getDeviceSerialNumberResponse(data: ByteArray): String

    fun getDeviceFirmwareVersionResponse(data: ByteArray): String

    fun getDeviceHardwareVersionResponse(data: ByteArray): String

    fun getDeviceSoftwareVersionResponse(data: ByteArray): String

    fun getDeviceModelResponse(data: ByteArray): String

    fun getDeviceManufacturerResponse(data: ByteArray): String

    fun getDeviceRevisionResponse(data: ByteArray): String

    fun getAdvertisementDataResponse(bytes: ByteArray): DeviceName

    /**
     * The device UUID is decoded into a java.util.UUID rather than a String.
     */
    fun getDeviceUuidResponse(bytes: ByteArray): UUID

    fun setAdvertisementNameResponse(bytes: ByteArray): Boolean

    fun getFeatureCountResponse(bytes: ByteArray): Int

    fun setDeviceGenderRequest(gender: Int): ByteArray

    fun setDeviceGenderResponse(data: ByteArray): Boolean

    fun getLocationStateRequest(): ByteArray

    fun setLocationStateRequest(state: Utils.State): ByteArray

    fun getLocationStateResponse(bytes: ByteArray): DeviceLocation

    fun setLocationStateResponse(bytes: ByteArray): Boolean
}
