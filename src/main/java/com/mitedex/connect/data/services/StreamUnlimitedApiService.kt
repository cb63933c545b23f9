/*
 * Wraps a device's HTTP getData and setData endpoints in suspend functions that return an Outcome
 * instead of throwing. Most getters name a fixed path and call getSingleValueFromPath. That helper
 * gets the raw reply text from getDataRequest, decodes it with the shared json instance into a
 * list of Value, unwraps the first element and keeps it only if its runtime type matches the
 * caller's declared result type. The playback state is read separately with org.json. Setters
 * build a SetDataRequestBody from a path, a role and a Value subclass, and pass it to
 * setDataRequest, which posts it as JSON and reports only whether the status was successful. Both
 * request helpers bridge OkHttp's callback API to coroutines through a CompletableDeferred, and
 * the class keeps no state besides the OkHttpClient.
 */
package com.mitedex.connect.data.services

import com.mitedex.connect.domain.services.feature.NetworkConnectionStatus
import com.mitedex.connect.domain.services.feature.NetworkConnectionType
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Error
import com.milania.oskit.utils.Outcome.Ok
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import java.io.IOException

// One decoder for every reply and every request body: the "type" field picks the Value subclass,
// ignoreUnknownKeys lets extra fields in the device reply pass without failing the decode, and
// encodeDefaults sends fields left at their default values to the device.
private val json = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
}

/**
 * Reads and writes device values through the StreamUnlimited HTTP getData/setData API.
 * Setters send a SetDataRequestBody made of a path, a role and a typed Value. Getters decode the
 * device's JSON reply and check the payload's runtime type before returning it.
 */
