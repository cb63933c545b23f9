/*
 * Declares the firmware data operations. The two list fetches return plain lists of Firmware or
 * NewFirmware, not Outcome values. getFirmwareBinary turns one NewFirmware into an Outcome holding
 * a File.
 */
package com.mitedex.connect.domain.repositories

import com.milania.oskit.utils.Outcome
import java.io.File

interface FirmwareRepository {
    suspend fun fetchFirmwareList(serialNumber: String, productId: String): List<Firmware>
    suspend fun fetchV3FirmwareList(
        macAddress: String,
        authToken: String,
    ): List<NewFirmware>

    suspend fun sendSoftwareUpdateRequest(
        productId: String,
        firstName: String,
        lastName: String,
        email: String,
        downloadPath: String,
    ): Outcome<Unit>
    /**
     * Takes the NewFirmware type returned by fetchV3FirmwareList, not the Firmware type returned
     * by fetchFirmwareList.
     */
    suspend fun getFirmwareBinary(firmware: NewFirmware): Outcome<File>
}
