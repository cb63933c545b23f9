/*
 * Builds AT-style command requests for a connected device and parses its text replies into SDK
 * model values. Each request method starts from a command constant, may append or format arguments
 * into it, passes the text through addTermination and encodes it with String.toByteArray, which in
 * Kotlin uses UTF-8. Most response methods pass the raw bytes to handleResponse along with a
 * fallback value, a parser lambda that receives the reply as lines, and an error message. Some
 * yes/no replies go to isSuccess instead. The class has no fields, so each call depends only on
 * its arguments.
 */
package com.rentenia.sdk.android.api.device.data

import com.rentenia.sdk.android.api.device.data.ATCommand.AUT_SET_DEVICE
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_FIRMWARE_VERSION
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_GET_LOCATION
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_HARDWARE_VERSION
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_INFO
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_MANUFACTURER
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_MEMORY
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_MODEL
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_REVISION
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_SERIAL_NUMBER
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_SET_LOCATION
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_SOFTWARE_VERSION
import com.rentenia.sdk.android.api.device.data.ATCommand.DEVICE_TYPE
import com.rentenia.sdk.android.api.device.data.ATCommand.FEATURE_ACTIVATION
import com.rentenia.sdk.android.api.device.data.ATCommand.FEATURE_COUNT
import com.rentenia.sdk.android.api.device.data.ATCommand.FEATURE_INFO
import com.rentenia.sdk.android.api.device.data.ATCommand.GET_ADVERTISEMENT_DATA
import com.rentenia.sdk.android.api.device.data.ATCommand.GET_CLASSIC_ADDRESS
import com.rentenia.sdk.android.api.device.data.ATCommand.GET_DEVICE_UUID
import com.rentenia.sdk.android.api.device.data.ATCommand.GET_MODE
import com.rentenia.sdk.android.api.device.data.ATCommand.SET_ADVERTISEMENT_DATA
import com.rentenia.sdk.android.api.device.data.ATCommand.SET_MODE
import com.rentenia.sdk.android.api.device.data.ATCommand.SYSTEM_INFO_BATTERY
import com.rentenia.sdk.android.api.internal.data.IDeviceProvider
import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.api.model.DeviceFeature
import com.rentenia.sdk.android.api.model.DeviceInfo
import com.rentenia.sdk.android.api.model.DeviceLocation
import com.rentenia.sdk.android.api.model.DeviceName
import com.rentenia.sdk.android.utils.Constants
import com.rentenia.sdk.android.utils.Utils
import java.util.Locale
import java.util.UUID

class DeviceProvider : IDeviceProvider {

    override fun getDeviceInformationRequest(): ByteArray {
        return addTermination(DEVICE_INFO).toByteArray()
    }

    override fun getDeviceTypeRequest(): ByteArray {
        return addTermination(DEVICE_TYPE).toByteArray()
    }

    /**
     * The integer gender is turned into command text by Constants.getGenderByConstant and appended
     * directly after AUT_SET_DEVICE, with no separator added here.
     */
    override fun setDeviceGenderRequest(gender: Int): ByteArray {
        return addTermination(AUT_SET_DEVICE + Constants.getGenderByConstant(gender)).toByteArray()
    }

    override fun getDeviceManufacturerRequest(): ByteArray {
        return addTermination(DEVICE_MANUFACTURER).toByteArray()
    }

    override fun getDeviceModelRequest(): ByteArray {
        return addTermination(DEVICE_MODEL).toByteArray()
    }

    override fun getDeviceSoftwareVersionRequest(): ByteArray {
        return addTermination(DEVICE_SOFTWARE_VERSION).toByteArray()
    }

    override fun getDeviceFirmwareVersionRequest(): ByteArray {
        return addTermination(DEVICE_FIRMWARE_VERSION).toByteArray()
    }

    override fun getDeviceHardwareVersionRequest(): ByteArray {
        return addTermination(DEVICE_HARDWARE_VERSION).toByteArray()
    }

    override fun getDeviceRevisionRequest() = addTermination(DEVICE_REVISION).toByteArray()

    override fun getDeviceSerialNumberRequest(): ByteArray {
        return addTermination(DEVICE_SERIAL_NUMBER).toByteArray()
    }

    override fun getSystemMemoryInfoRequest(): ByteArray {
        return addTermination(DEVICE_MEMORY).toByteArray()
    }

