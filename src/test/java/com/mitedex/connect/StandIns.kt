package com.mitedex.connect

import com.milania.oskit.domain.store.OSStore
import com.mitedex.connect.data.retrofit.CloudSettings
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.store.store
import com.mitedex.connect.ui.MainActivity
import com.polidea.rxandroidble2.RxBleClient
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import standin.ble.BleProducts
import standin.ble.StandInProduct
import standin.ble.StandInRxBleClient
import standin.cloud.CloudStandIn
import standin.soundbar.SoundbarStandIn

/**
 * The devices and servers the app talks to, on this machine: the cloud on a free port, the
 * soundbar's LAN API on port 80 of 127.0.0.1 (of the next loopback address where that is taken
 * by another run: soundbar.host) and the BLE products behind the app's RxBleClient. Made after
 * the Application has started Koin; stop() ends them and Koin, so the next Application can
 * start it again.
 */
class StandIns {
    val cloud = CloudStandIn(Files.createTempDirectory("firmware").toFile()).start()
    val soundbar = (1..254).asSequence()
        .mapNotNull { runCatching { SoundbarStandIn(host = "127.0.0.$it").start() }.getOrNull() }.first()
    val products = BleProducts.all(soundbar)

    init {
        // App Center's crash handler would end the test JVM on a background thread's exception (also on work
        // still running after stop() against the stopped Koin); the test reads the screens instead.
        Thread.setDefaultUncaughtExceptionHandler(null)
        TestKeyStore.install()
        val inner = OSStore::class.java.getDeclaredField("store").apply { isAccessible = true }.get(store)
        inner.javaClass.getDeclaredField("state").apply { isAccessible = true }.set(inner, AppState())
        CloudSettings.apiBaseUrl = cloud.baseUrl
        CloudSettings.firmwareV3BaseUrl = cloud.baseUrl
        CloudSettings.authTokenBaseUrl = cloud.baseUrl
        scan(products)
    }

    /** The products the app's BLE scan and links reach. */
    fun scan(reachable: List<StandInProduct>) = loadKoinModules(module(override = true) {
        single<RxBleClient> { StandInRxBleClient(reachable.map { it.model }) }
    })

    fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(null) // App Center may have set it again since
        cloud.stop()
        soundbar.stop()
        stopKoin()
    }
}

/** A job test's stand-ins, made for each test and stopped after it. */
abstract class JobTest {
    protected val standIns = StandIns()

    @After
    fun stop() = standIns.stop()

    /** The cloud offers [image] as its firmware file [path] (product id/Component_version.bin). */
    protected fun offerFirmware(path: String, image: ByteArray) = File(standIns.cloud.firmwareDir, path).apply { parentFile!!.mkdirs(); writeBytes(image) }

    /** Home's first check runs while the app still fetches its cloud token; once it holds it, the user pulls home down and opens the update banner. */
    protected fun openUpdateBanner(activity: MainActivity) {
        JobSteps.waitFor(activity, "token and registration", 40) { standIns.cloud.telemetryDevices.isNotEmpty() }
        JobSteps.pullToRefresh(activity)
        JobSteps.waitFor(activity, "banner", 60) { JobSteps.text(activity, "Update available") != null }
        JobSteps.click(activity, "Update available")
    }
}
