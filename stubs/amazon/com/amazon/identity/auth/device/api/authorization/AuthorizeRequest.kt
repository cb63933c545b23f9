// Stand-in for com.amazon.identity.auth.device.api.authorization.AuthorizeRequest (Login with
// Amazon SDK, not served): the scopes and code-grant settings of one sign-in.
package com.amazon.identity.auth.device.api.authorization

import com.amazon.identity.auth.device.api.workflow.RequestContext

class AuthorizeRequest private constructor(val requestContext: RequestContext, val scopes: List<Scope>) {
    var codeChallenge: String? = null
        private set
    var codeChallengeMethod: String? = null
        private set
    var grantType = GrantType.ACCESS_TOKEN
        private set

    fun setCodeChallenge(codeChallenge: String) {
        this.codeChallenge = codeChallenge
    }

    fun setCodeChallengeMethod(method: String) {
        codeChallengeMethod = method
    }

    fun setGrantType(grantType: GrantType) {
        this.grantType = grantType
    }

    enum class GrantType { ACCESS_TOKEN, AUTHORIZATION_CODE }

    class Builder(private val requestContext: RequestContext) {
        private val scopes = mutableListOf<Scope>()

        fun addScopes(vararg scopes: Scope) = apply { this.scopes.addAll(scopes) }

        fun build() = AuthorizeRequest(requestContext, scopes.toList())
    }
}
