/*
 * Dagger module that builds the SDK's file, key, encryption and key-management services from the
 * Context and from each other. The three ApiScope providers keep one FileManagementApi, one KeyApi
 * and one EncryptApi per scoped component. The shared key and file objects are passed into both
 * the encryption and the key-management objects. The key-management provider is unscoped and
 * builds a fresh object on every injection.
 */
package com.rentenia.sdk.android.di.modules

import android.content.Context
import com.rentenia.sdk.android.api.internal.domain.KeyDomain
import com.rentenia.sdk.android.api.internal.encryption.EncryptApi
import com.rentenia.sdk.android.api.internal.encryption.EncryptApiImpl
import com.rentenia.sdk.android.api.internal.encryption.KeyApi
import com.rentenia.sdk.android.api.internal.encryption.KeyApiImpl
import com.rentenia.sdk.android.api.internal.encryption.KeyManagementApi
import com.rentenia.sdk.android.api.internal.encryption.KeyManagementApiImpl
import com.rentenia.sdk.android.api.internal.files.FileManagementApi
import com.rentenia.sdk.android.api.internal.files.FileManagementApiImpl
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.di.scopes.ApiScope
import dagger.Module
import dagger.Provides

@Module
class ApiModule {

    @ApiScope
    @Provides
    fun getFileManagementApi(preferencesApi: PreferencesApi, context: Context): FileManagementApi = FileManagementApiImpl(
            preferencesApi, context)

    @ApiScope
    @Provides
    fun getKeyApi(context: Context): KeyApi = KeyApiImpl(context)

    /**
     * Gets the same scoped KeyApi and FileManagementApi instances that the key-management provider
     * receives.
     */
    @ApiScope
    @Provides
    fun getEncryptApi(context: Context, keyApi: KeyApi, fileManagementApi: FileManagementApi): EncryptApi = EncryptApiImpl(
            context, keyApi, fileManagementApi)

    /**
     * Unscoped, so every injection builds a new KeyManagementApiImpl, while its KeyApi and
     * FileManagementApi still come from the scoped providers above.
     */
    @Provides
    fun getKeyManagementApi(context: Context, keyDomain: KeyDomain, keyApi: KeyApi, fileManagementApi: FileManagementApi): KeyManagementApi {
        val api = KeyManagementApiImpl(
                context, keyApi, fileManagementApi)
        // The domain is set right after construction and before the return, so no injected
        // instance is left without a domain.
        api.setDomain(keyDomain)
        return api
    }
}
