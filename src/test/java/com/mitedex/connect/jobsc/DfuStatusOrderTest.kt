/*
 * Runs beginDfuEffect against a proxied peripheral whose beginDFU returns a chosen status stream.
 * Every PeripheralDfuStatusChanged action the effect dispatches is collected into a list.
 * Telemetry posts can be delayed for one status, to show that a slow post does not reorder the
 * statuses reaching the store. Koin is started per call to shownFor with the proxy and the fake
 * telemetry, and stopped after each test.
 */
package com.mitedex.connect.jobsc

import android.app.Application
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EffectStream
import com.milania.oskit.utils.Outcome
import com.mitedex.connect.domain.repositories.FirmwareStatus
import com.mitedex.connect.domain.repositories.getTelemetryCodeForDfuStatus
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.services.DeviceTelemetryService
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareActions
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.domain.state.deviceFirmware.beginDfuEffect
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Collections
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The update screen's DFU statuses reach the store in the order the device gives them, however long each telemetry post takes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DfuStatusOrderTest {
    /**
     * Each test starts Koin in shownFor, and Koin refuses a second start unless the first is
     * stopped.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun aSlowTelemetryPostDoesNotPutAnEarlierStatusOverTheError() = runBlocking {
        // The middle status's telemetry post takes 500 ms. The expected list is the input order,
        // so the Error must not arrive before the upload status.
        val statuses = listOf(PeripheralDfuStatus.PreUpload, PeripheralDfuStatus.UploadingFirmware(0.5f), PeripheralDfuStatus.Error("Device Disconnected"))
        // The upload status is posted slowly.
        assertEquals(statuses, shownFor(Observable.fromIterable(statuses), slow = statuses[1], count = statuses.size))
    }

    /** A DFU stream that fails (the link lost) ends in an Error status, so the screen leaves its upload state. */
    @Test
    fun aFailedDfuStreamShowsAnError() = runBlocking {
        // A stream that errors, with no statuses, must yield exactly one Error with its default
        // arguments.
        assertEquals(listOf(PeripheralDfuStatus.Error()), shownFor(Observable.error(IOException("link lost")), slow = null, count = 1))
    }

    private suspend fun shownFor(dfu: Observable<PeripheralDfuStatus>, slow: PeripheralDfuStatus?, count: Int): List<PeripheralDfuStatus> {
        // A dynamic proxy implementing both interfaces. beginDFU returns the given stream; every
        // other method returns null.
        val earbuds = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MitedexPeripheralService::class.java, DfuFeatureService::class.java)) { _, method, _ ->
            if (method.name == "beginDFU") dfu else null
        } as MitedexPeripheralService
        val telemetry = object : DeviceTelemetryService {
            override suspend fun postFirmwareUpgradeStatus(status: FirmwareStatus): Outcome<Unit> {
                // The delay matches by telemetry code, so any status that maps to the same code as
                // the slow one is delayed too.
                delay(if (slow != null && status.status == getTelemetryCodeForDfuStatus(slow)) 500 else 0)
                return Outcome.Ok(Unit)
            }
        }
        startKoin { modules(module { factory { earbuds }; single<DeviceTelemetryService> { telemetry } }) }
        val shown = Collections.synchronizedList(mutableListOf<PeripheralDfuStatus>())
        // Flattens nested AllEffects recursively and keeps only DFU status changes. A synchronized
        // list is used because the effect may emit from other threads.
        fun collect(effect: Effect) {
            if (effect is Effect.AllEffect) effect.effects.forEach(::collect)
            if (effect is Effect.DispatchEffect) (effect.action as? DeviceFirmwareActions.PeripheralDfuStatusChanged)?.let { shown.add(it.status) }
        }
        // Minimal stream: emit hands each effect to collect, and close only sets the flag.
        val stream = object : EffectStream {
            override var closed = false
            override var onClose: (suspend () -> Unit)? = null
            override suspend fun close() { closed = true }
            override suspend fun emit(effect: Effect) = collect(effect)
        }
        val device = MitedexProduct.Builder(t5TrueWirelessDeviceTemplate).buildMock()
        // The state names the device to update.
        beginDfuEffect(stream, File("update.bin"), AppState(firmwareView = DeviceFirmwareState(deviceForUpdate = device)))
        // Waits at most 5 s, checking every 50 ms. It returns whatever arrived, so missing
        // statuses fail the equality check instead of hanging the test, and statuses arriving
        // after count are not waited for.
        val end = System.currentTimeMillis() + 5000
        while (shown.size < count && System.currentTimeMillis() < end) delay(50)
        return shown.toList()
    }
}
