package com.rentenia.sdk.android.btconvenience.permissions

import android.app.Activity

object PermissionHelperProvider {

    /**
     * Builds a helper for the Activity, which must forward permission results to it.
     */
    fun createPermissionHelper(activity: Activity): PermissionHelper {
        return PermissionHelperInternal(activity)
    }
}
