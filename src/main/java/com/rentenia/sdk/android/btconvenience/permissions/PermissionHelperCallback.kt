/*
 * Receives a permission name paired with a boolean result for it.
 */
package com.rentenia.sdk.android.btconvenience.permissions

typealias PermissionResultCallback = (Pair<String, Boolean>)->Unit
