// Stand-in for the Wi-Fi setup service a Cinema 700/800/1200 soundbar offers over BLE (service
// base BAF5AA6x-F6F0-BFEC-43B6-8F6232654386, shared/survey/data.md 2.4): the networks it sees as
// JSON read in 512-byte chunks, its connection status, the PEM public key of its own RSA-2048
// pair, and the join request, which it decrypts (RSA/ECB/OAEP with SHA-1 and MGF1) and carries out
// against the networks it sees, telling each step on the status notification. Once joined, the IP
// characteristic gives 127.0.0.1 and the LAN stand-in (if given) reports the network.
package standin.ble

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.soundbar.SoundbarStandIn
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher

class WifiSetupResponder(
    private val product: BleProductModel,
    /** The networks in the bar's reach, with the password each one takes. */
    val networks: List<WifiNetwork>,
    private val lanStandIn: SoundbarStandIn? = null,
    /** The network it is already on ("" for a bar fresh from the box). */
    initialSsid: String = "",
    /** The address it reports once on a network: this machine, where the LAN stand-in runs. */
    private val ipAddress: String = lanStandIn?.host ?: "127.0.0.1",
) {
    data class WifiNetwork(val ssid: String, val rssi: Int, val encryption: String, val password: String)

    private val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    private var chunkIndex = 0

    @Volatile var joinedSsid = initialSsid
        private set
    private var wirelessState = if (initialSsid.isEmpty()) DISCONNECTED else CONNECTED

    init {
        product.addService(SERVICE,
            NETWORK_LIST to ByteArray(0), NETWORK_CONNECT to ByteArray(0), STATUS_NOTIFICATION to ByteArray(0),
            PUBLIC_KEY to ByteArray(0), NETWORK_LIST_OFFSET to ByteArray(0), CONNECTION_STATUS to ByteArray(0),
            IP_ADDRESS to ByteArray(0))
        product.onWrite(NETWORK_LIST_OFFSET) { bytes -> chunkIndex = String(bytes).trim().toIntOrNull() ?: 0 }
        product.onRead(NETWORK_LIST) { networkListChunk() }
        product.onRead(PUBLIC_KEY) {
            ("-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(keyPair.public.encoded) +
                "\n-----END PUBLIC KEY-----\n").toByteArray()
        }
        product.onRead(CONNECTION_STATUS) { connectionStatus().toByteArray() }
        product.onRead(STATUS_NOTIFICATION) { statusMessage(wirelessState).toByteArray() }
        product.onWrite(NETWORK_CONNECT) { bytes -> join(bytes) }
        product.onRead(IP_ADDRESS) { (if (wirelessState == CONNECTED) ipAddress else "").toByteArray() }
    }

    private fun networkListChunk(): ByteArray {
        val list = JsonArray()
        networks.sortedByDescending { it.rssi }.forEach { network ->
            list.add(JsonObject().apply {
                addProperty("ssid", network.ssid)
                addProperty("rssi", network.rssi)
                addProperty("encryption", network.encryption)
            })
        }
        val all = JsonObject().apply { add("wifiList", list) }.toString().toByteArray()
        val start = (chunkIndex * CHUNK_SIZE).coerceAtMost(all.size)
        return all.copyOfRange(start, (start + CHUNK_SIZE).coerceAtMost(all.size))
    }

    private fun connectionStatus() = JsonObject().apply {
        add("wireless", JsonObject().apply { addProperty("ssid", joinedSsid); addProperty("state", wirelessState) })
        add("wired", JsonObject().apply { addProperty("state", DISCONNECTED) })
    }.toString()

    private fun statusMessage(state: String) = JsonObject().apply { addProperty("msg", state); addProperty("id", state) }.toString()

    private fun setState(state: String) {
        wirelessState = state
        product.notify(STATUS_NOTIFICATION, statusMessage(state).toByteArray())
    }

    private fun join(encrypted: ByteArray) {
        val request = try {
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding").apply { init(Cipher.DECRYPT_MODE, keyPair.private) }
            JsonParser.parseString(String(cipher.doFinal(encrypted))).asJsonObject
        } catch (e: Exception) {
            return setState(DISCONNECTED)
        }
        val ssid = request.get("ssid")?.asString ?: ""
        val password = request.get("password")?.asString ?: ""
        setState(CONNECTING)
        val network = networks.firstOrNull { it.ssid == ssid && it.encryption == (request.get("encryption")?.asString ?: "") }
        when {
            network == null -> { joinedSsid = ""; setState(DISCONNECTED) }
            network.encryption != "none" && network.password != password -> { joinedSsid = ""; setState(PASSWORD_NOT_CORRECT) }
            else -> {
                joinedSsid = ssid
                lanStandIn?.let { lan ->
                    synchronized(lan) {
                        lan.values["network:info"] = JsonParser.parseString(
                            """{"type":"networkInfo","networkInfo":{"wired":{"state":"down"},"wireless":{"state":"up",""" +
                                """"ssid":${com.google.gson.JsonPrimitive(ssid)},"encryption":"${network.encryption}","signalLevel":${network.rssi}}}}"""
                        ).asJsonObject
                    }
                }
                setState(CONNECTED)
            }
        }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("BAF5AA61-F6F0-BFEC-43B6-8F6232654386")
        val NETWORK_LIST: UUID = UUID.fromString("BAF5AA62-F6F0-BFEC-43B6-8F6232654386")
        val NETWORK_CONNECT: UUID = UUID.fromString("BAF5AA63-F6F0-BFEC-43B6-8F6232654386")
        val STATUS_NOTIFICATION: UUID = UUID.fromString("BAF5AA64-F6F0-BFEC-43B6-8F6232654386")
        val PUBLIC_KEY: UUID = UUID.fromString("BAF5AA65-F6F0-BFEC-43B6-8F6232654386")
        val NETWORK_LIST_OFFSET: UUID = UUID.fromString("BAF5AA66-F6F0-BFEC-43B6-8F6232654386")
        val CONNECTION_STATUS: UUID = UUID.fromString("BAF5AA67-F6F0-BFEC-43B6-8F6232654386")
        val IP_ADDRESS: UUID = UUID.fromString("BAF5AA68-F6F0-BFEC-43B6-8F6232654386")

        private const val CHUNK_SIZE = 512
        private const val CONNECTING = "connecting"
        private const val CONNECTED = "connected"
        private const val DISCONNECTED = "disconnected"
        private const val PASSWORD_NOT_CORRECT = "password_not_correct"
    }
}
