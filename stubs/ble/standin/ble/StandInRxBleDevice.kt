// Stand-in for RxAndroidBle's device (com.polidea.rxandroidble2.RxBleDevice) of a BleProductModel:
// establishConnection links to the product while it is switched on, and the link ends when the
// subscriber lets go or the product drops it (reboot), as the state changes tell.
package standin.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.Timeout
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicInteger

/**
 * The first open link moves state to CONNECTED, and the last one closing moves it back to
 * DISCONNECTED.
 */
class StandInRxBleDevice(val product: BleProductModel) : RxBleDevice {

    private val state = BehaviorSubject.createDefault(RxBleConnectionState.DISCONNECTED)
    private val openLinks = AtomicInteger(0)

    override fun observeConnectionStateChanges(): Observable<RxBleConnectionState> = state.distinctUntilChanged()

    override fun getConnectionState(): RxBleConnectionState = state.value ?: RxBleConnectionState.DISCONNECTED

    /**
     * autoConnect and the overload's timeout are ignored. Several subscribers may hold links at
     * once, whereas RxAndroidBle fails a second establishConnection with
     * BleAlreadyConnectedException.
     */
    override fun establishConnection(autoConnect: Boolean): Observable<RxBleConnection> =
        Observable.defer {
            if (!product.poweredOn) return@defer Observable.error<RxBleConnection>(BleDisconnectedException(product.macAddress, BleDisconnectedException.UNKNOWN_STATUS))
            if (openLinks.get() == 0) state.onNext(RxBleConnectionState.CONNECTING)
            openLinks.incrementAndGet()
            state.onNext(RxBleConnectionState.CONNECTED)
            Observable.just<RxBleConnection>(StandInRxBleConnection(product))
                .concatWith(product.linkDrops.take(1).flatMap {
                    Observable.error<RxBleConnection>(BleDisconnectedException(product.macAddress, BleDisconnectedException.UNKNOWN_STATUS))
                })
                .doFinally {
                    if (openLinks.decrementAndGet() == 0) {
                        state.onNext(RxBleConnectionState.DISCONNECTING)
                        state.onNext(RxBleConnectionState.DISCONNECTED)
                    }
                }
        }

    override fun establishConnection(autoConnect: Boolean, operationTimeout: Timeout): Observable<RxBleConnection> =
        establishConnection(autoConnect)

    override fun getName(): String = product.name

    override fun getMacAddress(): String = product.macAddress

    override fun getBluetoothDevice(): BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(product.macAddress)
}
