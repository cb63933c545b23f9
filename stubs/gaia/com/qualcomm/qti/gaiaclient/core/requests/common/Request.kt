// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.requests.common

import android.content.Context

abstract class Request {
    abstract fun run(context: Context)
}