class StreamUnlimitedApiService(
    private val httpClient: OkHttpClient,
) {

    // ******************AirPlay******************
    suspend fun getCinemaAirPlayName(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/airplay/deviceName")

    /**
     * Sends an empty Value.String with the "activate" role. The reply body is not read, so Ok only
     * means the device answered with a 2xx status.
     */
    suspend fun setCinemaAirplayReprovision(host: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(path = "cinema:airplay/reset", roles = "activate", value = Value.String(""))
    )

    suspend fun getCinemaAppleHomeState(host: String): Outcome<Boolean> = getSingleValueFromPath(host, "settings:/airplay/addedToHome")

    suspend fun getCinemaAirPlayState(host: String): Outcome<Boolean> = getSingleValueFromPath(host, "cinema:/airplayPasswordSet")

    /**
     * The password goes out as the Value.String payload with the "activate" role rather than
     * "value".
     */
    suspend fun setAirPlayPassword(host: String, password: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(path = "airplay:setPassword", roles = "activate", value = Value.String(password))
    )

    /**
     * Sends Value.Bool(true) with role "activate" to the systemmanager path.
     */
    suspend fun setCinemaBarFactoryReset(host: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(path = "systemmanager:factoryReset/initiate", roles = "activate", value = Value.Bool(true))
    )

    // ******************Cinema******************
    /**
     * Sets the system reboot mode for the cinema device
     * @param host The IP address of the device
     * @param rebootMode The reboot mode to set
     */
    suspend fun setCinemaBarReboot(host: String, rebootMode: String): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(
            path = "powermanager:targetRequest",
            roles = "activate",
            value = Value.Target(rebootMode),
        ),
    )

    /**
     * Gets the current playback state for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the playback state data
     */
    suspend fun getCinemaPlaybackState(host: String): Outcome<String> = getSingleValueFromPathPlayBackState(host, "player:player/data")

    /**
     * Gets the current DSP firmware version for the cinema device
     */
    suspend fun getCinemaDSPVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/dsp/fwVersion")

    /**
     * Gets the current LED brightness mode for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the LED brightness mode
     */
    suspend fun getCinemaDisplayLEDBrightness(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/ledMode")

    /**
     * Sets the LED brightness mode for the cinema device
     * @param host The IP address of the device
     * @param ledBrightnessMode The LED brightness mode to set
     */
    suspend fun setCinemaDisplayLEDBrightness(
        host: String,
        ledBrightnessMode: String,
    ): Outcome<Unit> = setDataRequest(
        host = host,
        requestBody = SetDataRequestBody(
            path = "settings:/cinema/ledMode",
            roles = "value",
            value = Value.CinemaLEDMode(ledBrightnessMode),
        ),
    )

    /**
     * Gets the current sharing status for the cinema device
     * @param host The IP address of the device
     * @return Outcome containing the sharing status
     */
    suspend fun getCinemaSharingStatus(host: String): Outcome<Boolean> = getSingleValueFromPath(host, "settings:/googlecast/usageReport")

    /**
     * kotlin.String is the same type as the unqualified String used in the rest of this class.
     */
    suspend fun getCinemaGoogleCastVersion(host: kotlin.String): Outcome<kotlin.String> = getSingleValueFromPath(host, "settings:/googlecast/castVersion")

    suspend fun getCinemaGoogleCastStatus(host: kotlin.String): Outcome<kotlin.String> = getSingleValueFromPath(host, "googlecast:/castState")

    suspend fun getCinemaSerialNumber(host: kotlin.String): Outcome<kotlin.String> = getSingleValueFromPath(host, "settings:/system/serialNumber")

    suspend fun getCinemaAudioDecoder(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/audioDecoder")

    /**
     * The decoded payload must be a Kotlin Double. A Value.I32 reply would unwrap to an Int and
     * fail the type check, giving an Error.
     */
    suspend fun getCinemaSamplingRate(host: String): Outcome<Double> = getSingleValueFromPath(host, "cinema:/inputSamplingRate")

    suspend fun getCinemaMCUVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "hostlink:hostFirmwareVersion")

    /**
     * Returns the raw JsonObject, so callers pick channels out of it themselves. The matching
     * setter sends the same shape back wrapped in Value.Variant.
     */
    suspend fun getCinemaChannelVolume(host: String): Outcome<JsonObject> = getSingleValueFromPath(host, "cinema:/channelVolumeSet")

    suspend fun setCinemaChannelVolume(host: String, channelVolume: JsonObject) =
    setDataRequest(host, SetDataRequestBody("cinema:/channelVolumeSet", "value", Value.Variant(channelVolume)))

    /**
     * Reads powermanager:target, while setCinemaPowerMode and setCinemaBarReboot both write
     * powermanager:targetRequest.
     */
    suspend fun getCinemaPowerMode(host: String): Outcome<JsonObject> = getSingleValueFromPath(host, "powermanager:target")

    /**
     * Uses the same path, role and Value.Target wrapper as setCinemaBarReboot. The return type is
     * inferred as Outcome<Unit> from setDataRequest.
     */
    suspend fun setCinemaPowerMode(host: String, powerMode: String) =
    setDataRequest(host, SetDataRequestBody("powermanager:targetRequest", "activate", Value.Target(powerMode)))

    /**
     * Uses role "activate" with a Value.Control payload, unlike the stored settings, which use
     * "value".
     */
    suspend fun setCinemaPlayerControl(host: String, playerControl: String) =
    setDataRequest(host, SetDataRequestBody("player:player/control", "activate", Value.Control(playerControl)))

    suspend fun getCinemaSoundMode(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/postProcessorMode")

    /**
     * The mode string goes out as Value.CinemaPostProcessorMode. getCinemaSoundMode accepts it
     * back only if it unwraps to a String.
     */
    suspend fun setCinemaSoundMode(host: String, soundMode: String): Outcome<Unit> =
        setDataRequest(
            host,
            SetDataRequestBody(
                "settings:/cinema/postProcessorMode",
                "value",
                Value.CinemaPostProcessorMode(soundMode),
            ),
        )

    suspend fun getCinemaDialogMode(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/dialogMode")

    // Dialog Setting
    suspend fun setCinemaDialogMode(host: String, dialogMode: String): Outcome<Unit> =
        setDataRequest(
            host,
            SetDataRequestBody(
                "settings:/cinema/dialogMode",
                "value",
                Value.CinemaDialogMode(dialogMode),
            ),
        )

    // Input Setting
    suspend fun getCinemaInputStatus(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/physicalAudioInput")

    /**
     * Writes the same path as setCinemaInputType, but wraps the string in
     * Value.CinemaPhysicalAudioInput instead of Value.String.
     */
    suspend fun setCinemaInputStatus(host: String, inputStatus: String): Outcome<Unit> =
        setDataRequest(
            host,
            SetDataRequestBody(
                "settings:/cinema/physicalAudioInput",
                "value",
                Value.CinemaPhysicalAudioInput(inputStatus),
            ),
        )

    // Sub Woofer Switch
    suspend fun getCinemaSubWooferStatus(host: String): Outcome<Boolean> = getSingleValueFromPath(host, "settings:/cinema/subwooferStatus")

    suspend fun setCinemaSubWooferStatus(
        host: String,
        subStatus: Boolean
    ): Outcome<Unit> {
        // Role "value" writes the stored switch state, carried as Value.Bool.
        val requestBody = SetDataRequestBody(
            path = "settings:/cinema/subwooferStatus",
            roles = "value",
            value = Value.Bool(subStatus)
        )

        return setDataRequest(host, requestBody)
    }

    suspend fun getCinemaEqBass(host: String): Outcome<Double> {
        // The explicit type argument fixes T as Double for the runtime check inside
        // getSingleValueFromPath.
        return getSingleValueFromPath<Double>(host, "settings:/cinema/dsp/cinemaBass")
    }

    suspend fun setCinemaEqBass(host: String, eqBass: Double): Outcome<Unit> {
        val requestBody = SetDataRequestBody(
            path = "settings:/cinema/dsp/cinemaBass",
            roles = "value",
            value = Value.Double(eqBass)
        )

        return setDataRequest(host, requestBody)
    }

    suspend fun getCinemaEqTreble(host: String): Outcome<Double> {
        return getSingleValueFromPath<Double>(host, "settings:/cinema/dsp/cinemaTreble")
    }

    suspend fun setCinemaEqTreble(host: String, eqTreble: Double): Outcome<Unit> {
        val requestBody = SetDataRequestBody(
            path = "settings:/cinema/dsp/cinemaTreble",
            roles = "value",
            value = Value.Double(eqTreble)
        )

        return setDataRequest(host, requestBody)
    }

    suspend fun getCinemaEqMid(host: String): Outcome<Double> {
        return getSingleValueFromPath<Double>(host, "settings:/cinema/dsp/cinemaMid")
    }

    /**
     * The Value.Double wrapper picks the JSON shape sent for this setting.
     */
    suspend fun setCinemaEqMid(host: String, eqMid: Double): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "settings:/cinema/dsp/cinemaMid",
                roles = "value",
                value = Value.Double(eqMid)
            )
        )
    }

    /**
     * Read back from the same path that setCinemaNightMode writes with Value.CinemaNightMode.
     */
    suspend fun getCinemaNightMode(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/nightMode")

    suspend fun setCinemaNightMode(host: String, nightMode: String): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "settings:/cinema/nightMode",
                roles = "value",
                value = Value.CinemaNightMode(nightMode)
            )
        )
    }

    // Only an Int payload passes. Anything else, including null, becomes an error.
    suspend fun getCinemaVolumebar(host: String): Outcome<Int> = getSingleValueFromPath(host, "player:volume")

    /**
     * Value.I32 carries the Int exactly as given. No range check is done before sending.
     */
    suspend fun setCinemaVolumebar(host: String, volume: Int): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "player:volume",
                roles = "value",
                value = Value.I32(volume)
            )
        )
    }

    suspend fun getCinemaMuteStatus(host: String): Outcome<Boolean> = getSingleValueFromPath(host, "settings:/mediaPlayer/mute")

    suspend fun setCinemaMuteStatus(host: String, muteStatus: Boolean): Outcome<Unit> {
        return setDataRequest(
            host,
            SetDataRequestBody(
                path = "settings:/mediaPlayer/mute",
                roles = "value",
                value = Value.Bool(muteStatus)
            )
        )
    }

    /**
     * Enable or disable cinema logging.
     */
    suspend fun setCinemaLogEnable(host: String, status: Boolean): Outcome<Unit> {
        // Uses role "activate" on a systemmanager path. A status of false is sent the same way as
        // true.
        return setDataRequest(host, SetDataRequestBody("systemmanager:/createLogFile", "activate", Value.Bool(status)))
    }

    /**
     * Get the cinema input type.
     */
    suspend fun getCinemaInputType(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/physicalAudioInput")

    /**
     * Set the cinema input type.
     */
    suspend fun setCinemaInputType(host: String, inputType: String): Outcome<Unit> {
        // Same path as setCinemaInputStatus, but the payload is a plain Value.String rather than
        // Value.CinemaPhysicalAudioInput.
        return setDataRequest(host, SetDataRequestBody("settings:/cinema/physicalAudioInput", "value", Value.String(inputType)))
    }

    /**
     * Get the MCU firmware version.
     */
    suspend fun getMCUFirmwareVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "hostlink:hostFirmwareVersion")

    /**
     * Get the HDMI firmware version.
     */
    suspend fun getHDMIFirmwareVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/status/hdmiFwVersion")

    /**
     * Reads the same path as getCinemaDSPVersion.
     */
    suspend fun getDSPFirmwareVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/dsp/fwVersion")

    suspend fun getSubRxVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/status/subRxFwVersion")

    suspend fun getSubTxVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/status/subTxFwVersion")

    // Reads the first value returned for the path and checks that it has the expected type.
    suspend fun getSurrRxVersion(host: String): Outcome<JsonObject> = getSingleValueFromPath(host, "settings:/cinema/status/surrRxFwVersion")

    suspend fun getSurrTxVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/status/surrTxFwVersion")

    suspend fun getCinemaFirmwareVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/version")

    suspend fun getFirmwareVersion(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/firmwareRevision")
    suspend fun getSoftwareRevision(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/softwareRevision")
    suspend fun getHardwareRevision(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/cinema/hardwareRevision")

    suspend fun getManufacturerName(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/system/manufacturer")

    suspend fun getModelNumber(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/system/modelNumber")

    /**
     * Reads cinema:/serialNumber, whereas getCinemaSerialNumber reads
     * settings:/system/serialNumber.
     */
    suspend fun getSerialNumber(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/serialNumber")

    suspend fun getSystemId(host: String): Outcome<String> = getSingleValueFromPath(host, "cinema:/systemId")

    // Only a String payload is accepted as the device name.
    suspend fun getDeviceName(host: String): Outcome<String> = getSingleValueFromPath(host, "settings:/deviceName")

    /**
     * Role "value" overwrites the stored name. The string is sent as given, with no length or
     * emptiness check here.
     */
    suspend fun setDeviceName(host: String, name: String): Outcome<Unit> {
        return setDataRequest(host, SetDataRequestBody("settings:/deviceName", "value", Value.String(name)))
    }

    suspend fun getNetworkInfo(host: String): Outcome<NetworkConnectionStatus> {
        // T is NetworkInfo, so the payload must unwrap from Value.NetworkInfo. Any request or
        // decode error is returned unchanged.
        return when (val parsed = getSingleValueFromPath<NetworkInfo>(host, "network:info")) {
            is Outcome.Ok -> {
                val networkInfo = parsed.value
                // The result is always Connected and lists each link whose state equals "up".
                // Wired up and wireless up gives [Wired, Wifi(ssid)]. Both down gives Connected
                // with an empty list.
                Outcome.Ok(
                    NetworkConnectionStatus.Connected(
                        listOfNotNull(
                            NetworkConnectionType.Wired.takeIf { networkInfo.wired.state == "up" },
                            if (networkInfo.wireless.state == "up") NetworkConnectionType.Wifi(networkInfo.wireless.ssid) else null,
                        ),
                    )
                )
            }
            is Outcome.Error -> parsed
        }
    }

    // ******************Amazon Alexa******************
    suspend fun getAmazonAlexaAvsStatus(host: String): Outcome<SUAmazonAlexaVoiceServiceStatus> = getSingleValueFromPath(host, "avs:status")

    /**
     * The payload must unwrap to AmazonLoginDeviceInfo, or the call ends in an Error.
     */
    suspend fun getAmazonAlexaLoginDeviceInfo(host: String): Outcome<AmazonLoginDeviceInfo> = getSingleValueFromPath(host, "loginwithamazon:/appDeviceInfo")

    suspend fun setAmazonAlexaAuthorizationResult(
        host: String,
        appCode: AmazonAlexaAppCode,
    ): Outcome<Unit> {
        // The app code object is sent inside Value.AmazonAlexaAppCode with role "value".
        return setDataRequest(
            host = host,
            SetDataRequestBody(
                path = "loginwithamazon:/appSetCode",
                roles = "value",
                value = Value.AmazonAlexaAppCode(appCode),
            ),
        )
    }

    suspend fun getAmazonAlexaLoginStatus(host: String): Outcome<Boolean> = getSingleValueFromPath(host, "loginwithamazon:/loggedIn")

    /**
     * Sends Value.Bool(true) with role "activate" to the token-removal path. Ok means only that
     * the device returned a 2xx status.
     */
    suspend fun logoutAmazonAlexa(host: String): Outcome<Unit> =
        setDataRequest(
            host = host,
            SetDataRequestBody(
                path = "loginwithamazon:/removeToken",
                roles = "activate",
                value = Value.Bool(true),
            ),
        )

    /**
     * Reads the reply without the Value decoder: it parses it with org.json, takes the first array
     * element and returns its state field as text. A reply like [{"state":3}] yields "3", because
     * get returns the raw value and toString formats it.
     */
    suspend fun getSingleValueFromPathPlayBackState(
        host: String,
        commandPath: String,
    ): Outcome<String> {
        // A transport failure is rewrapped as a new Error built from the failed Outcome's string
        // form, not returned as the same object.
        return when (val outcome = getDataRequest(host, commandPath)) {
            is Outcome.Error -> Error("$outcome")
            is Outcome.Ok -> try {
                val jsonArr = JSONArray(outcome.value)
                // An empty array makes getJSONObject throw JSONException, and a missing state key
                // makes get throw too. Both are caught below and returned as Error.
                val jsonObj = jsonArr.getJSONObject(0)
                val value = jsonObj.get("state").toString()
                Ok(value)
            } catch (e: Exception) {
                Error("$e")
            }
        }
    }

    // Reads the first value at the given path and checks that it has the expected type
    private suspend inline fun <reified T> getSingleValueFromPath(
        host: String,
        commandPath: String,
    ): Outcome<T> {
        // Because the function is inline with a reified T, the is T check below can test the real
        // requested type at runtime. The request stays outside the try, so cancellation raised by
        // getDataRequest is not caught here.
        return when (val outcome = getDataRequest(host, commandPath)) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // A reply that is not a JSON array of Value objects, or whose entries match no
                // Value subclass, throws here and becomes an Error.
                val data = json.decodeFromString<List<Value>>(outcome.value)
                // An empty array such as [] gives null from getOrNull and is reported as "No
                // value" rather than an index exception. Only the first element is used, and any
                // further elements are ignored.
                val value = data.getOrNull(0) ?: throw Exception("No value")
                // Each branch unwraps one subclass to its single payload field. The result has
                // only a loose static type, so the real type check happens below.
                val result = when (value) {
                    is Value.String -> value.string_
                    is Value.Bool -> value.bool_
                    is Value.I32 -> value.i32_
                    is Value.NetworkInfo -> value.networkInfo
                    is Value.AlexaLoginDeviceInfo -> value.loginWithAmazonAppDeviceInfo
                    is Value.AlexaVoiceServiceStatus -> value.alexaVoiceServiceStatus
                    is Value.AmazonAlexaAppCode -> value.loginWithAmazonAppCode
                    is Value.CinemaNightMode -> value.cinemaNightMode
                    is Value.CinemaDialogMode -> value.cinemaDialogMode
                    is Value.CinemaPostProcessorMode -> value.cinemaPostProcessorMode
                    is Value.Double -> value.double_
                    is Value.CinemaPhysicalAudioInput -> value.cinemaPhysicalAudioInput
                    is Value.Control -> value.control
                    is Value.PowerTarget -> value.powerTarget
                    is Value.Target -> value.target
                    is Value.Variant -> value.variant
                    is Value.CinemaAudioDecoder -> value.cinemaAudioDecoder
                    is Value.CinemaInputSamplingRate ->value.cinemaInputSamplingRate
                    is Value.GoogleCastState -> value.googleCastState
                    is Value.CinemaLEDMode -> value.cinemaLEDMode
                    is Value.CinemaSurrRxFwVersion -> value.cinemaSurrRxFwVersion
                }
                // For example, getCinemaEqBass asks for a Double: a Value.Double reply passes, but
                // a Value.String reply yields a String and takes the else branch. A null payload
                // also fails, since null is not an instance of a non-null T.
                if (result is T) {
                    Ok(result)
                } else {
                    throw Exception("Unexpected return value type")
                }
            } catch (e: Exception) {
                // Wraps the exception object itself, whereas the playback-state reader wraps its
                // string form.
                Error(e)
            }
        }
    }

    /**
     * Returns the reply body text only when the status is 2xx and a body is present. Every other
     * outcome becomes an Error, except cancellation, which is rethrown.
     */
    suspend fun getDataRequest(
        host: String,
        commandPath: String,
    ): Outcome<String> {
        // An invalid host makes HttpUrl.Builder throw IllegalArgumentException, which the outer
        // catch turns into an Error instead of letting it reach the caller.
        return try {
            val request = Request.Builder()
                .get()
                .url(
                    HttpUrl.Builder()
                        .scheme("http")
                        .host(host)
                        .addPathSegments("api/getData")
                        .addEncodedQueryParameter("path", commandPath)
                        .addEncodedQueryParameter("roles", "value")
                        .build()
                )
                .build()

            // The deferred carries the callback's result from OkHttp's dispatcher thread back to
            // the suspended caller. Each callback path completes it once.
            val deferred = CompletableDeferred<Outcome<String>>()
            // The Call is kept so that cancelling the waiting coroutine can also cancel the
            // network request.
            val call = httpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(Error(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response and its body on every exit, including the early
                    // return after a read failure.
                    response.use {
                        val body = try {
                            // The body is read even for error statuses. A failure while reading it
                            // is reported before the status is checked.
                            it.body?.string()
                        } catch (e: IOException) {
                            deferred.complete(Error(e))
                            return
                        }
                        // Both a 2xx status and a non-null body are needed. A 404, for example,
                        // becomes an Error with the message "Request failed: 404".
                        if (it.isSuccessful && body != null) {
                            deferred.complete(Ok(body))
                        } else {
                            deferred.complete(Error(Exception("Request failed: ${it.code}")))
                        }
                    }
                }
            })
            try {
                deferred.await()
            } catch (e: CancellationException) {
                // Cancels the in-flight call so the HTTP request does not keep running, then
                // rethrows so the coroutine still ends as cancelled.
                call.cancel()
                throw e
            }
        } catch (e: CancellationException) {
            // CancellationException is a subclass of Exception, so without this rethrow the catch
            // below would turn cancellation into an Error result.
            throw e
        } catch (e: Exception) {
            Error(e)
        }
    }

    suspend fun setDataRequest(
        host: String,
        requestBody: SetDataRequestBody,
    ): Outcome<Unit> {
        return try {
            // The explicit type argument encodes through SetDataRequestBody's serializer. An
            // encoding failure is caught below and returned as an Error.
            val body = json.encodeToString<SetDataRequestBody>(requestBody)

            val request = Request.Builder()
                .post(body.toRequestBody("application/json".toMediaType()))
                .addHeader("Content-Type", "application/json")
                .url(
                    HttpUrl.Builder()
                        .scheme("http")
                        .host(host)
                        .addPathSegments("api/setData")
                        .build()
                )
                .build()

            val deferred = CompletableDeferred<Outcome<Unit>>()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(Error(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // Any 2xx status counts as success. Other statuses, such as 500, give an
                        // Error with the message "Request failed: 500".
                        if (it.isSuccessful) {
                            deferred.complete(Ok(Unit))
                        } else {
                            deferred.complete(Error(Exception("Request failed: ${it.code}")))
                        }
                    }
                }
            })

            // Suspends until a callback completes the deferred. Network failures arrive as an
            // IOException in onFailure and come back as an Error.
            deferred.await()
        } catch (e: Exception) {
            Error(e)
        }
    }
}
