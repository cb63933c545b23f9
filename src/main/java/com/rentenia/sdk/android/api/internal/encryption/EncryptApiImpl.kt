/*
 * Implements EncryptApi, keeping the app context, the key store and file management as its fields.
 */
package com.rentenia.sdk.android.api.internal.encryption

import android.content.Context
import com.rentenia.sdk.android.api.internal.files.FileManagementApi

class EncryptApiImpl(
    private val context: Context,
    private val keyApi: KeyApi,
    private val fileManagementApi: FileManagementApi
) : EncryptApi
