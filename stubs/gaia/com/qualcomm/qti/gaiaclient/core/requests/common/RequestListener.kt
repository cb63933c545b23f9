// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.requests.common

interface RequestListener<P, R, E> {
    fun onProgress(progress: P?)
    fun onComplete(result: R?)
    fun onError(error: E?)
}
