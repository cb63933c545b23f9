/*
 * Runs setDFUDataBlock1 on main, then reads the component file for selectedFirmwareItem on the
 * caller's dispatcher, then runs setDFUDataBlock2 on main, strictly in that order.
 */
package com.mitedex.connect.ui.deviceupdates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceFirmwareFragmentFives.setDFUDataTask() {
    withContext(Dispatchers.Main) {
        setDFUDataBlock1()
    }

    // Stores the result in selectedComponentFile before block 2 runs.
    selectedComponentFile = readFileFromComponentList(selectedFirmwareItem)

    withContext(Dispatchers.Main) {
        setDFUDataBlock2()
    }
}
