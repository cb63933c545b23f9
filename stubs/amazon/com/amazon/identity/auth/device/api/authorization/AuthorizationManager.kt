// Stand-in for com.amazon.identity.auth.device.api.authorization.AuthorizationManager (Login with
// Amazon SDK, not served). The Amazon sign-in page is not rebuilt: every request is granted at
// once, so the app's code runs on. A code grant gets a fresh authorization code, any other grant
// an access token; the answer reaches the request context's listeners on the main thread, after
// authorize has returned, as the real sign-in page's would.
package com.amazon.identity.auth.device.api.authorization

import android.os.Handler
import android.os.Looper
import com.amazon.identity.auth.device.AuthError
import java.util.UUID

object AuthorizationManager {
    @JvmStatic
    fun authorize(request: AuthorizeRequest) {
        val context = request.requestContext
        Handler(Looper.getMainLooper()).post {
            val listeners = context.listeners.toList()
            if (request.scopes.isEmpty()) {
                listeners.forEach { it.onError(AuthError("No scope requested")) }
                return@post
            }
            val token = UUID.randomUUID().toString()
            val isCodeGrant = request.grantType == AuthorizeRequest.GrantType.AUTHORIZATION_CODE
            val result = AuthorizeResult(
                accessToken = if (isCodeGrant) null else token,
                authorizationCode = if (isCodeGrant) token else null,
                clientId = context.packageName,
                redirectURI = "amzn://" + context.packageName
            )
            listeners.forEach { it.onSuccess(result) }
        }
    }
}
