// Stand-in for the app's cloud REST API (shared/survey/data.md 2.1-2.2), served on 127.0.0.1: the
// app-version gate, the v2 and v3 firmware lists and file downloads, product and device registration,
// firmware status reports, the "email me the update" request, and the firmware-telemetry token,
// device and telemetry calls. Point CloudSettings (apiBaseUrl, firmwareV3BaseUrl, authTokenBaseUrl)
// at baseUrl.
//
// Firmware files are read from firmwareDir as <productId>/<Component>_<version>.<ext>, e.g.
// 1067539/Bluetooth_1.4.0.bin, with an optional <same name>.txt holding its release note.
package standin.cloud

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CloudStandIn(val firmwareDir: File, private val requestedPort: Int = 0) {

    /** The lowest app version the store accepts, answered by the version check. */
    @Volatile var requiredAppVersion = "1.0.0"
    @Volatile var storeUrl = "market://details?id=com.mitedex.connect"
    /** The v3 list's updateType: "App" or "Manual" send the user elsewhere, anything else lists files. */
    @Volatile var updateType = "OTA"

    /** Product registrations by serial number, device registrations by device serial. */
    val productRegistrations = mutableMapOf<String, JsonObject>()
    val deviceRegistrations = mutableMapOf<String, JsonObject>()
    /** Telemetry devices by MAC (upper case, no separators), with their productId. */
    val telemetryDevices = mutableMapOf<String, JsonObject>()
    val firmwareStatusReports = mutableListOf<JsonObject>()
    val telemetryReports = mutableListOf<JsonObject>()
    val offlineRequests = mutableListOf<JsonObject>()
    private val tokens = mutableSetOf<String>()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(): CloudStandIn {
        executor = Executors.newCachedThreadPool()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0).apply {
            createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            this.executor = this@CloudStandIn.executor
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    /** A bearer token as the token endpoint gives it, for a caller that holds none yet. */
    @Synchronized fun issueToken(): String = UUID.randomUUID().toString().also { tokens += it }

    private class Reply(val code: Int, val body: String? = null, val bytes: ByteArray? = null)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(exchange) }
        } catch (e: Exception) {
            Reply(400, """{"error":"${e.javaClass.simpleName}"}""")
        }
        val out = reply.bytes ?: reply.body?.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply.bytes != null) "application/octet-stream" else "application/json")
        exchange.sendResponseHeaders(reply.code, if (out == null || out.isEmpty()) -1 else out.size.toLong())
        if (out != null && out.isNotEmpty()) exchange.responseBody.write(out)
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val query = queryOf(exchange)
        val body by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }
        fun bodyJson(): JsonObject = JsonParser.parseString(body).asJsonObject
        fun authed(answer: () -> Reply) = if (authorized(exchange)) answer() else Reply(401, """{"error":"unauthorized"}""")
        return when {
            method == "GET" && path == "/AppServices/version/android" -> versionRequirement()
            method == "POST" && path == "/Firmware/v2-0/files" -> {
                val request = bodyJson()
                val productId = request.string("productID") ?: return Reply(400)
                firmwareListV2(productId)
            }
            method == "GET" && path == "/Firmware/v2-0/TheSevensPatch" -> firmwareListV2("1071199")
            method == "GET" && path == "/Firmware/v2-0/TheNinesPatch" -> firmwareListV2("1071200")
            method == "GET" && path == "/Firmware/v2-0/TheNinesMCLPatch" -> firmwareListV2("1071482")
            method == "POST" && path == "/Firmware/v2-0/offline" -> offline(bodyJson())
            method == "POST" && path == "/Firmware/firmwarestatus" -> firmwareStatus(bodyJson())
            method == "GET" && path.startsWith("/files/") -> download(path.removePrefix("/files/"))
            method == "POST" && path == "/Registration" -> registerProduct(bodyJson(), update = false)
            method == "PUT" && path == "/Registration" -> registerProduct(bodyJson(), update = true)
            method == "POST" && path == "/Registration/device" -> registerDevice(bodyJson(), update = false)
            method == "PUT" && path == "/Registration/device" -> registerDevice(bodyJson(), update = true)
            method == "POST" && path == "/oauth/token" -> token(bodyJson())
            method == "POST" && path == "/api/v3/Device/Firmware" -> authed {
                firmwareListV3(mac(query["MAC"] ?: return@authed Reply(400)), bodyJson())
            }
            method == "GET" && path.startsWith("/api/v2/device/") -> authed {
                val device = telemetryDevices[mac(path.removePrefix("/api/v2/device/"))]
                if (device == null) Reply(400, """{"error":"device not registered"}""") else Reply(200, device.toString())
            }
            path == "/api/v2/device" && (method == "POST" || method == "PUT") -> authed {
                telemetryDevice(mac(query["MAC"] ?: return@authed Reply(400)), bodyJson(), update = method == "PUT")
            }
            method == "POST" && path.startsWith("/api/v2/Telemetry/Firmware/") -> authed {
                telemetryReports += bodyJson().apply { addProperty("macAddress", mac(path.substringAfterLast('/'))) }
                Reply(200, "{}")
            }
            else -> Reply(404, """{"error":"not found"}""")
        }
    }

    // ******************App version******************
    private fun versionRequirement(): Reply {
        val item = JsonObject().apply {
            addProperty("version", requiredAppVersion)
            addProperty("storeurl", storeUrl)
        }
        return Reply(200, JsonObject().apply {
            add("Items", JsonArray().apply { add(item) })
            addProperty("Count", 1)
            addProperty("ScannedCount", 1)
            add("LastEvaluatedKey", item)
        }.toString())
    }

    // ******************Firmware******************
    private class FirmwareFile(val productId: String, val component: String, val version: String, val file: File) {
        val bytes: ByteArray by lazy { file.readBytes() }
        fun hash(algorithm: String) =
            MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) }
        val note: String get() = File(file.path + ".txt").takeIf { it.exists() }?.readText()?.trim()
            ?: "$component $version"
    }

    /** The held files of one product, or of every product when productId is null, oldest version first. */
    private fun firmwareFiles(productId: String?): List<FirmwareFile> {
        val productDirs = if (productId != null) listOf(File(firmwareDir, productId))
        else firmwareDir.listFiles()?.filter { it.isDirectory } ?: emptyList()
        return productDirs.flatMap { dir ->
            (dir.listFiles() ?: emptyArray()).filter { it.isFile && !it.name.endsWith(".txt") && '_' in it.name }
                .map { FirmwareFile(dir.name, it.name.substringBefore('_'), it.name.substringAfter('_').substringBeforeLast('.'), it) }
        }.sortedWith { a, b -> compareVersions(a.version, b.version) }
    }

    private fun compareVersions(a: String, b: String): Int {
        fun parts(v: String) = v.removePrefix("v").split('.').map { p -> p.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        val x = parts(a)
        val y = parts(b)
        for (i in 0 until maxOf(x.size, y.size, 3)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private fun downloadUrl(f: FirmwareFile) = "$baseUrl/files/${f.productId}/${f.file.name}"

    private fun download(relativePath: String): Reply {
        val file = File(firmwareDir, relativePath)
        if (".." in relativePath || !file.isFile) return Reply(404, """{"error":"no such file"}""")
        return Reply(200, bytes = file.readBytes())
    }

    private fun firmwareListV2(productId: String): Reply {
        val files = firmwareFiles(productId)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.000'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val results = JsonArray()
        files.forEach { f ->
            val prior = files.lastOrNull { it.component == f.component && compareVersions(it.version, f.version) < 0 }
            results.add(JsonObject().apply {
                addProperty("productId", f.productId)
                addProperty("versionId", f.version)
                addProperty("priorVersionId", prior?.version ?: "0.0.0")
                addProperty("status", "Active")
                addProperty("iOSAppVersionRequired", requiredAppVersion)
                addProperty("androidAppVersionRequired", requiredAppVersion)
                addProperty("releaseDate", dateFormat.format(Date(f.file.lastModified())))
                addProperty("fileSize", f.bytes.size.toString())
                addProperty("compositeKey", "${f.productId}#${f.component}#${f.version}")
                addProperty("downloadPath", downloadUrl(f))
                addProperty("sha1", f.hash("SHA-1"))
                addProperty("fileType", f.file.extension)
                addProperty("otaable", 1)
                addProperty("component", f.component)
                addProperty("releaseNotes", f.note)
                addProperty("dbProductId", f.productId.toIntOrNull() ?: 0)
            })
        }
        return Reply(200, JsonObject().apply { addProperty("statusCode", 200); add("results", results) }.toString())
    }

    /**
     * For each component the device names with its current version, the newest newer file goes in
     * files and any newer ones between go in catchupUpdates. The product is the one the MAC was
     * registered with through /api/v2/device; an unknown MAC is matched against every held product.
     */
    private fun firmwareListV3(mac: String, current: JsonObject): Reply {
        val held = firmwareFiles(telemetryDevices[mac]?.get("productId")?.asString)
        val files = JsonArray()
        val catchups = JsonArray()
        val notes = mutableListOf<String>()
        current.keySet().forEach { component ->
            val newer = held.filter { it.component == component && compareVersions(it.version, current[component].asString) > 0 }
            newer.forEachIndexed { i, f ->
                val target = if (i == newer.lastIndex) files else catchups
                target.add(JsonObject().apply {
                    addProperty("versionIdentifier", f.version)
                    addProperty("filesize", f.bytes.size)
                    addProperty("downloadUrl", downloadUrl(f))
                    addProperty("sha256Hash", f.hash("SHA-256"))
                    addProperty("fileType", f.file.extension)
                    addProperty("canOta", true)
                    addProperty("component", f.component)
                    addProperty("installOrder", target.size() + 1)
                    add("dependencies", JsonArray())
                })
                notes += f.note
            }
        }
        val response = JsonObject().apply {
            addProperty("updateType", updateType)
            addProperty("manualUpdateRedirectUrl", storeUrl)
            add("appRedirectUrls", JsonArray().apply {
                add(JsonObject().apply { addProperty("operatingSystem", "Android"); addProperty("url", storeUrl) })
            })
            add("files", files)
            add("catchupUpdates", catchups)
            add("releaseNotes", JsonArray().apply {
                add(JsonObject().apply { addProperty("locale", "en-us"); addProperty("note", notes.joinToString("\n")) })
            })
        }
        return Reply(200, JsonObject().apply { addProperty("statusCode", 200); add("response", response) }.toString())
    }

    /** The "email me the update" request: kept when it names an address and a held file. */
    private fun offline(request: JsonObject): Reply {
        val email = request.string("email") ?: ""
        val path = request.string("downloadPath") ?: ""
        val held = path.startsWith("$baseUrl/files/") && File(firmwareDir, path.removePrefix("$baseUrl/files/")).isFile
        if (!email.contains('@') || !held) return Reply(400, """{"status":"400"}""")
        offlineRequests += request
        return Reply(200, """{"status":"200"}""")
    }

    private fun firmwareStatus(report: JsonObject): Reply {
        if (report.string("deviceSerial") == null || report["status"]?.asInt == null) return Reply(400)
        firmwareStatusReports += report
        return Reply(200)
    }

    // ******************Registration******************
    private fun registerProduct(product: JsonObject, update: Boolean): Reply {
        val serial = product.string("serialNumber")
        if (serial.isNullOrBlank() || product.string("email").isNullOrBlank()) return Reply(400, """{"status":"invalid"}""")
        val kept = productRegistrations[serial]
        val status = when {
            update && kept == null -> return Reply(404, """{"status":"not registered"}""")
            update -> "updated"
            kept != null -> "exists"
            else -> "success"
        }
        val saved = kept?.takeIf { !update } ?: product.deepCopy().apply {
            addProperty("compositeKey", kept?.string("compositeKey") ?: "${product.string("modelNumber") ?: ""}#$serial")
            addProperty("registrationUUID", kept?.string("registrationUUID") ?: UUID.randomUUID().toString())
        }
        productRegistrations[serial] = saved
        return Reply(200, JsonObject().apply {
            addProperty("status", status)
            addProperty("compositeKey", saved.string("compositeKey"))
            addProperty("registrationUUID", saved.string("registrationUUID"))
        }.toString())
    }

    /** A device joins a kept product registration; POST adds it once, PUT changes it. */
    private fun registerDevice(device: JsonObject, update: Boolean): Reply {
        val serial = device.string("deviceSerial")
        val product = productRegistrations.values.firstOrNull {
            it.string("compositeKey") == device.string("registrationCompositeKey") &&
                it.string("registrationUUID") == device.string("registrationUUID")
        }
        if (serial.isNullOrBlank() || product == null) return Reply(404, """{"status":"no such registration"}""")
        val kept = deviceRegistrations[serial]
        if (update && kept == null) return Reply(404, """{"status":"device not registered"}""")
        if (!update && kept != null) return Reply(409, """{"status":"device already registered"}""")
        deviceRegistrations[serial] = device
        return Reply(200, JsonObject().apply {
            addProperty("status", if (update) "updated" else "success")
            addProperty("compositeKey", product.string("compositeKey"))
            addProperty("registrationUUID", product.string("registrationUUID"))
        }.toString())
    }

    // ******************Firmware telemetry******************
    private fun token(request: JsonObject): Reply {
        if (request.string("grant_type") != "client_credentials") return Reply(400, """{"error":"unsupported_grant_type"}""")
        return Reply(200, JsonObject().apply {
            addProperty("access_token", issueToken())
            addProperty("token_type", "Bearer")
            addProperty("expires_in", 86400)
        }.toString())
    }

    private fun authorized(exchange: HttpExchange) =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") in tokens

    private fun telemetryDevice(mac: String, device: JsonObject, update: Boolean): Reply {
        val kept = telemetryDevices[mac]
        if (update && kept == null) return Reply(404, """{"error":"device not registered"}""")
        if (!update && kept != null) return Reply(409, kept.toString())
        telemetryDevices[mac] = device.apply { addProperty("macAddress", mac) }
        return Reply(if (update) 200 else 201, device.toString())
    }

    private fun mac(raw: String) = URLDecoder.decode(raw, "UTF-8").replace(":", "").replace("-", "").uppercase(Locale.US)

    private fun queryOf(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery?.split('&')?.filter { '=' in it }
            ?.associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") } ?: emptyMap()

    private fun JsonObject.string(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
}

/** Starts the cloud stand-in: [port, default 8080] [firmware folder, default ./firmware]. */
fun main(args: Array<String>) {
    val cloud = CloudStandIn(File(args.getOrElse(1) { "firmware" }), args.getOrNull(0)?.toInt() ?: 8080).start()
    println("cloud stand-in on ${cloud.baseUrl}")
}
