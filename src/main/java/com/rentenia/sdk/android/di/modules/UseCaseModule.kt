/*
 * Binds two application-wide singletons: the FOTA-running check, through its implementation, and
 * the Lorvevel SDK instance.
 */
package com.rentenia.sdk.android.di.modules

import com.lorvevel.sdk.LorvevelSDK
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCase
import com.rentenia.sdk.android.api.internal.domain.useCase.IsFotaRunningUseCaseImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class UseCaseModule {

    /**
     * Dagger builds IsFotaRunningUseCaseImpl from its own binding; this method only exposes it as
     * the interface.
     */
    @Provides
    @Singleton
    fun provideIsFotaRunningUseCase(
        isFotaRunningUseCase: IsFotaRunningUseCaseImpl
    ): IsFotaRunningUseCase {
        return isFotaRunningUseCase
    }

    @Provides
    @Singleton
    fun provideLorvevelSdk(): LorvevelSDK {
        // Exposes the Lorvevel SDK's own instance for injection.
        return LorvevelSDK.getInst()
    }
}
