/*
 * Answers the FOTA query by reading the injected LorvevelSDK's isFotaRunning property on every
 * call, caching nothing.
 */
package com.rentenia.sdk.android.api.internal.domain.useCase

import com.lorvevel.sdk.LorvevelSDK
import javax.inject.Inject

class IsFotaRunningUseCaseImpl @Inject constructor(
    private val sdk: LorvevelSDK
) : IsFotaRunningUseCase {

    override fun isFotaRunning(): Boolean {
        return sdk.isFotaRunning
    }
}
