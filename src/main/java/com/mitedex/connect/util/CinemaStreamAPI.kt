package com.mitedex.connect.util

import android.content.Context
import com.mitedex.connect.data.retrofit.CloudSettings
import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit

const val API_CODE_200 = 200
const val API_CODE_201 = 201
const val API_CODE_400 = 400
const val API_CODE_401 = 401
const val API_CODE_409 = 409

/**
 * Volume and mute of the soundbar as the virtual remote shows them.
 */
data class MainScreenState(var mute: Boolean? = null, var volume: Number? = null)

/**
 * The soundbar client of the screens: each call goes to the StreamUnlimited API of the current
 * device (Constants.deviceCurrentIp). Getters return the plain value and throw when the device does
 * not answer; setters return whether the device took the value.
 */
class CinemaStreamAPI(private val apiService: StreamUnlimitedApiService = StreamUnlimitedApiService(httpClient)) {

    companion object {
        const val currentDateTimeFormat = "yyyy-MM-dd HH:mm:ss"
        private val httpClient = OkHttpClient()
    }

    private val host: String get() = Constants.deviceCurrentIp

    private fun <T> Outcome<T>.value(): T = when (this) {
        is Outcome.Ok -> value
        is Outcome.Error -> throw (error as? Exception ?: Exception(error.toString()))
    }

    private fun Outcome<Unit>.isOk(): Boolean = this is Outcome.Ok

    suspend fun getAirPlayState(): Boolean = apiService.getCinemaAirPlayState(host).value()
    suspend fun getAppleHomeState(): Boolean = apiService.getCinemaAppleHomeState(host).value()
    suspend fun setAirPlayPassword(password: String): Boolean = apiService.setAirPlayPassword(host, password).isOk()
    suspend fun setAirPlayReProvisioning(): Boolean = apiService.setCinemaAirplayReprovision(host).isOk()

    suspend fun getChannelVolume(): JsonObject = apiService.getCinemaChannelVolume(host).value()
    suspend fun setChannelVolume(key: String, db: Int): Boolean =
        apiService.setCinemaChannelVolume(host, JsonObject(mapOf(key to JsonPrimitive(db)))).isOk()

    suspend fun getInputStatus(): String = apiService.getCinemaInputStatus(host).value()
    suspend fun setInputStatus(inputStatus: String): Boolean = apiService.setCinemaInputStatus(host, inputStatus).isOk()

    suspend fun getEqBass(): Double = apiService.getCinemaEqBass(host).value()
    suspend fun getEqMid(): Double = apiService.getCinemaEqMid(host).value()
    suspend fun getEqTreble(): Double = apiService.getCinemaEqTreble(host).value()
    suspend fun setEqBass(eqBass: Double): Boolean = apiService.setCinemaEqBass(host, eqBass).isOk()
    suspend fun setEqMid(eqMid: Double): Boolean = apiService.setCinemaEqMid(host, eqMid).isOk()
    suspend fun setEqTreble(eqTreble: Double): Boolean = apiService.setCinemaEqTreble(host, eqTreble).isOk()

    suspend fun getAudioDecoder(): String = apiService.getCinemaAudioDecoder(host).value()
    suspend fun getSamplingRate(): Double = apiService.getCinemaSamplingRate(host).value()
    suspend fun getDspVersion(): String = apiService.getCinemaDSPVersion(host).value()
    suspend fun getGoogleCastStatus(): String = apiService.getCinemaGoogleCastStatus(host).value()

    suspend fun getNightMode(): String = apiService.getCinemaNightMode(host).value()
    suspend fun setNightMode(nightMode: String): Boolean = apiService.setCinemaNightMode(host, nightMode).isOk()
    suspend fun getDialogMode(): String = apiService.getCinemaDialogMode(host).value()
    suspend fun setDialogMode(dialogMode: String): Boolean = apiService.setCinemaDialogMode(host, dialogMode).isOk()
    suspend fun getSoundMode(): String = apiService.getCinemaSoundMode(host).value()
    suspend fun setSoundMode(soundMode: String): Boolean = apiService.setCinemaSoundMode(host, soundMode).isOk()

    // The power target object carries the state under "target" (e.g. "online"), or is itself the
    // state string.
    suspend fun getPowerMode(): String = apiService.getCinemaPowerMode(host).value().let {
        (it["target"] as? JsonPrimitive)?.content ?: it.toString()
    }
    suspend fun setPowerMode(powerMode: String): Boolean = apiService.setCinemaPowerMode(host, powerMode).isOk()

    suspend fun getMuteStatus(): Boolean = apiService.getCinemaMuteStatus(host).value()
    suspend fun setMuteStatus(muteStatus: Boolean): Boolean = apiService.setCinemaMuteStatus(host, muteStatus).isOk()
    suspend fun getVolumeBar(): Int = apiService.getCinemaVolumebar(host).value()
    suspend fun setVolumeBar(volume: Int): Boolean = apiService.setCinemaVolumebar(host, volume).isOk()

    // -1 when the device gives no volume, so the home screen keeps its bar as it is.
    suspend fun getMasterVolume(): Int = (apiService.getCinemaVolumebar(host) as? Outcome.Ok<Int>)?.value ?: -1

