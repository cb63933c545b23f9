// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.requests

import android.content.Context
import com.qualcomm.qti.gaiaclient.core.requests.common.Request

class RequestManager {
    fun request(context: Context, request: Request) = request.run(context)
}
