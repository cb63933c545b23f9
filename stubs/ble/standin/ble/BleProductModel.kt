// Stand-in for one BLE product the app talks to (an earbud, a speaker, a Cinema 600 or a
// soundbar's setup link): what it advertises and its GATT table. It keeps each characteristic's
// value, answers reads and writes in turn on its own thread as the product's radio does, and
// notifies every link that set up notifications when a value changes. Products add their own
// answers for single characteristics through onRead/onWrite (see BleProducts).
package standin.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.Executors

class BleProductModel(
    val macAddress: String,
    val name: String,
    /** Manufacturer specific data by company id, as advertised. */
    val manufacturerData: Map<Int, ByteArray>,
    val rssi: Int = -50,
) {
    val services = mutableListOf<BluetoothGattService>()
    private val values = HashMap<BluetoothGattCharacteristic, ByteArray>()
    private val descriptorValues = HashMap<BluetoothGattDescriptor, ByteArray>()
    private val factoryValues = HashMap<BluetoothGattCharacteristic, ByteArray>()
    private val readHandlers = HashMap<UUID, () -> ByteArray>()
    private val writeHandlers = HashMap<UUID, (ByteArray) -> Unit>()
    private val notifications = PublishSubject.create<Pair<BluetoothGattCharacteristic, ByteArray>>().toSerialized()
    internal val linkDrops = PublishSubject.create<Unit>().toSerialized()

    /** The product's own thread: reads, writes and its timers run on it one after another. */
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor { task ->
        Thread(task, "ble-$macAddress").apply { isDaemon = true }
    })
    /** Notifications reach the app on a thread of their own, so an answer may write again. */
    internal val notificationScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor { task ->
        Thread(task, "ble-notify-$macAddress").apply { isDaemon = true }
    })

    /** Off while the product is switched off or rebooting: it neither advertises nor connects. */
    @Volatile var poweredOn = true

    /** Adds a service whose characteristics hold the given first values (read, write, notify). */
    fun addService(uuid: UUID, vararg characteristics: Pair<UUID, ByteArray>): BluetoothGattService {
        val service = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        characteristics.forEach { (characteristicUuid, value) ->
            val characteristic = BluetoothGattCharacteristic(
                characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
            )
            service.addCharacteristic(characteristic)
            values[characteristic] = value
            factoryValues[characteristic] = value
        }
        services.add(service)
        return service
    }

    fun addDescriptor(characteristic: BluetoothGattCharacteristic, uuid: UUID, value: ByteArray) {
        val descriptor = BluetoothGattDescriptor(uuid, BluetoothGattDescriptor.PERMISSION_READ)
        characteristic.addDescriptor(descriptor)
        descriptorValues[descriptor] = value
    }

    /** The first characteristic with this UUID, in service order. */
    fun characteristic(uuid: UUID): BluetoothGattCharacteristic? =
        services.firstNotNullOfOrNull { it.getCharacteristic(uuid) }

    fun onRead(uuid: UUID, handler: () -> ByteArray) { readHandlers[uuid] = handler }
    fun onWrite(uuid: UUID, handler: (ByteArray) -> Unit) { writeHandlers[uuid] = handler }

    @Synchronized fun value(uuid: UUID): ByteArray = characteristic(uuid)?.let { values[it] } ?: ByteArray(0)

    /** Stores a value as the product's own change and (unless told not to) notifies it. */
    @Synchronized fun setValue(uuid: UUID, value: ByteArray, notify: Boolean = true) {
        val characteristic = characteristic(uuid) ?: return
        values[characteristic] = value
        if (notify) notifications.onNext(characteristic to value)
    }

    /** Sends a notification without storing it (e.g. an answer on a response characteristic). */
    fun notify(uuid: UUID, value: ByteArray) {
        characteristic(uuid)?.let { notifications.onNext(it to value) }
    }

    /** Back to the values it left the factory with. */
    @Synchronized fun factoryReset() {
        factoryValues.forEach { (characteristic, value) ->
            values[characteristic] = value
            notifications.onNext(characteristic to value)
        }
    }

    internal fun read(characteristic: BluetoothGattCharacteristic): ByteArray =
        readHandlers[characteristic.uuid]?.invoke() ?: synchronized(this) { values[characteristic] ?: ByteArray(0) }

    internal fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        val handler = writeHandlers[characteristic.uuid]
        if (handler != null) handler(value)
        else synchronized(this) {
            values[characteristic] = value
            notifications.onNext(characteristic to value)
        }
    }

    internal fun readDescriptor(descriptor: BluetoothGattDescriptor): ByteArray = descriptorValues[descriptor] ?: ByteArray(0)

    internal fun notificationsOf(characteristic: BluetoothGattCharacteristic): Observable<ByteArray> =
        notifications.filter { it.first === characteristic }.map { it.second }.observeOn(notificationScheduler)

    /** Ends every open link, as when the product reboots or goes out of range. */
    fun dropLinks() = linkDrops.onNext(Unit)

    /** The advertising payload: flags, complete local name and each manufacturer data entry. */
    fun advertisingBytes(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        out.write(nameBytes.size + 1)
        out.write(0x09)
        out.write(nameBytes)
        manufacturerData.forEach { (id, data) ->
            out.write(data.size + 3)
            out.write(0xFF)
            out.write(id and 0xFF)
            out.write((id shr 8) and 0xFF)
            out.write(data)
        }
        return out.toByteArray()
    }
}
