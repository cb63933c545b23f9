/*
 * Filters incoming OneSignal remote notifications so that only product-update pushes for a
 * supported product the user has are displayed. It copies the notification and attaches an
 * extender that sets a 30-second timeout. It then reads IsProductUpdate and ProductModelNumber
 * from the payload's additional data. The user's device list comes from a newly constructed
 * AppStateRelay's state, or from AppPreferencesRepository through Koin when that list is null or
 * empty. The event is completed with the modified copy only when a device's base model number
 * matches and its template is one of five listed. Every other path, including any exception,
 * completes with null, so no notification is shown.
 */
package com.mitedex.connect.ui

import android.content.Context
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.cinema600DeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppStateRelay
import com.onesignal.OSMutableNotification
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.util.concurrent.TimeUnit

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(
        context: Context,
        notificationReceivedEvent: OSNotificationReceivedEvent
    ) {
        val notification = notificationReceivedEvent.notification
        try {
            val mutableNotification: OSMutableNotification = notification.mutableCopy()
            mutableNotification.setExtender { builder ->
                // Dismiss the notification automatically after 30 seconds
                builder.setTimeoutAfter((TimeUnit.SECONDS.toMillis(30)))
                val data: JSONObject = notification.additionalData
                builder
            }
            try {
                val additionalData = notification.additionalData
                // If the key is absent, get throws a JSONException, which the inner catch handles
                // by completing with null. Only values whose string form is exactly "1" count: the
                // string "1" and the integer 1 both pass, while true or "yes" do not.
                val isUpdateAvailable = additionalData.get("IsProductUpdate").toString()
                if (isUpdateAvailable == "1") {
                    val productModelNumber = additionalData.get("ProductModelNumber").toString()
                    var devices: List<MitedexProduct>? = AppStateRelay().state.devices.userDevices
                    // Fall back to the stored device list when the app state has none
                    if (devices.isNullOrEmpty()) {
                        // The anonymous KoinComponent resolves the repository from Koin only when
                        // value is accessed. A resolution failure here ends in the inner catch.
                        devices = object : KoinComponent {
                            val value: AppPreferencesRepository by inject()
                        }.value.userDevices
                    }
                    if (devices.isNullOrEmpty()) {
                        notificationReceivedEvent.complete(null)
                        return
                    } else {
                        // Picks the first device whose baseModelNumber equals the payload string.
                        // If the user has no device with that model number, the result is null and
                        // the push is suppressed.
                        val designation =
                            devices.firstOrNull { it.baseModelNumber == productModelNumber }
                        if (designation == null) {
                            notificationReceivedEvent.complete(null)
                            return
                        }
                        // Only the Cinema 600 and the four T5 templates pass. For example, a
                        // matched device built from theSevensDeviceTemplate still gets
                        // complete(null).
                        if (designation.template != cinema600DeviceTemplate &&
                            designation.template != t5ANCTrueWirelessDeviceTemplate &&
                            designation.template != t5IISportTrueWirelessDeviceTemplate &&
                            designation.template != t5IITrueWirelessDeviceTemplate &&
                            designation.template != t5TrueWirelessDeviceTemplate
                        ) {
                            notificationReceivedEvent.complete(null)
                            return
                        }
                    }
                    notificationReceivedEvent.complete(mutableNotification)
                } else {
                    notificationReceivedEvent.complete(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Completing with null here means the event is still completed when parsing or
                // lookup fails, and the push is then not shown.
                notificationReceivedEvent.complete(null)
            }

        } catch (e: Exception) {
            // Catches failures from copying the notification or attaching the extender. Unlike the
            // inner catch, it completes with null without printing anything.
            notificationReceivedEvent.complete(null)
        }
    }
}
