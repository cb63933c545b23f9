// Stand-in for the BLE products of each family the app's setup jobs reach: a T5 earbud, a
// Fives-family speaker, a One/Three-family speaker, a Cinema 600 and a Cinema 700/800/1200
// soundbar's setup link. Each is a BleProductModel with the advertising data the app's scan parses
// (manufacturer id 2042: 3-byte model, first byte highest, colour byte, bytes 8-13 the classic
// address; a T5 adds its role and position in the last byte) and the GATT services the app reads
// and writes, with the answers each product gives (channel volume, factory reset, GAIA, the
// ActionTechnology firmware update, the component update, the GAIA v3 upgrade, Wi-Fi setup).
package standin.ble

import standin.soundbar.SoundbarStandIn
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.concurrent.TimeUnit

/** A product with the parts of it a host or a test may look into. */
class StandInProduct(
    val model: BleProductModel,
    val gaia: GaiaResponder? = null,
    val dfu: ActionTechnologyDfuResponder? = null,
    val wifi: WifiSetupResponder? = null,
    val components: ComponentDfuResponder? = null,
    val gaiaV3: GaiaV3Responder? = null,
)

object BleProducts {
    private const val MITEDEX_COMPANY_ID = 2042
    private fun dis(n: String) = UUID.fromString("0000$n-0000-1000-8000-00805f9b34fb")
    /** A Mitedex feature characteristic, by the digits that tell them apart. */
    fun feature(n: String) = UUID.fromString("DA6D0$n-0D18-442C-BABE-F85B5BAA6F11")
    private fun byte(value: Int) = byteArrayOf(value.toByte())

    /** The products a setup scan lists: one of each family. */
    fun all(soundbar: SoundbarStandIn? = null): List<StandInProduct> = listOf(
        t5Earbud("00:1A:7D:00:00:01", "00:1A:7D:10:00:01", left = true),
        t5Earbud("00:1A:7D:00:00:02", "00:1A:7D:10:00:02", left = false),
        speaker("00:1A:7D:00:00:03", "00:1A:7D:10:00:03", "The Fives", "1067563", gaia = true),
        speaker("00:1A:7D:00:00:04", "00:1A:7D:10:00:04", "The One Plus", "1072049", gaia = false, oneThree = true),
        speaker("00:1A:7D:00:00:05", "00:1A:7D:10:00:05", "Cinema 600", "1068777", gaia = false),
        soundbarSetupLink("00:1A:7D:00:00:06", "00:1A:7D:10:00:06", soundbar),
    )

    fun advertisement(model: String, classicAddress: String, colour: Int = 1, extra: ByteArray = ByteArray(0)): Map<Int, ByteArray> {
        val number = model.toInt()
        val classic = classicAddress.split(":").map { it.toInt(16).toByte() }.toByteArray()
        val data = byteArrayOf((number shr 16).toByte(), (number shr 8).toByte(), number.toByte(), colour.toByte(), 0, 0, 0, 0) + classic + extra
        return mapOf(MITEDEX_COMPANY_ID to data)
    }

    private fun BleProductModel.deviceInformation(model: String, serial: String, firmware: String, hardware: String = "1.0.0") {
        addService(dis("180a"),
            dis("2a23") to ByteArray(8) { i -> serial.hashCode().shr(i * 4).toByte() },
            dis("2a24") to model.toByteArray(),
            dis("2a25") to serial.toByteArray(),
            dis("2a26") to firmware.toByteArray(),
            dis("2a27") to hardware.toByteArray(),
            dis("2a28") to firmware.toByteArray(),
            dis("2a29") to "Mitedex".toByteArray())
    }

    /** A battery level with its presentation format: percentage, and the side it belongs to. */
    private fun BleProductModel.battery(level: Int, description: Int) {
        val service = addService(dis("180f"), dis("2a19") to byte(level))
        addDescriptor(service.getCharacteristic(dis("2a19")), dis("2904"),
            byteArrayOf(0x04, 0, 0xAD.toByte(), 0x27, 0x01, description.toByte(), (description shr 8).toByte()))
    }

    private fun BleProductModel.dsp(dspVersion: String, otaVersion: String, packetSize: Int) {
        addService(UUID.fromString("da6d0ff1-0d18-442c-babe-f85b5baa6f11"),
            feature("FF2") to ByteArray(0), feature("FF3") to byte(0), feature("FF4") to byte(0), feature("FF5") to ByteArray(2),
            feature("FF6") to dspVersion.toByteArray(), feature("FF7") to otaVersion.toByteArray(),
            feature("FF8") to byteArrayOf((packetSize shr 8).toByte(), packetSize.toByte()))
    }

    private fun BleProductModel.userInterface(name: String) {
        addService(feature("FE1"), feature("FE2") to byte(1), feature("FE5") to byte(0), feature("FE6") to name.toByteArray(),
            feature("FE7") to byte(1), feature("FE8") to byte(1), feature("FEB") to byte(1))
        // At rest the reset characteristic holds 1; a write of 0 (what the app sends, and reads as a reset) resets.
        onWrite(feature("FE8")) { bytes -> if (bytes.all { it.toInt() == 0 }) factoryReset() }
    }

    /** Tone and mode settings; flat is the byte of 0 dB on the family's scale. */
    private fun BleProductModel.equalizer(flat: Int) {
        addService(feature("F01"), feature("F02") to byte(flat), feature("F03") to byte(flat), feature("F04") to byte(flat),
            feature("F05") to byte(0), feature("F06") to byte(0), feature("F08") to byte(0), feature("F09") to byte(0),
            feature("F12") to byte(1), feature("F13") to byte(1), feature("F14") to byte(0), feature("F15") to byte(0))
    }