    suspend fun setPlayerControl(playerControl: String): Boolean = apiService.setCinemaPlayerControl(host, playerControl).isOk()
    suspend fun nextTrackRequest(): Boolean = setPlayerControl("next")
    suspend fun setFactoryReset(): Boolean = apiService.setCinemaBarFactoryReset(host).isOk()
    suspend fun setReboot(rebootMode: String): Boolean = apiService.setCinemaBarReboot(host, rebootMode).isOk()
    suspend fun setLogEnable(isAlreadyEnable: Boolean): Boolean = apiService.setCinemaLogEnable(host, isAlreadyEnable).isOk()

    suspend fun getDisplayLEDBrightness(): String = apiService.getCinemaDisplayLEDBrightness(host).value()
    suspend fun setDisplayLEDBrightness(ledBrightnessMode: String): Boolean =
        apiService.setCinemaDisplayLEDBrightness(host, ledBrightnessMode).isOk()

    // The remote's calls name the device address; each answers with the volume and mute the
    // device holds afterwards, or null when it does not answer.
    suspend fun getVolume(address: String): MainScreenState? {
        val volume = apiService.getCinemaVolumebar(address) as? Outcome.Ok<Int> ?: return null
        return MainScreenState((apiService.getCinemaMuteStatus(address) as? Outcome.Ok<Boolean>)?.value, volume.value)
    }

    suspend fun setVolume(address: String, volume: Int): MainScreenState? =
        if (apiService.setCinemaVolumebar(address, volume).isOk()) getVolume(address) else null

    suspend fun minusVolumeBar(address: String, volume: Int): MainScreenState? = setVolume(address, volume - 1)

    suspend fun plusVolumeBar(address: String, volume: Int): MainScreenState? = setVolume(address, volume + 1)

    suspend fun setMuteUnMute(address: String, mute: String): MainScreenState? =
        if (apiService.setCinemaMuteStatus(address, mute == "on").isOk()) getVolume(address) else null

    // ******************Firmware telemetry******************
    private val jsonMediaType = "application/json".toMediaType()

    private fun telemetryService(baseUrl: String): FirmwareTelemetryAPIService =
        Retrofit.Builder().baseUrl(baseUrl).client(httpClient).build().create(FirmwareTelemetryAPIService::class.java)

    private fun authHeaders(context: Context): HashMap<String, String> =
        hashMapOf("Authorization" to "Bearer ${PreferenceCinemaFIves(context).getAuthToken()}", "Content-Type" to "application/json")

    private fun macAddress(): String = Constants.getProperMacAddress()

    private fun productId(): Int =
        CinemaStreamUtil().getProductIdUsingModelNumber(AppStateRelay().state.devices.currentDevice?.baseModelNumber ?: "")

    private fun deviceBody(): RequestBody {
        val device = AppStateRelay().state.devices.currentDevice
        return JSONObject()
            .put("macAddress", macAddress())
            .put("productId", productId())
            .put("serialNumber", device?.serialNumber ?: "")
            .put("deviceName", device?.label ?: "")
            .toString().toRequestBody(jsonMediaType)
    }

    // The screens call these from plain code, so each runs its request in its own coroutine.
    private fun launchTelemetry(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch { block() }
    }

    fun getAuthTokenForFirmwareTelemetry(context: Context) = launchTelemetry {
        getAuthTokenForFirmwareTelemetry(
            telemetryService(CloudSettings.authTokenBaseUrl),
            JSONObject().put("grant_type", com.mitedex.connect.util.Constants.AUTH_GRANT_TYPE).toString().toRequestBody(jsonMediaType),
            context,
        )
    }

    fun getDeviceRegistrationUsingMacAddress(context: Context) = launchTelemetry {
        getDeviceRegistrationUsingMacAddress(
            telemetryService(CloudSettings.firmwareV3BaseUrl), macAddress(), authHeaders(context), productId(), context,
        )
    }

    fun updateDeviceRegistrationUsingMacAddress(context: Context) = launchTelemetry {
        requestDeviceRegistration(
            telemetryService(CloudSettings.firmwareV3BaseUrl), macAddress(), authHeaders(context), deviceBody(), context,
        )
    }

    fun deviceRegistrationForFirmwareTelemetry(context: Context) = launchTelemetry {
        deviceRegistrationForFirmwareTelemetry(
            telemetryService(CloudSettings.firmwareV3BaseUrl), macAddress(), authHeaders(context), deviceBody(), context,
        )
    }

    fun setFirmwareTelemetry(context: Context) = launchTelemetry {
        val device = AppStateRelay().state.devices.currentDevice
        val body = JSONObject()
            .put("productId", productId())
            .put("firmwareVersion", device?.currentFirmwareVersion?.toString() ?: "")
            .put("softwareVersion", device?.currentSoftwareVersion?.toString() ?: "")
            .put("hardwareVersion", device?.currentHardwareVersion ?: "")
            .put("dspVersion", Constants.dspVersion)
            .put("mcuVersion", Constants.mcuVersion)
            .toString().toRequestBody(jsonMediaType)
        requestFirmwareTelemetry(telemetryService(CloudSettings.firmwareV3BaseUrl), authHeaders(context), body, context)
    }
}
