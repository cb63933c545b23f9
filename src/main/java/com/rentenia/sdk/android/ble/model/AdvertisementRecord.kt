package com.rentenia.sdk.android.ble.model

/**
 * One record of a device's advertising data: the bytes after its length and type.
 */
class AdvertisementRecord(val data: ByteArray)
