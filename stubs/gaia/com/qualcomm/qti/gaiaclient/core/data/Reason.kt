// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.data

enum class Reason { NOT_CONNECTED, NOT_SUPPORTED }
