// Stand-in for com.amazon.identity.auth.device.api.authorization.AuthorizeListener (Login with
// Amazon SDK, not served): receives the outcome of AuthorizationManager.authorize.
package com.amazon.identity.auth.device.api.authorization

import com.amazon.identity.auth.device.AuthError

abstract class AuthorizeListener {
    abstract fun onSuccess(result: AuthorizeResult?)
    abstract fun onError(error: AuthError?)
    abstract fun onCancel(cancellation: AuthCancellation?)
}
