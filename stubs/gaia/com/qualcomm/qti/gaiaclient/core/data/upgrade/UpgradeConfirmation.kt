// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.data.upgrade

enum class UpgradeConfirmation { COMMIT, BATTERY_LOW_ON_DEVICE, IN_PROGRESS, TRANSFER_COMPLETE, WARNING_FILE_IS_DIFFERENT }
