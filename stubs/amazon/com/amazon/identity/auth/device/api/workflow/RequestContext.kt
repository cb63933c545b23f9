// Stand-in for com.amazon.identity.auth.device.api.workflow.RequestContext (Login with Amazon
// SDK, not served): ties sign-in requests to the app and holds their listeners.
package com.amazon.identity.auth.device.api.workflow

import android.content.Context
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener

class RequestContext private constructor(val packageName: String) {
    internal val listeners = mutableListOf<AuthorizeListener>()

    fun registerListener(listener: AuthorizeListener) {
        listeners.add(listener)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = RequestContext(context.packageName)
    }
}
