// Stand-in for RxAndroidBle's connection (com.polidea.rxandroidble2.RxBleConnection) to a
// BleProductModel: service discovery, characteristic and descriptor reads and writes, MTU and
// notifications, each carried out by the product on its own thread. Once the product drops the
// link, every call and notification fails with BleDisconnectedException, as on a lost link. Calls
// the app never makes fail with UnsupportedOperationException.
package standin.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.polidea.rxandroidble2.ConnectionParameters
import com.polidea.rxandroidble2.NotificationSetupMode
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleCustomOperation
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException
import com.polidea.rxandroidble2.internal.Priority
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.CompletableSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The CompletableSubject linkLost is set once, by the product's first link drop. Each onProduct
 * call checks it when it runs on product.scheduler, and every notification stream merges it, so
 * both end with the same BleDisconnectedException.
 */
class StandInRxBleConnection(private val product: BleProductModel) : RxBleConnection {

    private var mtu = RxBleConnection.GATT_MTU_MINIMUM
    private val linkLost = CompletableSubject.create()

    init {
        product.linkDrops.take(1).subscribe { linkLost.onError(BleDisconnectedException(product.macAddress, BleDisconnectedException.UNKNOWN_STATUS)) }
    }

    private fun <T> onProduct(block: () -> T): Single<T> =
        Single.fromCallable { linkLost.throwable?.let { throw it }; block() }.subscribeOn(product.scheduler)

    private fun find(uuid: UUID): Single<BluetoothGattCharacteristic> =
        product.characteristic(uuid)?.let { Single.just(it) } ?: Single.error(BleCharacteristicNotFoundException(uuid))

    private fun unsupported(): Nothing = throw UnsupportedOperationException("Not used by the app")

    override fun discoverServices(): Single<RxBleDeviceServices> = onProduct { RxBleDeviceServices(product.services.toList()) }

    /**
     * The timeout is ignored here, while RxAndroidBle fails a discovery that takes longer than the
     * timeout.
     */
    override fun discoverServices(timeout: Long, timeUnit: TimeUnit): Single<RxBleDeviceServices> = discoverServices()

    override fun setupNotification(characteristicUuid: UUID): Observable<Observable<ByteArray>> =
        find(characteristicUuid).flatMapObservable { setupNotification(it) }

    /**
     * No client configuration descriptor is written here, unlike in RxAndroidBle. Every indication
     * and setup-mode overload lands here, so indications behave as plain notifications.
     */
    override fun setupNotification(characteristic: BluetoothGattCharacteristic): Observable<Observable<ByteArray>> =
        Observable.just(product.notificationsOf(characteristic).mergeWith(linkLost)).concatWith(linkLost.toObservable())

    override fun setupNotification(characteristicUuid: UUID, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        setupNotification(characteristicUuid)

    override fun setupNotification(characteristic: BluetoothGattCharacteristic, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        setupNotification(characteristic)

    override fun setupIndication(characteristicUuid: UUID): Observable<Observable<ByteArray>> = setupNotification(characteristicUuid)

    override fun setupIndication(characteristic: BluetoothGattCharacteristic): Observable<Observable<ByteArray>> = setupNotification(characteristic)

    override fun setupIndication(characteristicUuid: UUID, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        setupNotification(characteristicUuid)

    override fun setupIndication(characteristic: BluetoothGattCharacteristic, setupMode: NotificationSetupMode): Observable<Observable<ByteArray>> =
        setupNotification(characteristic)

    override fun getCharacteristic(characteristicUuid: UUID): Single<BluetoothGattCharacteristic> = find(characteristicUuid)

    override fun readCharacteristic(characteristicUuid: UUID): Single<ByteArray> = find(characteristicUuid).flatMap { readCharacteristic(it) }

    override fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Single<ByteArray> = onProduct { product.read(characteristic) }

    override fun writeCharacteristic(characteristicUuid: UUID, data: ByteArray): Single<ByteArray> =
        find(characteristicUuid).flatMap { writeCharacteristic(it, data) }

    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, data: ByteArray): Single<ByteArray> =
        onProduct { product.write(characteristic, data.copyOf()); data }

    override fun createNewLongWriteBuilder(): RxBleConnection.LongWriteOperationBuilder = unsupported()

    override fun readDescriptor(serviceUuid: UUID, characteristicUuid: UUID, descriptorUuid: UUID): Single<ByteArray> =
        product.services.firstOrNull { it.uuid == serviceUuid }?.getCharacteristic(characteristicUuid)?.getDescriptor(descriptorUuid)
            ?.let { readDescriptor(it) } ?: Single.error(BleCharacteristicNotFoundException(characteristicUuid))

    override fun readDescriptor(descriptor: BluetoothGattDescriptor): Single<ByteArray> = onProduct { product.readDescriptor(descriptor) }

    override fun writeDescriptor(serviceUuid: UUID, characteristicUuid: UUID, descriptorUuid: UUID, data: ByteArray): Completable = unsupported()

    override fun writeDescriptor(descriptor: BluetoothGattDescriptor, data: ByteArray): Completable = unsupported()

    /**
     * Completes at once without requesting a priority or waiting out the delay, whereas
     * RxAndroidBle requests the priority and then waits the delay.
     */
    override fun requestConnectionPriority(connectionPriority: Int, delay: Long, timeUnit: TimeUnit): Completable = Completable.complete()

    override fun observeConnectionParametersUpdates(): Observable<ConnectionParameters> = Observable.never()

    override fun readRssi(): Single<Int> = Single.just(product.rssi)

    /** The product takes any MTU up to the largest BLE allows. */
    override fun requestMtu(mtu: Int): Single<Int> =
        onProduct { mtu.coerceIn(RxBleConnection.GATT_MTU_MINIMUM, RxBleConnection.GATT_MTU_MAXIMUM).also { this.mtu = it } }

    override fun getMtu(): Int = mtu

    override fun <T : Any?> queue(operation: RxBleCustomOperation<T>): Observable<T> = unsupported()

    override fun <T : Any?> queue(operation: RxBleCustomOperation<T>, priority: Priority): Observable<T> = unsupported()
}
