// Stand-in for com.amazon.identity.auth.device.api.authorization.AuthorizeResult (Login with
// Amazon SDK, not served): what a granted sign-in hands back.
package com.amazon.identity.auth.device.api.authorization

class AuthorizeResult(
    val accessToken: String?,
    val authorizationCode: String?,
    val clientId: String?,
    val redirectURI: String
)
