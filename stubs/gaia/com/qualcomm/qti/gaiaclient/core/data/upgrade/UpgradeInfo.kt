// Stand-in for the Qualcomm GAIA v3 client (com.qualcomm.qti.gaiaclient.core, not served).
package com.qualcomm.qti.gaiaclient.core.data.upgrade

class UpgradeInfo(
    val type: UpgradeInfoType,
    val state: UpgradeState? = null,
    val uploadProgress: Double = 0.0,
    val confirmation: UpgradeConfirmation? = null,
)
