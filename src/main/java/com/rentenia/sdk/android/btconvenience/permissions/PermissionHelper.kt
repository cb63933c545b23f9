package com.rentenia.sdk.android.btconvenience.permissions

import androidx.core.app.ActivityCompat

/**
 * PermissionHelper sends permission requests to the system one request at a time: the next
 * request is sent only after the previous one returns results.
 */
interface PermissionHelper: ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request a single permission. Will result in a permission being sent to system dialog.
     * @param permission Permission to be requested.
     * @param callback Callback to forward the result to when permission request has been answered.
     */
    fun requestPermission(permission: String, callback: PermissionResultCallback)

    /**
     * Request for all permissions given as argument.
     * @param permissions Permissions to be requested.
     * @param callback Callback to forward each of the results to when permission request has been
     * answered.
     */
    fun requestPermissions(permissions: Array<String>, callback: PermissionResultCallback)

    /**
     * @param permission Permission to check.
     * @return True if the permission is already granted.
     */
    fun hasPermission(permission: String): Boolean

    /**
     * @param permissions Permission to check.
     * @return True if all Permissions were granted.
     */
    fun hasAllPermissions(permissions: Array<String>): Boolean

    /**
     * @param permissions Permissions to check.
     * @param callback Callback to forward each of permission grant results through.
     */
    fun hasPermissions(permissions: Array<String>, callback: PermissionResultCallback)

    /**
     * @param permission Permission to check.
     * @return True if you should show rationale dialog for the permission.
     */
    fun shouldShowRationale(permission: String): Boolean

    /**
     * @param permissions Permissions to check.
     * @param callback Callback to forward each of permission rationale results through.
     */
    fun shouldShowRationale(permissions: Array<String>, callback: PermissionResultCallback)
}
