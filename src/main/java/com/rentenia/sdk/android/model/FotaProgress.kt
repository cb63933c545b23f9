/*
 * One FOTA progress update. The value and errorCode both default to -1, and PROGRESS_UNDEFINED
 * marks an unknown value.
 */
package com.rentenia.sdk.android.model

data class FotaProgress(val value: Float = PROGRESS_UNDEFINED,
                        val status: FotaStatus,
                        val errorCode: Int? = -1,
                        val message: String? = null) {
    companion object {
        const val PROGRESS_UNDEFINED = -1f
    }
}
