package com.mitedex.connect.data.services

import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Error
import com.milania.oskit.utils.Outcome.Ok
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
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

// Reads and writes device values through the StreamUnlimited HTTP getData/setData API.
class StreamUnlimitedApiService(
    private val httpClient: OkHttpClient,
) {

    suspend fun getSingleValueFromPathPlayBackState(
        host: String,
        commandPath: String,
    ): Outcome<String, String> {
        return when (val outcome = getDataRequest(host, commandPath)) {
            is Outcome.Error -> Error("$outcome")
            is Outcome.Ok -> try {
                val jsonArr = JSONArray(outcome.value)
                // Only the first element is read. An empty array or a missing "state" key throws,
                // and the catch below reports it as an error string.
                val jsonObj = jsonArr.getJSONObject(0)
                val value = jsonObj.get("state").toString()
                Ok(value)
            } catch (e: Exception) {
                Error("$e")
            }
        }
    }

    private suspend inline fun <reified T> getSingleValueFromPath(
        host: String,
        commandPath: String,
    ): Outcome<T, Any> {
        return when (val outcome = getDataRequest(host, commandPath)) {
            is Outcome.Error -> outcome
            is Outcome.Ok -> try {
                // ignoreUnknownKeys lets extra fields in the device reply pass without failing the
                // decode.
                val data = Json { ignoreUnknownKeys = true }.decodeFromString<List<Value>>(outcome.value)
                // An empty array from the device becomes an Error("No value") instead of an index
                // exception.
                val value = data.getOrNull(0) ?: throw Exception("No value")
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
                // The reified check turns a type mismatch into an Error rather than a later
                // ClassCastException. For example, asking for Boolean when the device returns an
                // i32_ value fails here.
                if (result is T) {
                    Ok(result)
                } else {
                    throw Exception("Unexpected return value type")
                }
            } catch (e: Exception) {
                Error(e)
            }
        }
    }

    suspend fun getDataRequest(
        host: String,
        commandPath: String,
    ): Outcome<String, Any> {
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

            val deferred = CompletableDeferred<Outcome<String, Any>>()
            // The enqueue callback runs on the client's thread. The deferred carries its result
            // back to the suspended caller, and the first complete call wins.
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(Error(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // The body is read inside use, before the response is closed. A successful
                        // status with no body still counts as an error.
                        val body = it.body?.string()
                        if (it.isSuccessful && body != null) {
                            deferred.complete(Ok(body))
                        } else {
                            deferred.complete(Error(Exception("Request failed: ${it.code}")))
                        }
                    }
                }
            })
            deferred.await()
        } catch (e: Exception) {
            Error(e)
        }
    }

    suspend fun setDataRequest(
        host: String,
        requestBody: SetDataRequestBody,
    ): Outcome<Unit, Any> {
        return try {
            // encodeDefaults is set so fields left at their default values are still sent to the
            // device.
            val body =
                Json { encodeDefaults = true }.encodeToString<SetDataRequestBody>(requestBody)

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

            val deferred = CompletableDeferred<Outcome<Unit, Any>>()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(Error(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // Only the HTTP status decides success, and the response body is ignored.
                        if (it.isSuccessful) {
                            deferred.complete(Ok(Unit))
                        } else {
                            deferred.complete(Error(Exception("Request failed: ${it.code}")))
                        }
                    }
                }
            })

            deferred.await()
        } catch (e: Exception) {
            Error(e)
        }
    }
}
