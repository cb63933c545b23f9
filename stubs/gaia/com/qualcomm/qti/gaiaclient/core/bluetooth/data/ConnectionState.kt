// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.bluetooth.data

enum class ConnectionState { CONNECTED, CONNECTING, DISCONNECTING, DISCONNECTED }
