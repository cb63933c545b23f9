/*
 * Gets a MitedexDevicePosition in two ways: a suspend lookup that returns positions mapped by
 * String key for a product, or directly from a ScanRecord.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexDevicePosition
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.scan.ScanRecord

interface PositionFeatureService {
    suspend fun getPeripheralPositions(mitedexProduct: MitedexProduct): Outcome<Map<String, MitedexDevicePosition>>
    /**
     * Not suspending and not wrapped in Outcome, so it must return a position for any record it is
     * given.
     */
    fun getPosition(scanRecord: ScanRecord): MitedexDevicePosition
}
