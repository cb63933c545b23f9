/*
 * Declares a single boolean query for whether FOTA is running.
 */
package com.rentenia.sdk.android.api.internal.domain.useCase

interface IsFotaRunningUseCase {
    fun isFotaRunning(): Boolean
}
