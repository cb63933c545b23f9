package com.mitedex.connect.data.services.feature

private const val ABORT_TIMEOUT = 10000L

/**
 * The service, write and read UUIDs differ only in their first group.
 */
private const val BLE_UUID_SERVICE = "e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1"
private const val BLE_UUID_SERVICE_WRITE = "e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1"
private const val BLE_UUID_SERVICE_READ = "e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1"
