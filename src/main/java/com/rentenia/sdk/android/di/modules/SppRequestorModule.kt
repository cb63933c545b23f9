/*
 * Provides the SPP data requestor and the audio requestor, both ApiScope-scoped, so each is shared
 * within one component. Neither gets a device here; the SppRemoteStateModule providers assign it.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.requestor.AudioRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.SppDataRequestor
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class SppRequestorModule {

    @ApiScope
    @Provides
    @Named("SppDataRequestor")
    fun provideRequestor(): IDataRequestor {
        CommonLogger.logWarning("provideRequestor")
        return SppDataRequestor()
    }

    @ApiScope
    @Provides
    fun provideAudioRequestor(): AudioRequestor {
        return AudioRequestor()
    }

}