    /** Master volume, mute and the level of each channel (index 4 the subwoofer), set as [channel, level]. */
    private fun BleProductModel.volume() {
        val channelVolume = feature("FA4")
        addService(feature("FA1"), feature("FA2") to byte(12), feature("FA3") to byte(0), channelVolume to ByteArray(10) { 10 })
        onWrite(channelVolume) { bytes ->
            if (bytes.size >= 2 && bytes[0] in 0..9) {
                val levels = value(channelVolume).copyOf()
                levels[bytes[0].toInt()] = bytes[1]
                // The levels are kept; the notification carries only the changed channel.
                setValue(channelVolume, levels, notify = false)
                notify(channelVolume, bytes.copyOf(2))
            }
        }
    }

    private fun BleProductModel.input(source: Int) = addService(feature("FD1"), feature("FD2") to byte(source))

    private fun BleProductModel.oneThreeExtras() {
        addService(feature("FB1"), feature("FB2") to byte(0), feature("FB3") to byte(0), feature("FB4") to byte(0))
        addService(feature("FC1"), feature("FC6") to byte(1))
        onWrite(feature("FC6")) { bytes -> if (bytes.all { it.toInt() == 0 }) factoryReset() }
    }

    fun t5Earbud(address: String, classicAddress: String, left: Boolean, primary: Boolean = left, model: String = "1067567",
                 name: String = "Mitedex T5 True Wireless " + (if (left) "L" else "R")): StandInProduct {
        val rolePosition = (if (primary) 0x10 else 0x20) or (if (left) 0x01 else 0x02)
        val product = BleProductModel(address, name, advertisement(model, classicAddress, extra = byte(rolePosition)))
        product.deviceInformation(model, classicAddress.replace(":", ""), "1.4.0")
        // The primary earbud also reports its partner's battery.
        product.battery(80, if (left) 0x010D else 0x010E)
        if (primary) product.battery(75, if (left) 0x010E else 0x010D)
        product.userInterface(product.name)
        return StandInProduct(product, gaia = GaiaResponder(product), gaiaV3 = GaiaV3Responder(product))
    }

    fun speaker(address: String, classicAddress: String, name: String, model: String, gaia: Boolean, oneThree: Boolean = false): StandInProduct {
        val product = BleProductModel(address, name, advertisement(model, classicAddress))
        product.deviceInformation(model, classicAddress.replace(":", ""), "1.2.0")
        product.dsp("2.1.0", "1.3.0", 240)
        product.userInterface(name)
        product.equalizer(if (oneThree) 6 else 10)
        product.volume()
        product.input(2)
        if (oneThree) product.oneThreeExtras()
        return if (gaia) StandInProduct(product, gaia = GaiaResponder(product), components = ComponentDfuResponder(product))
        else StandInProduct(product, dfu = ActionTechnologyDfuResponder(product))
    }

    /** The BLE link a Cinema 700/800/1200 offers for setup; joining Wi-Fi updates the LAN stand-in. */
    fun soundbarSetupLink(
        address: String,
        classicAddress: String,
        soundbar: SoundbarStandIn? = null,
        networks: List<WifiSetupResponder.WifiNetwork> = listOf(
            WifiSetupResponder.WifiNetwork(soundbar?.wifiSsid ?: "HomeNetwork", -45, "wpapsk", "home-password"),
            WifiSetupResponder.WifiNetwork("GuestNetwork", -70, "none", ""),
        ),
    ): StandInProduct {
        val model = soundbar?.modelNumber ?: "1067539"
        val name = when (model) { "1070107" -> "Cinema 700"; "1067536" -> "Cinema 1200"; else -> "Cinema 800" }
        val product = BleProductModel(address, name, advertisement(model, classicAddress))
        product.deviceInformation(model, soundbar?.serialNumber ?: classicAddress.replace(":", ""), "1.2.201")
        product.userInterface(name)
        return StandInProduct(product, wifi = WifiSetupResponder(product, networks, soundbar))
    }
}

/**
 * Stand-in for the ActionTechnology OTA service of the One/Three family and the Cinema 600: the
 * image arrives in packets on the write characteristic; when no packet has come for a short while
 * the product checks what it holds and answers one status byte on the read characteristic
 * (0 = accepted and installed, 1 = rejected), as ActionTechnologyDfuFeatureService expects.
 */
class ActionTechnologyDfuResponder(private val product: BleProductModel) {
    var installedImage = ByteArray(0)
        private set
    private val received = ByteArrayOutputStream()
    private var lastPacket = 0

    init {
        product.addService(SERVICE, WRITE to ByteArray(0), READ to ByteArray(0))
        product.onWrite(WRITE) { packet ->
            received.write(packet)
            val number = ++lastPacket
            product.scheduler.scheduleDirect({ if (number == lastPacket) check() }, IDLE_MS, TimeUnit.MILLISECONDS)
        }
    }

    private fun check() {
        val image = received.toByteArray()
        received.reset()
        if (image.isNotEmpty()) installedImage = image
        product.notify(READ, byteArrayOf(if (image.isNotEmpty()) 0 else 1))
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1")
        val WRITE: UUID = UUID.fromString("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1")
        val READ: UUID = UUID.fromString("e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1")
        private const val IDLE_MS = 500L
    }
}
