/*
 * Queues Android runtime permission requests for one Activity and sends them to the system one
 * batch at a time. Callers register callbacks per permission in a shared map, and each first
 * request schedules a task on a single daemon thread. That task takes a one-permit semaphore and
 * then asks for every pending permission. The Activity must forward onRequestPermissionsResult
 * here, which runs the callbacks, schedules another round if permissions remain and releases the
 * permit; if no result arrives, later rounds stay blocked.
 */
package com.rentenia.sdk.android.btconvenience.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import java.lang.ref.WeakReference
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

internal class PermissionHelperInternal(callingActivity: Activity): PermissionHelper {

    private val activityReference = WeakReference(callingActivity)
    private val activity = activityReference.get() ?: throw NullPointerException("Activity was removed by GC")
    private val requests = mutableMapOf<String, MutableList<PermissionResultCallback>>()
    /**
     * The generator is seeded, so every instance gets the same code, between 0 and 998; results
     * carrying any other code are ignored.
     */
    private val requestCode = Random(42).nextInt(999)
    /**
     * The single fair permit limits the system to one outstanding request, taken by scheduled
     * tasks and returned by results or by an empty run.
     */
    private val semaphore = Semaphore(1, true)
    private val executor = Executors.newSingleThreadExecutor { r ->
        val result = Thread(r)
        result.name = "PermissionHelperDaemon$requestCode"
        result.isDaemon = true
        result
    }

    override fun requestPermission(permission: String, callback: PermissionResultCallback) {
        synchronized(requests) {
        // A repeat request for a pending permission only adds a callback: two calls for permission
        // A before its result give one task, and both callbacks fire on the one result.
        if(requests.containsKey(permission)) {
            requests[permission]?.add(callback)
        } else {
            requests[permission] = mutableListOf(callback)
            scheduleForExecution(requestPermissionsAction)
        }
        }
    }

    override fun requestPermissions(permissions: Array<String>, callback: PermissionResultCallback) {
        permissions.forEach { requestPermission(it, callback) }
    }

    override fun hasPermission(permission: String): Boolean {
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(activity.baseContext, permission) == PackageManager.PERMISSION_GRANTED
        } else {
            PermissionChecker.checkSelfPermission(activity.baseContext, permission) == PermissionChecker.PERMISSION_GRANTED
        }
    }

    override fun hasAllPermissions(permissions: Array<String>): Boolean {
        return !permissions.any { !hasPermission(it) }
    }

    override fun hasPermissions(permissions: Array<String>, callback: PermissionResultCallback) {
        permissions.forEach { callback.invoke(Pair(it, hasPermission(it))) }
    }

    override fun shouldShowRationale(permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    override fun shouldShowRationale(permissions: Array<String>, callback: PermissionResultCallback) {
        permissions.forEach { callback.invoke(Pair(it, shouldShowRationale(it))) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == this.requestCode) {
            if(grantResults.isNotEmpty()) {
                grantResults.indices.forEach {
                    val permission = permissions[it]
                    // Unknown result codes skip the permission, leaving its callbacks in the map
                    // for the next round.
                    val result = when(grantResults[it]) {
                        PackageManager.PERMISSION_GRANTED -> Pair(permission, true)
                        PackageManager.PERMISSION_DENIED -> Pair(permission, false)
                        else -> return@forEach
                    }

                    // Removal happens under the lock, but callbacks run outside it, on the thread
                    // that delivers the result.
                    synchronized(requests) { requests.remove(permission) }?.forEach { callback -> callback.invoke(result) }
                }
            }

            // Permissions added during the round, or skipped above, start another round; its task
            // waits until the release below.
            if(synchronized(requests) { requests.isNotEmpty() }) {
                scheduleForExecution(requestPermissionsAction)
            }
            semaphore.release()
        }
    }


    /**
     * Several tasks can be queued, so a later one may find the map already emptied by an earlier
     * round.
     */
    private val requestPermissionsAction = {
        if(synchronized(requests) { requests.isNotEmpty() }) {
            val query = synchronized(requests) { requests.keys.toTypedArray() }
            ActivityCompat.requestPermissions(activity, query, requestCode)
        } else {
            // Nothing to request, so no result will arrive to release the semaphore
            semaphore.release()
        }
    }


    private fun scheduleForExecution(action: ()->Unit) {
        executor.execute {
            // Acquiring on the worker thread keeps callers from blocking; only the worker waits
            // for the previous round to finish.
            semaphore.acquire()
            action.invoke()
        }
    }
}
