/*
 * Links the active hub to Amazon Alexa Voice Service through Login with Amazon and the hub's own
 * API. A listener registered once at construction turns each authorization callback into an
 * Outcome on a one-slot broadcast channel. connectToAvs reads the hub's login device info, starts
 * authorization with a code challenge, waits for the first channel result, passes the
 * authorization code to the hub, then polls the hub's AVS status. initWithConnectionService must
 * run before any suspend method, since each one reads the current device IP from that service.
 */
package com.mitedex.connect.data.services.feature

import android.content.Context
import android.util.Base64

import com.amazon.identity.auth.device.AuthError
import com.amazon.identity.auth.device.api.authorization.AuthCancellation
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult
import com.amazon.identity.auth.device.api.authorization.ScopeFactory
import com.amazon.identity.auth.device.api.workflow.RequestContext
import com.mitedex.connect.data.services.AmazonAlexaAppCode
import com.mitedex.connect.data.services.SUAmazonAlexaVoiceServiceStatus
import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.domain.services.feature.AmazonAlexaAuthorizeResult
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.services.feature.AmazonAlexaFeatureService
import com.mitedex.connect.domain.utils.consumeFirst
import com.milania.oskit.utils.Outcome

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BroadcastChannel

import org.json.JSONObject

/**
 * StreamUnlimited network hub data layer.
 */
