/*
 * Serializable wrapper whose wifiList field carries the scanned networks as ScanListNetwork
 * entries.
 */
package com.mitedex.connect.data.services.feature

import kotlinx.serialization.Serializable

@Serializable
internal data class ScanListResponse(val wifiList: List<ScanListNetwork>)
