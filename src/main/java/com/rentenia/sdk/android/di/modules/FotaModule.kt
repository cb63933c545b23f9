/*
 * Provides FotaApi by loading FotaDomain by class name and invoking the first entry of its public
 * constructors with the graph's IConnectable and ICommonLogger. The binding is unscoped, so each
 * request creates a new instance.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.IConnectable
import com.rentenia.sdk.android.logger.ICommonLogger

import dagger.Module
import dagger.Provides

@Module
class FotaModule {

    // FotaDomain lives in an optional module, so it is loaded reflectively
    @Provides
    fun getFotaDomain(manager: IConnectable, logger: ICommonLogger): FotaApi {
        // loadClass throws ClassNotFoundException when the class is absent from the classpath.
        return javaClass.classLoader?.loadClass("com.rentenia.sdk.android.api.fota.domain.FotaDomain")
            ?.constructors?.get(0)?.newInstance(manager, logger) as FotaApi
    }

}
