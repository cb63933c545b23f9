package com.rentenia.sdk.android.api.internal.encryption

/**
 * File encryption with the stored keys.
 */
interface EncryptApi
