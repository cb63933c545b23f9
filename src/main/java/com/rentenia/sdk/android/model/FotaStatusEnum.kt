/*
 * Plain status constants with no fields; their ordinals follow declaration order.
 */
package com.rentenia.sdk.android.model

enum class FotaStatusEnum {
    STARTED, PROGRESS, ERROR, DEVICE_REBOOTING, COMPLETED, COMMIT, LOW_BATTERY
}
