/*
 * Launch arguments for the manual connection screen: whether it runs inside device setup, and
 * which connection method to show.
 */
package com.mitedex.connect.ui.networkconnection

import android.os.Parcelable
import com.mitedex.connect.domain.services.feature.NetworkConnectionMethod
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NetworkConnectionManualFragmentArgs(
    val isInSetup: Boolean = false,
    val connectionMethod: NetworkConnectionMethod = NetworkConnectionMethod.Wired
): Parcelable
