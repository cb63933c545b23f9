// Stand-in for RxAndroidBle's client (com.polidea.rxandroidble2.RxBleClient) with the radio
// replaced by BleProductModels: a scan lists every product that is switched on, with its
// advertising data, and getBleDevice hands out the device a connection is made to. The host (the
// launcher or a test) hands it to the app in place of RxBleClient.create(context).
package standin.ble

import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleScanResult
import com.polidea.rxandroidble2.scan.BackgroundScanner
import com.polidea.rxandroidble2.scan.IsConnectable
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import java.util.UUID
import java.util.concurrent.TimeUnit

class StandInRxBleClient(products: List<BleProductModel>) : RxBleClient() {

    private val devices = products.associate { it.macAddress to StandInRxBleDevice(it) }

    /** How often each product is seen while scanning. */
    var advertisingIntervalMs = 500L

    /** The phone's Bluetooth as the client reports it: BLUETOOTH_NOT_ENABLED while switched off. */
    @Volatile var radioState = State.READY

    override fun getBleDevice(macAddress: String): RxBleDevice =
        devices[macAddress] ?: throw IllegalArgumentException("No product with address $macAddress")

    override fun getBondedDevices(): Set<RxBleDevice> = emptySet()

    override fun getConnectedPeripherals(): Set<RxBleDevice> =
        devices.values.filter { it.connectionState == com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState.CONNECTED }.toSet()

    override fun scanBleDevices(vararg filterServiceUUIDs: UUID): Observable<RxBleScanResult> =
        Observable.error(UnsupportedOperationException("The app scans with ScanSettings"))

    override fun scanBleDevices(scanSettings: ScanSettings, vararg scanFilters: ScanFilter): Observable<ScanResult> =
        Observable.interval(0, advertisingIntervalMs, TimeUnit.MILLISECONDS)
            .flatMapIterable { devices.values.filter { it.product.poweredOn } }
            .map { device ->
                ScanResult(device, device.product.rssi, System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES,
                    StandInScanRecord(device.product), IsConnectable.CONNECTABLE)
            }

    override fun getBackgroundScanner(): BackgroundScanner = throw UnsupportedOperationException("Not used by the app")

    override fun observeStateChanges(): Observable<State> = Observable.never()

    override fun getState(): State = radioState

    override fun isScanRuntimePermissionGranted(): Boolean = true

    override fun isConnectRuntimePermissionGranted(): Boolean = true

    override fun getRecommendedScanRuntimePermissions(): Array<String> = emptyArray()

    override fun getRecommendedConnectRuntimePermissions(): Array<String> = emptyArray()
}
