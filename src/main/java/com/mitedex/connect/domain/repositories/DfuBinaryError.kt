/*
 * Enumerates the ways that getting a firmware binary can fail.
 */
package com.mitedex.connect.domain.repositories

enum class DfuBinaryError {
    CouldNotFetchFromCloud,
    CouldNotFetchFromLocalDisk,
    CouldNotCreateFile,
    CouldNotCreateFirmwareDirectory,
    InvalidHash,
}
