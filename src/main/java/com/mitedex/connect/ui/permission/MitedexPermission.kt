/*
 * Holds the display data for one Android runtime permission row and builds it from a permission
 * string. The Builder chooses the title, description and icon for each known permission, reads the
 * text from the given Context and carries over the granted flag it is passed; the permission list
 * adapter then shows the result.
 */
package com.mitedex.connect.ui.permission

import android.Manifest
import android.content.Context
import androidx.annotation.DrawableRes
import com.mitedex.connect.R

/**
 * Data class represents an Android OS permission
 *
 */
data class MitedexPermission(
        val permissionTitle: String = "",
        val permissionDescription: String = "",
        val permissionType: String = "",
        @DrawableRes val icon: Int = 0,
        val enabled: Boolean = false) {

    /**
     * Has no state, so creating a new Builder for each build call, as the permission fragment
     * does, works.
     */
    class Builder {
        fun build(permission: String, enabled: Boolean, context: Context): MitedexPermission {
            // An unknown permission string gives the all-default instance: empty strings, icon 0
            // and enabled false, so it counts as not granted.
            return when (permission) {
                // Each known case stores the raw permission string in permissionType, because that
                // value is later passed to requestPermissions.
                Manifest.permission.ACCESS_FINE_LOCATION -> MitedexPermission(
                        permissionType = permission,
                        permissionTitle = context.getString(R.string.location_title),
                        permissionDescription = context.getString(R.string.location_subtitle),
                        icon = R.drawable.ic_location_copper,
                        enabled = enabled)

                // The Bluetooth connect and scan cases reuse the location description and icon;
                // only the title differs between them.
                Manifest.permission.BLUETOOTH_CONNECT -> MitedexPermission(
                        permissionType = permission,
                        permissionTitle = context.getString(R.string.nearby_devices_connect),
                        permissionDescription = context.getString(R.string.location_subtitle),
                        icon = R.drawable.ic_location_copper,
                        enabled = enabled)

                Manifest.permission.BLUETOOTH_SCAN -> MitedexPermission(
                        permissionType = permission,
                        permissionTitle = context.getString(R.string.nearby_devices_scan),
                        permissionDescription = context.getString(R.string.location_subtitle),
                        icon = R.drawable.ic_location_copper,
                        enabled = enabled)

                else -> MitedexPermission()
            }
        }
    }
}
