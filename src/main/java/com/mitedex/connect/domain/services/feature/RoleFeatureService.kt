/*
 * Gets a MitedexDeviceRole in two ways: a suspend lookup that returns roles mapped by String key
 * for a product, or directly from a ScanRecord.
 */
package com.mitedex.connect.domain.services.feature

import com.mitedex.connect.domain.models.MitedexDeviceRole
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.utils.Outcome
import com.polidea.rxandroidble2.scan.ScanRecord

interface RoleFeatureService {
    suspend fun getPeripheralRoles(mitedexProduct: MitedexProduct): Outcome<Map<String, MitedexDeviceRole>>
    /**
     * Not suspending and not wrapped in Outcome, so it always returns a role.
     */
    fun getRole(scanRecord: ScanRecord): MitedexDeviceRole
}
