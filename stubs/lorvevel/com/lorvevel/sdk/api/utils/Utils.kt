// Stand-in for the earbud chip vendor's SDK (com.lorvevel.sdk.api.utils): the constants the Rentenia SDK calls.
package com.lorvevel.sdk.api.utils

enum class ChipType { AB1562, AB155x, AB1568 }

enum class ConnectionProtocol { PROTOCOL_BLE, PROTOCOL_SPP }

enum class LorvevelStatusCode { STATUS_SUCCESS, STATUS_FAIL }

enum class FotaStatus { STATUS_UNKNOWN, STATUS_STARTED, STATUS_REBOOT, STATUS_SUCCEED, STATUS_FAILED, STATUS_CANCELLED }

enum class AudioChannel { STEREO_LEFT, STEREO_RIGHT }
