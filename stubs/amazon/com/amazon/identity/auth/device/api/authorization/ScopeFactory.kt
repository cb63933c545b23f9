// Stand-in for com.amazon.identity.auth.device.api.authorization.ScopeFactory and Scope (Login
// with Amazon SDK, not served): a named permission with optional scope data.
package com.amazon.identity.auth.device.api.authorization

import org.json.JSONObject

class Scope(val name: String, val scopeData: JSONObject?)

object ScopeFactory {
    @JvmStatic
    @JvmOverloads
    fun scopeNamed(name: String, scopeData: JSONObject? = null) = Scope(name, scopeData)
}
