// Stand-in for com.amazon.identity.auth.device.api.authorization.AuthCancellation (Login with
// Amazon SDK, not served): reported when the user leaves the sign-in.
package com.amazon.identity.auth.device.api.authorization

class AuthCancellation
