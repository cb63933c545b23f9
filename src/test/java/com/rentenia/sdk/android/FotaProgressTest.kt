/*
 * Checks that the exposed FOTA API turns an update's status stream into FotaProgress values and
 * releases the device's update API only after a success. Proxy-based fakes stand in for FotaApi
 * and the discovery facade. The facade hands out the FotaApi and records each clearFotaApi id.
 * Each run subscribes to startUpdate, drains the main looper, and then reads the values it
 * collected.
 */
package com.rentenia.sdk.android

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.lorvevel.sdk.api.utils.FotaStatus as LorvevelFotaStatus
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.ble.utils.id
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade
import com.rentenia.sdk.android.model.FotaProgress
import com.rentenia.sdk.android.model.FotaStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.Proxy

/** An implementation of T whose methods give answer(name, args); only what the test reaches is answered. */
private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FotaProgressTest {
    @Test
    fun deviceUpdateEventsBecomeFotaProgressAndOnlySuccessReleasesTheUpdateApi() {
        // The fake reads this var at call time, so reassigning it sets what the next update run
        // sees.
        var events = Observable.empty<Pair<Int, LorvevelFotaStatus?>>()
        // prepareFota completes at once, and every other FotaApi method gets the current events
        // stream.
        val fotaApi = fake<FotaApi> { name, _ -> if (name == "prepareFota") Completable.complete() else events }
        val released = mutableListOf<Int>()
        // Any other facade call gets a Single that never finishes.
        val facade = fake<DeviceDiscoveryFacade> { name, args ->
            when (name) {
                "getFotaApi" -> Single.just(fotaApi)
                "clearFotaApi" -> released.add(args!![0] as Int).let { null }
                else -> Single.never<Any>()
            }
        }
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        val fota = Rentenia().api.fota
        (fota as BaseExposedApi).init(facade, fake(), fake())
        fota.setClassicDevice(device)
        // Drains the main looper before asserting completion.
        val update = {
            val seen = fota.startUpdate(File("image.bin")).test()
            shadowOf(Looper.getMainLooper()).idle()
            seen.assertComplete().values()
        }

        // Traced through the API: (-1, STARTED) gives 0 STARTED, (40, null) gives 40 PROGRESS,
        // (-1, REBOOT) gives 99 DEVICE_REBOOTING, and (-1, SUCCEED) gives 100 COMPLETED.
        events = Observable.just(Pair(-1, LorvevelFotaStatus.STATUS_STARTED), Pair(40, null),
            Pair(-1, LorvevelFotaStatus.STATUS_REBOOT), Pair(-1, LorvevelFotaStatus.STATUS_SUCCEED))
        assertEquals(listOf(FotaProgress(0f, FotaStatus.STARTED), FotaProgress(40f, FotaStatus.PROGRESS),
            FotaProgress(99f, FotaStatus.DEVICE_REBOOTING), FotaProgress(100f, FotaStatus.COMPLETED)), update())
        assertEquals(listOf(device.id), released)

        events = Observable.just(Pair(-1, LorvevelFotaStatus.STATUS_FAILED))
        // A failure gives ERROR, with the status ordinal as its errorCode and the status name as
        // its message.
        assertEquals(listOf(FotaProgress(status = FotaStatus.ERROR, errorCode = LorvevelFotaStatus.STATUS_FAILED.ordinal,
            message = "STATUS_FAILED")), update())
        // The count is still one, so the failed run released nothing.
        assertEquals(1, released.size)
    }
}
