/*
 * Feeds hand-built pushes to the app's notification extension and counts what the Android
 * notification manager ends up showing. receive() wraps each data object in a OneSignal-shaped
 * payload, builds the SDK's notification and controller through reflection, and passes the
 * controller's received event to NotificationServiceExtension. The test sets the user's products
 * first, sends four pushes, then polls shown() until a notification appears. It expects exactly
 * one notification in the end, with a 30-second timeout.
 */
package com.mitedex.connect.jobsa

import android.app.NotificationManager
import android.content.Context
import com.mitedex.connect.JobTest
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.ui.NotificationServiceExtension
import com.onesignal.OSNotification
import com.onesignal.OSNotificationReceivedEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** A push as OneSignal hands it to the manifest's NotificationServiceExtension, with no push service behind it. */
@RunWith(RobolectricTestRunner::class)
class PushJobTest : JobTest() {
    /**
     * The Robolectric application serves as the Context handed to OneSignal's controller and as
     * the source of the NotificationManager read by shown().
     */
    private val app = RuntimeEnvironment.getApplication()

    /** OneSignal's received event for a payload as its push service delivers it (the event's constructors are the SDK's own). */
    private fun receive(data: JSONObject) {
        // "custom" carries a new random id on every call, so no two pushes share one, and "a"
        // holds the caller's data object unchanged.
        val payload = JSONObject().put("alert", "A firmware update is ready").put("title", "Update")
            .put("custom", JSONObject().put("i", UUID.randomUUID().toString()).put("a", data))
        // The constructor is not public, so it is looked up as declared and made accessible before
        // use; a missing constructor throws here rather than later.
        val notification = OSNotification::class.java.getDeclaredConstructor(JSONObject::class.java)
            .apply { isAccessible = true }.newInstance(payload)
        // The controller is loaded by name and built reflectively. getDeclaredConstructor matches
        // exact parameter types: Boolean::class.java is the primitive boolean, while the last
        // parameter must be the boxed java.lang.Long. A mismatch throws NoSuchMethodException.
        val controllerClass = Class.forName("com.onesignal.OSNotificationController")
        val controller = controllerClass.getDeclaredConstructor(Context::class.java, OSNotification::class.java, JSONObject::class.java,
            Boolean::class.java, Boolean::class.java, java.lang.Long::class.java)
            .apply { isAccessible = true }.newInstance(app, notification, payload, false, true, System.currentTimeMillis())
        // The public getter is called reflectively on the controller object; the cast fails if it
        // returns another type.
        val event = controllerClass.getMethod("getNotificationReceivedEvent").invoke(controller) as OSNotificationReceivedEvent
        // The event goes straight to the extension's entry point on the test thread, with no
        // OneSignal service in between.
        NotificationServiceExtension().remoteNotificationReceived(app, event)
    }

    /**
     * Reads the notifications the Robolectric shadow NotificationManager holds as posted; the list
     * is re-read on each call.
     */
    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun productUpdatesForSupportedDevicesAreShownOthersDropped() {
        // The user's products are stored before any push is received, so they are already in place
        // when the extension handles the first push.
        KoinContextHandler.get().get<AppPreferencesRepository>().userDevices = listOf(
            MitedexProduct.Builder(t5TrueWirelessDeviceTemplate).buildMock(),
            MitedexProduct.Builder(theFivesDeviceTemplate).buildMock(),
        )
        // Only this first push carries the flag as the string "0"; the other three carry the
        // number 1. Of the four, the test expects one notification to be shown.
        receive(JSONObject().put("IsProductUpdate", "0").put("ProductModelNumber", "1067567"))
        receive(JSONObject().put("IsProductUpdate", 1).put("ProductModelNumber", "1067563"))
        receive(JSONObject().put("IsProductUpdate", 1).put("ProductModelNumber", "9999999"))
        receive(JSONObject().put("IsProductUpdate", 1).put("ProductModelNumber", "1067567"))
        // OneSignal builds the shown notification on a thread of its own.
        val end = System.currentTimeMillis() + 20_000
        // Polls every 100 ms for at most 20 seconds until something is shown; if nothing appears,
        // the size check below fails with 0.
        while (shown().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(100)
        // The extra half second gives a late second notification time to be posted, so the count
        // of one is not read too early.
        Thread.sleep(500)
        assertEquals(1, shown().size)
        // timeoutAfter is in milliseconds, so the shown notification must time out after 30
        // seconds.
        assertEquals(30_000L, shown().single().timeoutAfter)
    }
}
