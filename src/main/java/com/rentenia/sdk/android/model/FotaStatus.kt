/*
 * The stages a FOTA update reports through FotaProgress.
 */
package com.rentenia.sdk.android.model

enum class FotaStatus {
    STARTED, PROGRESS, ERROR, DEVICE_REBOOTING, COMPLETED
}
