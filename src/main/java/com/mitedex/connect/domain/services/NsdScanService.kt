/*
 * Declares a network service discovery scan that emits NsdServiceInfo values for a service type;
 * resolveFilter is optional and defaults to null.
 */
package com.mitedex.connect.domain.services

import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.flow.Flow

interface NsdScanService {
    fun scan(serviceType: String, resolveFilter: ((NsdServiceInfo) -> Boolean)? = null): Flow<NsdServiceInfo>
}
