// Stand-in for RxAndroidBle's advertising record (com.polidea.rxandroidble2.scan.ScanRecord) of a
// BleProductModel: its name and manufacturer specific data, and the raw bytes they make.
package standin.ble

import android.os.ParcelUuid
import android.util.SparseArray
import com.polidea.rxandroidble2.scan.ScanRecord

/**
 * Every field is read from the product rather than parsed from getBytes as in the library, so the
 * flags stay 0x06 whatever the bytes hold.
 */
class StandInScanRecord(private val product: BleProductModel) : ScanRecord {

    override fun getAdvertiseFlags(): Int = 0x06

    override fun getServiceUuids(): List<ParcelUuid>? = null

    override fun getServiceSolicitationUuids(): List<ParcelUuid>? = null

    override fun getManufacturerSpecificData(): SparseArray<ByteArray> =
        SparseArray<ByteArray>().apply { product.manufacturerData.forEach { (id, data) -> put(id, data) } }

    override fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? = product.manufacturerData[manufacturerId]

    override fun getServiceData(): Map<ParcelUuid, ByteArray>? = null

    override fun getServiceData(serviceDataUuid: ParcelUuid): ByteArray? = null

    override fun getTxPowerLevel(): Int = Int.MIN_VALUE

    override fun getDeviceName(): String = product.name

    override fun getBytes(): ByteArray = product.advertisingBytes()
}