class StreamUnlimitedAmazonAlexaFeatureService(
    private val context: Context,
    private val apiService: StreamUnlimitedApiService,
) : AmazonAlexaFeatureService {
    /**
     * Set only by initWithConnectionService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectionService: StreamUnlimitedConnectionFeatureService

    private var requestContext: RequestContext = RequestContext.create(context)
    /**
     * Carries each authorization callback's Outcome to connectToAvs, which takes one result per
     * call with consumeFirst.
     */
    private val loginChannel = BroadcastChannel<Outcome<AmazonAlexaAuthorizeResult>>(1)

    init {
        requestContext.registerListener(object : AuthorizeListener() {
            override fun onSuccess(result: AuthorizeResult?) {
                // A null result is still reported as an Error, so a waiting connectToAvs call gets
                // an answer instead of none.
                if (result == null) {
                    loginChannel.offer(Outcome.Error("Invalid Authorization Result"))
                    return
                }

                // Missing token, code or client id fields become empty strings; the redirect URI
                // is passed through as given.
                AmazonAlexaAuthorizeResult(
                    accessToken = result.accessToken ?: "",
                    authorizationCode = result.authorizationCode ?: "",
                    clientId = result.clientId ?: "",
                    redirectUri = result.redirectURI,
                ).also { loginChannel.offer(Outcome.Ok(it)) }
            }

            override fun onError(error: AuthError?) {
                // A null error is sent as Unit, so the waiting caller still sees an Error rather
                // than nothing.
                loginChannel.offer(Outcome.Error(error ?: Unit))
            }

            override fun onCancel(cancellation: AuthCancellation?) {
                // Cancelling the login is treated like a failure and ends connectToAvs with an
                // Error.
                loginChannel.offer(Outcome.Error(cancellation ?: Unit))
            }
        })
    }

    /**
     * Init AmazonAlexaFeatureService. Provide ConnectionFeatureService after instantiation.
     */
    fun initWithConnectionService(connectionService: StreamUnlimitedConnectionFeatureService) {
        this.connectionService = connectionService
    }

    /**
     * Attempt to connect to the current active connection device hub to Amazon Alexa Voice Service.
     * If connection method returns [Outcome.Ok], then a connection was made. If [Outcome.Error] is returned, then a
     * connection to Amazon could not be made.
     */
    override suspend fun connectToAvs(): Outcome<Unit> {
        // The hub supplies the serial number and product id for the device scope, and the hex hash
        // used for the code challenge.
        val deviceInfoOutcome = apiService.getAmazonAlexaLoginDeviceInfo(connectionService.currentDeviceIp)
        if (deviceInfoOutcome !is Outcome.Ok) return Outcome.Error("Could not get Amazon login device info")
        val amazonLoginDeviceInfo = deviceInfoOutcome.value

        try {
            // Builds {"productInstanceAttributes":{"deviceSerialNumber":serial},"productID":id} as
            // the data for the alexa:all scope.
            val deviceScope = JSONObject()
                .put("productInstanceAttributes", JSONObject()
                    .put("deviceSerialNumber", amazonLoginDeviceInfo.serialNumber))
                .put("productID", amazonLoginDeviceInfo.productId)

            val alexaAllScope = ScopeFactory.scopeNamed("alexa:all", deviceScope)
            val preAuthScope = ScopeFactory.scopeNamed("alexa:voice_service:pre_auth")

            val request = AuthorizeRequest.Builder(requestContext)
                .addScopes(alexaAllScope, preAuthScope)
                .build()

            // The hub keeps the code verifier, and the app only sends its hash. The hex hash is
            // turned into unpadded URL-safe Base64, so "0aff" becomes bytes 0x0A 0xFF and then
            // "Cv8". A character that is not hex makes the conversion throw, and the catch below
            // returns that as an Error.
            request.setCodeChallenge(hexToBase64(amazonLoginDeviceInfo.codeVerifierHash))
            request.setCodeChallengeMethod("S256")
            request.setGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE)
            AuthorizationManager.authorize(request)

            // Suspends until the listener offers the result of the authorize call started just
            // above.
            val authorizeResultOutcome = loginChannel.consumeFirst()
            if (authorizeResultOutcome is Outcome.Error) return authorizeResultOutcome
            val authorizeResult = (authorizeResultOutcome as Outcome.Ok).value

            val codes = AmazonAlexaAppCode(
                clientId = authorizeResult.clientId,
                code = authorizeResult.authorizationCode,
                redirectUri = authorizeResult.redirectUri,
            )

            // Hands the client id, authorization code and redirect URI to the hub. An API error
            // here ends the connect attempt.
            val authorizationResultOutcome = apiService.setAmazonAlexaAuthorizationResult(connectionService.currentDeviceIp, codes)
            if (authorizationResultOutcome is Outcome.Error) return authorizationResultOutcome

            val retries = 3
            // Polls the hub up to three times, two seconds apart, returning Ok as soon as it
            // reports Okay. The last poll's error or status is returned when none reports Okay.
            repeat(retries) { attempt ->
                delay(2000)
                // An error or a non-Okay status on the first two polls is ignored and polling
                // continues.
                when (val avsStatus = apiService.getAmazonAlexaAvsStatus(connectionService.currentDeviceIp)) {
                    is Outcome.Error -> if (attempt == retries - 1) return avsStatus
                    is Outcome.Ok -> when (avsStatus.value) {
                        SUAmazonAlexaVoiceServiceStatus.Okay -> return Outcome.Ok(Unit)
                        else -> if (attempt == retries - 1) return Outcome.Error(avsStatus.value)
                    }
                }
            }
        } catch (e: Exception) {
            // JSON, hex-parsing and API exceptions come back as an Error instead of being thrown
            // to the caller.
            return Outcome.Error(e)
        }

        return Outcome.Error(Unit)
    }

    /**
     * Method to check if the current connected hub is currently connected to Amazon Alexa Voice Service.
     */
    override suspend fun getAvsConnectionStatus(): Outcome<AmazonAlexaConnectionStatus> = when (val result = apiService.getAmazonAlexaAvsStatus(connectionService.currentDeviceIp)) {
        is Outcome.Ok -> when (result.value) {
            // Only Okay counts as Connected. Every other hub status maps to Disconnected, while an
            // API error is returned unchanged.
            SUAmazonAlexaVoiceServiceStatus.Okay -> Outcome.Ok(AmazonAlexaConnectionStatus.Connected)
            else -> Outcome.Ok(AmazonAlexaConnectionStatus.Disconnected)
        }
        is Outcome.Error -> result
    }

    /**
     * Logs the hub out of Alexa after a one-second delay and returns the hub call's Outcome as it
     * is.
     */
    override suspend fun disconnectFromAvs(): Outcome<Unit> {
        // Short pause before sending the logout request to the device
        delay(1000)
        return apiService.logoutAmazonAlexa(connectionService.currentDeviceIp)
    }

    /**
     * Tiny helper to turn hexadecimal values to URL-safe Base64 without padding. It is not a full solution, but this
     * is only used to convert the code verifier hash.
     */
    private fun hexToBase64(hex: String): String =
        hex
            .chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
            .let { Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
            .split("=")[0]
            .replace("+", "-")
            .replace("/", "_")
}
