/*
 * Scans for nearby BLE devices through RxAndroidBle and turns advertisements into coroutine Flows
 * of either raw manufacturer payloads or product models built from a matched device template.
 * Every scan method first clears the shared scanDisposable, so starting one scan ends any running
 * one, and clears it again when its collector stops. Results are filtered, their payload under
 * manufacturer key 2042 is parsed into model, series, serial, classic address and a UUID-style
 * string, and the model is matched against the known templates.
 */
package com.mitedex.connect.data.services

import android.content.Context
import android.net.nsd.NsdServiceInfo
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexBLEManufacturerData
import com.mitedex.connect.domain.models.MitedexDeviceTemplate
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.MitedexProducts
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.services.MitedexBleScanService
import com.milania.oskit.utils.toHexString
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

class MitedexBleScanServiceImp(
    val context: Context,
    private val rxBleClient: RxBleClient,
) : MitedexBleScanService {

    /**
     * Holds the running scan's subscription; each scan method and stopScanning clear it, so at
     * most one scan from this instance is live at a time.
     */
    internal var scanDisposable = CompositeDisposable()
    /**
     * Matches exactly six two-digit hex pairs joined by ':' or '-', e.g. "0A:1B:2C:3D:4E:5F";
     * fewer pairs fail.
     */
    private val regexClassic = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})\$"

    /**
     * Passes a result whose manufacturer data has key 577 or 2042, or whose advertised name is one
     * of the two true-wireless names; indexOfKey is negative for an absent key.
     */
    internal val commonScanFilter: (ScanResult) -> Boolean = {
        it.scanRecord.manufacturerSpecificData.indexOfKey(577) >= 0 ||
            it.scanRecord.manufacturerSpecificData.indexOfKey(2042) >= 0 ||
            it.scanRecord.deviceName == "Mitedex T5 True Wireless L"||
            it.scanRecord.deviceName == "Mitedex T5 True Wireless R"
    }

    override suspend fun scanForManufacturerData(): Flow<Pair<String, ByteArray>> = callbackFlow {
        // Clears any earlier scan, since all scan methods share scanDisposable.
        stopScanning()
        val disposable = rxBleClient.scanBleDevices(scanSettings())
            .filter {
                it.scanRecord.manufacturerSpecificData.indexOfKey(2042) >= 0
            }
            .map {
                Pair(
                    it.bleDevice.bluetoothDevice.address,
                    it.scanRecord.manufacturerSpecificData.get(2042)!!
                )
            }
            .subscribe({
                // offer does not suspend; if the flow's buffer is full it returns false and the
                // value is dropped instead of blocking the Rx thread.
                offer(it)
            }, {
                Timber.e(it, "There was an error: ${it.localizedMessage}")
                // close() without the throwable ends the flow normally, so the collector sees
                // completion rather than the error.
                close()
            })

        scanDisposable.add(disposable)

        // Runs when the collector cancels or the flow closes, disposing the Rx scan.
        awaitClose { scanDisposable.clear() }
    }

    override suspend fun scanForMitedexDevices(): Flow<MitedexProduct> = callbackFlow {
        stopScanning()

        val disposable = rxBleClient.scanBleDevices(scanSettings())
            .compose(filteredStream())
            .subscribe({ scanResult ->
                Timber.i("Found a device: ${scanResult.bleDevice.name}")
                // The template is resolved again from the same result that filteredStream already
                // checked; a non-null template implies the payload parsed, so a product is built
                // only for known devices.
                val deviceTemplate = deviceTemplateFromScanResult(scanResult)
                if (deviceTemplate != null) {
                    val mitedexProduct: MitedexBLEManufacturerData? =
                        parseMitedexManufacturerData(scanResult)

                    if (mitedexProduct != null) {
                        offer(MitedexProduct.Builder(deviceTemplate).build(scanResult, mitedexProduct))
                    }
                }
            }, {
                Timber.e(it, "There was an error: ${it.localizedMessage}")
                close()
            })

        scanDisposable.add(disposable)

        awaitClose { stopScanning() }
    }

    override suspend fun scanForDeviceByTemplate(
        template: MitedexDeviceTemplate,
        deviceSerial: String,
    ): Flow<MitedexProduct> = callbackFlow {
        stopScanning()
        // Results must pass commonScanFilter, must not have a MAC equal to deviceSerial, and must
        // resolve to exactly the given template.
        val disposable = rxBleClient.scanBleDevices(scanSettings())
            .compose(filteredByTemplateStream(template, deviceSerial))
            .map { scanResult ->
                Timber.i("Found a device: ${scanResult.bleDevice.name}")
                val manufacturerData: MitedexBLEManufacturerData? =
                    parseMitedexManufacturerData(scanResult)
                // The !! holds because the template filter only passes results whose payload
                // parsed to non-null data.
                MitedexProduct.Builder(template).build(scanResult, manufacturerData!!)
            }
            .subscribe({
                offer(it)
            }, {
                Timber.e(it, "There was an error: ${it.localizedMessage}")
                // Unlike the other scans, the error is passed to close, so the collector's flow
                // fails with it.
                close(it)
            })

        scanDisposable.add(disposable)

        awaitClose { stopScanning() }
    }

    internal fun stopScanning() {
        scanDisposable.clear()
    }

    /**
     * Returns null when the payload is 1–3 bytes or no entry matches; a missing payload still
     * yields default data, so such a device can still match by name through isT5TrueWireless.
     */
    internal fun deviceTemplateFromScanResult(scanResult: ScanResult): MitedexDeviceTemplate? {
        val manufacturerData = parseMitedexManufacturerData(scanResult)
        return if (manufacturerData != null) {
            when {
                isT5TrueWireless(manufacturerData, scanResult) -> {
                    t5TrueWirelessDeviceTemplate
                }
                else -> {
                    Timber.i(
                        "Manufacturer model number: ${manufacturerData.model}: Serial ${manufacturerData.serialNumber}" +
                            " Address: ${manufacturerData.classicAddress}"
                    )
                    MitedexProducts.values()
                        .firstOrNull { manufacturerData.model == it.template.baseModelNumber }
                        ?.template
                }
            }
        } else null
    }

    /**
     * True when the parsed model equals the true-wireless base model number, or when the
     * advertised name is either side's name.
     */
    private fun isT5TrueWireless(manufacturerData: MitedexBLEManufacturerData, scanResult: ScanResult): Boolean {
        return if (manufacturerData.model == t5TrueWirelessDeviceTemplate.baseModelNumber) true
        else {
            when (scanResult.scanRecord.deviceName) {
                "Mitedex T5 True Wireless L" -> true
                "Mitedex T5 True Wireless R" -> true
                else -> false
            }
        }
    }

    internal fun parseMitedexManufacturerData(
        scanResult: ScanResult,
    ): MitedexBLEManufacturerData? {
        val byteArray: ByteArray =
            scanResult.scanRecord.manufacturerSpecificData.get(2042)
                ?: byteArrayOf()
        return when {
            // A missing key 2042 and an empty payload both end here and yield a
            // default-constructed data object, not null.
            byteArray.isEmpty() -> MitedexBLEManufacturerData()
            // Payloads of 1 to 3 bytes are rejected, since the model needs bytes 0–2 and the
            // series needs byte 3.
            byteArray.size < 4 -> null
            else -> {
                // 0 - 2 : 3 bytes model
                // 3 : 1 byte code for color
                // 8 - 13: 6 bytes classic address
                val modelNumber = littleEndianToInt(byteArray.copyOfRange(0, 3)).toString(10)

                // The model is bytes 0–2 through littleEndianToInt in decimal, e.g. 01 02 03 gives
                // 0x010203 = "66051". Listed models get an empty serial; others take bytes 8–13 as
                // hex when the payload has at least 14 bytes.
                val serialNumber = when (modelNumber) {
                    Constants.ONE_PLUS_MODEL -> ""
                    Constants.THREE_PLUS_MODEL -> ""
                    "1072056" -> ""
                    "1073098" -> ""
                    "1073097" -> ""
                    else -> {
                        if (byteArray.size >= 14) byteArray.copyOfRange(8, 14).toHexString() else ""
                    }
                }

                val uuid: String = getUUIDFromManufacturerData(byteArray)

                // series is the signed value of byte 3, so 0x80 gives -128.
                MitedexBLEManufacturerData(
                    model = modelNumber,
                    series = byteArray[3].toInt(),
                    serialNumber = serialNumber,
                    classicAddress = getClassicAddressIfAvailable(byteArray),
                    uuidData = uuid
                )
            }
        }
    }

    /**
     * Formats bytes 8–13 as colon-separated hex; with fewer than 14 bytes there are under six
     * pairs, regexClassic fails and null is returned, e.g. a 10-byte payload gives "AB:CD".
     */
    private fun getClassicAddressIfAvailable(bytes: ByteArray): String? {
        val stringBuilder = StringBuilder()

        val macListOfBytes = bytes.drop(8).take( 6)

        macListOfBytes.forEachIndexed { index, byte ->
            if (index == macListOfBytes.lastIndex) {
                stringBuilder.append(byte.asHex())
            } else {
                stringBuilder.append(byte.asHex() + ":")
            }
        }

        return if (stringBuilder.toString().matches(Regex(regexClassic))) {
            stringBuilder.toString()
        } else {
            null
        }
    }

    /**
     * Prefixes "FA07" to the first 14 bytes in hex with a dash after indexes 1, 3, 5 and 7, so
     * bytes 00..0D give "FA070001-0203-0405-0607-08090A0B0C0D"; shorter payloads give a shorter
     * string.
     */
    private fun getUUIDFromManufacturerData(bytes: ByteArray): String {
        val stringBuilder = StringBuilder()
        try {
            stringBuilder.append("FA07")
            val uuidList = bytes.drop(0).take(14)
            uuidList.forEachIndexed { index, byte ->
                if (index == 1 || index == 3 || index == 5 || index==7) {
                    stringBuilder.append(byte.asHex() + "-")
                } else {
                    stringBuilder.append(byte.asHex())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }

    /**
     * Two uppercase hex digits; a negative byte such as -1 prints "FF" because %X treats a Byte as
     * unsigned.
     */
    private fun Byte.asHex(): String {
        return String.format("%02X", this)
    }

    // The first byte of the reversed array ends up in the lowest bits
    private fun littleEndianToInt(bytes: ByteArray) =
        bytes.reversedArray().foldIndexed(0) { index, acc, b -> acc or ((b.toInt() and 0xFF) shl index * 8) }

    /**
     * Low-latency mode with every match reported, so the same device can appear many times in a
     * flow; no scan method removes repeats.
     */
    internal fun scanSettings(): ScanSettings {
        return ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()
    }

    internal fun filteredByTemplateStream(
        template: MitedexDeviceTemplate,
        currentDeviceSerial: String,
    ): ObservableTransformer<ScanResult, ScanResult> = ObservableTransformer { scanResult ->
        scanResult
            .filter(commonScanFilter)
            .filter { it.bleDevice.macAddress != currentDeviceSerial }
            .filter {
                // Parses the payload again; an unresolved result gives null, which never equals
                // the non-null template.
                template == deviceTemplateFromScanResult(it)
            }
    }

    internal fun filteredStream(): ObservableTransformer<ScanResult, ScanResult> =
        ObservableTransformer { scanResult ->
            scanResult
                .filter(commonScanFilter)
                .filter {
                    // Keeps results whose template resolves and is listed by
                    // MitedexProducts.hasProductForTemplate; unresolved results are dropped.
                    deviceTemplateFromScanResult(it)?.let { template -> MitedexProducts.hasProductForTemplate(template) } ?: false
                }
                .doOnComplete { Timber.i("Scan complete") }
        }

    private fun deviceTemplateFromNsdInfo(info: NsdServiceInfo): MitedexDeviceTemplate? {
        return null
    }

}
