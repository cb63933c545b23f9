// Stand-in for the device side of the Fives/Sevens/Nines component update (DSP, MCU, HDMI,
// bootloader) on the firmware service: a [type, command] written to the DFU characteristic is
// acknowledged by indicating it back (command 2 starts receiving that component's image); each
// packet written to the transfer characteristic (1 = data, 0 = last data, 2 = the 4-byte total
// length, 3 = reboot) is answered there with [status, sum high, sum low], the sum of its bytes after
// the command. On reboot the product keeps the image when its length matched and reports the
// outcome on the apply status characteristic (0 = applied, 1 = failed).
package standin.ble

import java.io.ByteArrayOutputStream

class ComponentDfuResponder(private val product: BleProductModel) {

    /** The image each component (by the app's firmware type) runs after its last applied update. */
    val installedImages = mutableMapOf<Byte, ByteArray>()

    private var component: Byte? = null
    private val received = ByteArrayOutputStream()
    private var lengthMatched = false

    init {
        product.onWrite(DFU) { bytes ->
            if (bytes.size < 2) return@onWrite
            if (bytes[1] == START) component = bytes[0] else if (bytes[1] == ERROR) component = null
            received.reset()
            lengthMatched = false
            product.notify(DFU, bytes.copyOf(2))
        }
        product.onWrite(TRANSFER_FILE) { packet -> onPacket(packet) }
    }

    private fun onPacket(packet: ByteArray) {
        val type = component
        if (packet.isEmpty() || type == null) return product.notify(TRANSFER_FILE, byteArrayOf(1, 0, 0))
        val body = packet.copyOfRange(1, packet.size)
        var ok = true
        when (packet[0].toInt()) {
            0, 1 -> received.write(body)
            2 -> {
                lengthMatched = body.size == 4 && body.fold(0) { n, b -> (n shl 8) or (b.toInt() and 0xFF) } == received.size()
                ok = lengthMatched
            }
            3 -> {
                if (lengthMatched) installedImages[type] = received.toByteArray()
                component = null
                product.setValue(APPLY_STATUS, byteArrayOf(if (lengthMatched) 0 else 1))
                return
            }
            else -> ok = false
        }
        val sum = body.sumOf { it.toInt() and 0xFF }
        product.notify(TRANSFER_FILE, byteArrayOf(if (ok) 0 else 1, (sum shr 8).toByte(), sum.toByte()))
    }

    companion object {
        val TRANSFER_FILE = BleProducts.feature("FF2")
        val APPLY_STATUS = BleProducts.feature("FF4")
        val DFU = BleProducts.feature("FF5")
        private const val START: Byte = 2
        private const val ERROR: Byte = 1
    }
}
