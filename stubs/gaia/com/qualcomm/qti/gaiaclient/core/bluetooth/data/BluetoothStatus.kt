// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.bluetooth.data

enum class BluetoothStatus { IN_PROGRESS, CONNECTION_FAILED, DEVICE_NOT_FOUND, NO_BLUETOOTH }
