/*
 * Lists the supported products, pairing each with its device template and a list-order weight, and
 * lets callers check whether a given template belongs to any listed product.
 */
package com.mitedex.connect.domain.models.deviceTemplates

import com.mitedex.connect.domain.models.MitedexDeviceTemplate

/**
 * listOrderWeight defaults to 0, so T5TrueWireless, which passes 1, is the only entry with a
 * different weight.
 */
enum class MitedexProducts(val template: MitedexDeviceTemplate, val listOrderWeight: Int = 0) {
    T5TrueWireless(t5TrueWirelessDeviceTemplate, 1),
    T5ANCTrueWireless(t5ANCTrueWirelessDeviceTemplate),
    T5IITrueWireless(t5IITrueWirelessDeviceTemplate),
    T5IISportTrueWireless(t5IISportTrueWirelessDeviceTemplate),
    TheFives(theFivesDeviceTemplate),
    TheSevens(theSevensDeviceTemplate),
    TheNines(theNinesDeviceTemplate),
    TheMclarenNines(theMclarenNinesDeviceTemplate),
    Cinema600(cinema600DeviceTemplate),
    Cinema700(cinema700DeviceTemplate),
    Cinema800(cinema800DeviceTemplate),
    OnePlus(theOnePlusDeviceTemplate),
    ThreePlus(theThreePlusDeviceTemplate),
    Cinema1200(cinema1200DeviceTemplate),
    Austin(theAustinDeviceTemplate),
    Detroit(theDetroitDeviceTemplate),
    Nashville(theNashvilleDeviceTemplate);

    companion object {
        fun hasProductForTemplate(template: MitedexDeviceTemplate): Boolean {
            // Scans the entries in declaration order using ==, so matching follows
            // MitedexDeviceTemplate's equals and stops at the first hit.
            for (products in entries) {
                if (products.template == template) {
                    return true
                }
            }
            // Reached only when no entry's template matches.
            return false
        }
    }
}
