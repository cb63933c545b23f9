// Stand-in for the earbuds' side of the GAIA v3 upgrade that the GAIA v3 client stand-in runs
// (stubs/gaia, GattLink.kt, whose service, characteristics and commands it uses): commands on one
// characteristic, each answered on the other as [command | 0x80, status (0 = done), data...]. It
// takes the image announced by its size in chunks, answering each with the bytes it holds, checks
// the size on validation, and on commit installs the image after its reboot time; the status
// command answers 1 once the image is installed.
package standin.ble

import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.ABORT
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.ANSWER
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.COMMAND
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.COMMIT
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.DATA
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.SERVICE
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.START
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.STATUS
import com.qualcomm.qti.gaiaclient.core.bluetooth.GattLink.VALIDATE
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class GaiaV3Responder(private val product: BleProductModel) {
    var installedImage = ByteArray(0)
        private set
    private val received = ByteArrayOutputStream()
    private var expected = -1
    private var installed = false

    init {
        product.addService(SERVICE, COMMAND to ByteArray(0), ANSWER to ByteArray(0))
        product.onWrite(COMMAND) { command ->
            val body = command.copyOfRange(1, command.size)
            when (command.firstOrNull()) {
                START -> { received.reset(); installed = false; expected = ByteBuffer.wrap(body).int; answer(START) }
                DATA -> { received.write(body); answer(DATA, data = ByteBuffer.allocate(4).putInt(received.size()).array()) }
                VALIDATE -> answer(VALIDATE, status = if (received.size() == expected) 0 else 1)
                COMMIT -> if (received.size() != expected) answer(COMMIT, status = 1) else {
                    answer(COMMIT)
                    val image = received.toByteArray()
                    product.scheduler.scheduleDirect({ installedImage = image; installed = true }, REBOOT_MS, TimeUnit.MILLISECONDS)
                }
                STATUS -> answer(STATUS, data = byteArrayOf(if (installed) 1 else 0))
                ABORT -> { received.reset(); expected = -1; answer(ABORT) }
            }
        }
    }

    private fun answer(command: Byte, status: Int = 0, data: ByteArray = ByteArray(0)) =
        product.notify(ANSWER, byteArrayOf((command + 0x80).toByte(), status.toByte()) + data)

    private companion object {
        const val REBOOT_MS = 1500L
    }
}