    /**
     * This and the other string getters below do not use the lines handed to the lambda. Each one
     * reparses the whole raw reply through getStringParameterResponse, and "undefined" is the
     * fallback they share.
     */
    override fun getDeviceTypeResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device type is undefined"
        )
    }

    override fun getDeviceManufacturerResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device manufacturer is undefined"
        )
    }

    override fun getDeviceModelResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device model is undefined"
        )
    }

    override fun getDeviceSerialNumberResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device serial number is undefined"
        )
    }

    override fun getDeviceFirmwareVersionResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device firmware version is undefined"
        )
    }

    override fun getDeviceHardwareVersionResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device hardware version is undefined"
        )
    }

    override fun getDeviceRevisionResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device device revision is undefined"
        )
    }

    override fun getDeviceSoftwareVersionResponse(data: ByteArray): String {
        return handleResponse(
            data,
            "undefined",
            { getStringParameterResponse(data) },
            "Device software version is undefined"
        )
    }

    override fun getDeviceInformationResponse(data: ByteArray): DeviceInfo {
        return handleResponse(
            data,
            DeviceInfo(),
            { lines -> DeviceInfo.map(lines.subList(1, lines.size - 2))},
            "Device information is not available"
        )
    }

    override fun setDeviceGenderResponse(data: ByteArray): Boolean {
        return handleResponse(
                data,
                false,
                { isSuccess(data)},
                "Device gender is not updated"
        )
    }

    override fun setModeRequest(connectionType: Utils.ConnectionType): ByteArray {
        return addTermination(SET_MODE).toByteArray()
    }

    override fun setModeResponse(response: ByteArray): Boolean {
        return handleResponse(
                response,
                false,
                { isSuccess(response)},
                "Cannot update UI mode"
        )
    }

    override fun getModeRequest(): ByteArray {
        return addTermination(GET_MODE).toByteArray()
    }

    override fun getModeResponse(response: ByteArray): Utils.ConnectionType {
        return handleResponse(
                response,
                Utils.ConnectionType.BLE,
                { getMode(response)},
                "Cannot read UI mode")
    }

    override fun getBatteryStatusRequest(): ByteArray {
        return addTermination(SYSTEM_INFO_BATTERY).toByteArray()
    }

    override fun getBatteryStatusResponse(response: ByteArray): BatteryStatus {
        return handleResponse(
                response,
                BatteryStatus(),
                { lines -> map(lines)},
                "Cannot get Battery Level")
    }

    /**
     * Only the first line is read, starting after its first colon. The three prefixed entries are
     * looked up in single, right, left order but passed to BatteryStatus as left, right, mono. Any
     * entry that cannot be found comes back as -1.
     */
    fun map(lines: List<String>): BatteryStatus {
        val line = lines[0].substring(lines[0].indexOf(':') + 1)
        val parts = line.split(*charArrayOf()).toList().map { it.trim() }
        val mono = parts.getBattery("single:")
        val right = parts.getBattery("right:")
        val left = parts.getBattery("left:")
        return BatteryStatus(left, right, mono)
    }

    /**
     * Takes the first element that starts with the prefix and reads the token after it as an
     * integer. It returns -1 both when no element has the prefix and when that token is not a
     * whole number.
     */
    private fun List<String>.getBattery(prefix: String): Int {
        val line = firstOrNull { it.startsWith(prefix) } ?: return -1
        val value = line.split(*charArrayOf())[1].trim()
        return value.toIntOrNull() ?: -1
    }

    override fun getAdvertisementDataRequest(): ByteArray {
        return addTermination(GET_ADVERTISEMENT_DATA).toByteArray()
    }

    /**
     * The whole first line becomes the name without trimming. An empty DeviceName is the fallback.
     */
    override fun getAdvertisementDataResponse(bytes: ByteArray): DeviceName {
        return handleResponse(
                bytes,
                DeviceName(""),
                { lines -> DeviceName(lines[0]) },
                "Cannot retrieve advertisement data")
    }

    override fun setAdvertisementNameRequest(name: String): ByteArray {
        // The name goes in verbatim after the command text; nothing here escapes it or limits its
        // length.
        return addTermination("$SET_ADVERTISEMENT_DATA${name}").toByteArray()
    }

    override fun setAdvertisementNameResponse(bytes: ByteArray): Boolean {
        return handleResponse(
                bytes,
                false,
                { isSuccess(bytes) },
                "Cannot change advertisement name")
    }

    override fun getFeatureCountRequest(): ByteArray {
        return addTermination(FEATURE_COUNT).toByteArray()
    }

    override fun getFeatureCountResponse(bytes: ByteArray): Int {
        return handleResponse(
                bytes,
                0,
                { lines -> lines[0].toIntOrNull() ?: 0 },
                "Cannot get features count")
    }

    override fun getFeatureRequest(count: Int): ByteArray {
        // The count fills the format placeholder in FEATURE_INFO.
        return addTermination(String.format(FEATURE_INFO, count)).toByteArray()
    }

    override fun getFeatureResponse(bytes: ByteArray): List<DeviceFeature> {
        return handleResponse(
                bytes,
                listOf(),
                { lines ->
                    val features = mutableListOf<DeviceFeature>()
                    // The last two lines are skipped, matching the trailer dropped in
                    // getDeviceInformationResponse. With five lines, indices 0 to 2 are parsed.
                    // With two lines or fewer the range is empty and the result is an empty list.
                    for (index in 0..lines.size - 3) {
                        // Keeps the text after the first colon, trims the whole line and splits it
                        // on commas. At least five fields are needed. The fields are not trimmed
                        // one by one, so a space after a comma stays in the field.
                        val line = lines[index].substring(lines[index].indexOf(":") + 1).trim().split(",")
                        val feature = DeviceFeature(
                                line[0],
                                line[1],
                                line[2],
                                line[3],
                                if(line[4] == "enabled") Utils.State.ON else Utils.State.OFF)
                        features.add(feature)
                    }
                    features
                },
                "Cannot get feature")
    }

    override fun setFeatureStatusRequest(id: String, status: Utils.State): ByteArray {
        // The enum name is lowercased with Locale.US so that ON always becomes "on", whatever the
        // default locale is. The id fills the first placeholder and the status fills the second.
        return addTermination(String.format(FEATURE_ACTIVATION, id, status.name.toLowerCase(Locale.US))).toByteArray()
    }

    override fun setFeatureStatusResponse(bytes: ByteArray): Boolean {
        // This goes straight to the isSuccess overload that takes a message, bypassing
        // handleResponse.
        return isSuccess(bytes, "Cannot update feature")
    }

    override fun getDeviceUuidResponse(bytes: ByteArray): UUID {
        return handleResponse(
                bytes,
                UUID.randomUUID(),
                { lines -> UUID.fromString(lines[0].split(",")[1])},
                "Cannot get device id")
    }

    override fun getDeviceUuidRequest(): ByteArray {
        return addTermination(GET_DEVICE_UUID).toByteArray()
    }

    override fun getClassicAddressRequest(): ByteArray {
        return addTermination(GET_CLASSIC_ADDRESS).toByteArray()
    }

    override fun getClassicAddressResponse(bytes: ByteArray): String {
        return handleResponse(
                bytes,
                "",
                { lines -> lines[0] },
                "Cannot get classic address of the device"
        )
    }

    private fun getMode(response: ByteArray): Utils.ConnectionType {
        return Utils.ConnectionType.BLE
    }

    override fun setLocationStateRequest(state: Utils.State): ByteArray {
        // The state name is lowercased with Locale.US, as in setFeatureStatusRequest, and fills
        // the single placeholder in DEVICE_SET_LOCATION.
        return addTermination(String.format(DEVICE_SET_LOCATION, state.name.toLowerCase(Locale.US))).toByteArray()
    }

    override fun setLocationStateResponse(bytes: ByteArray): Boolean {
        return isSuccess(bytes, "Cannot update location state")
    }

    override fun getLocationStateRequest(): ByteArray {
        return addTermination(DEVICE_GET_LOCATION).toByteArray()
    }

    override fun getLocationStateResponse(bytes: ByteArray): DeviceLocation {
        return handleResponse(
                bytes,
                DeviceLocation.OFF,
                { lines -> parseLocationState(lines[0]) },
                "Cannot get location state"
        )
    }

    /**
     * Takes the text between the first and second colon, then the part before the first comma.
     * That part is compared, without trimming or lowercasing, against each lowercased
     * firmwareName. For "loc:on,1" the status is "on". When nothing matches, the result falls back
     * to OFF.
     */
    private fun parseLocationState(string: String): DeviceLocation {
        val data = string.split(":")[1]
        val status = data.split(",")[0]
        return DeviceLocation.values().firstOrNull { it.firmwareName.toLowerCase(Locale.US) == status } ?: DeviceLocation.OFF
    }

    /**
     * The raw bytes are decoded as a String, and only the segment between the first and second
     * colon is kept. A value that contains a colon is therefore cut short at that colon.
     */
    override fun getStringParameterResponse(data: ByteArray): String {
        return String(data)
                .split(":")[1]
                .let {
                    // A segment without "OK" yields an empty string. Otherwise the first character
                    // is dropped, along with the two characters just before "OK". For " abc"
                    // followed by two separator characters and "OK", indexOf("OK") is 6 and
                    // substring(1, 4) gives "abc".
                    if (!it.contains("OK"))
                        return@let ""
                    else it.substring(1, it.indexOf("OK") - 2)
                }
    }
}
