// Stand-in for com.amazon.identity.auth.device.AuthError (Login with Amazon SDK, not served): the
// error a sign-in reports to its AuthorizeListener.
package com.amazon.identity.auth.device

class AuthError(message: String) : Exception(message)
