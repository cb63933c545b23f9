// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.data.upgrade

enum class ErrorStatus { GAIA_INITIALISATION_ERROR, NOT_CONNECTED }
