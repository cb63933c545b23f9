/*
 * Fetches firmware metadata from web APIs and downloads firmware binaries, caching them on disk
 * and checking each one's hash. fetchFirmwareList picks a fixed endpoint by product id, or sends a
 * serial-number request, and maps the reply to Firmware. fetchV3FirmwareList builds a JSON body of
 * the current component versions from Constants and the app state, posts it with a bearer token,
 * and turns the reply into NewFirmware items ordered for install. getFirmwareBinary prunes the
 * firmware directory, reuses a cached file named after the firmware hash when its SHA-256 matches,
 * and otherwise downloads and verifies a fresh copy. Failures become empty lists or Outcome.Error
 * values instead of escaping as exceptions.
 */
package com.mitedex.connect.data.repositories

import android.content.Context
import com.mitedex.connect.data.retrofit.FirmwareRequestAPI
import com.mitedex.connect.data.retrofit.FirmwareRequestV3API
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.repositories.DfuBinaryError
import com.mitedex.connect.domain.repositories.Firmware
import com.mitedex.connect.domain.repositories.FirmwareRepository
import com.mitedex.connect.domain.repositories.NewFirmware
import com.mitedex.connect.domain.services.DeviceTelemetryService
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.toHexString
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.Response
import timber.log.Timber

/**
 * locale is passed as-is in the serial-number request of fetchFirmwareList; the v3 mapping instead
 * reads the device configuration's first locale for release notes.
 */
class FirmwareRepositoryImpl(
    val context: Context,
    val deviceTelemetryService: DeviceTelemetryService,
    val locale: String
) : FirmwareRepository {

    /**
     * Every cached binary lives directly in this directory, so createFirmwareDirectory,
     * cleanFirmwareDirectory and the hash-based file names all depend on this path.
     */
    private val firmwareDirPath = context.filesDir.path + "/firmware"
    /**
     * The pattern uses kk (hours 1–24) and a literal .000'Z', so only release dates with zero
     * milliseconds and a trailing Z parse.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.000'Z'", Locale.US)

    /**
     * Product ids matched in fetchFirmwareList; a match calls a fixed endpoint and ignores the
     * serial number and locale.
     */
    private val THE_SEVENS = "1071199"
    private val THE_NINES = "1071200"
    private val THE_NINES_MCLAREN = "1071482"

    private val GREATER_EQUAL_STR = ">="
    private val LESSER_EQUAL_STR = "<="

    private val GREATER_EQUAL_TYPE = 1
    private val LESSER_EQUAL_TYPE = 2

    /**
     * Success needs this exact code as well as isSuccessful, so a 2xx reply such as 204 still
     * yields an empty list.
     */
    private val API_CODE_200 = 200
    private val API_CODE_401 = 401

    /**
     * Keys of the v3 request JSON; which ones are sent depends on the current device type.
     */
    private val bleParam = "Bluetooth"
    private val otaParam = "SecondaryBootloader"
    private val dspParam = "DSP"
    private val mcuParam = "MCU"

    private val headerContentType = "application/json"

    override suspend fun fetchFirmwareList(serialNumber: String, productId: String): List<Firmware> {
        return withContext(Dispatchers.IO) {
            // The API is resolved from Koin on every call through a throwaway KoinComponent, so
            // its definition must be registered before the first fetch.
            val firmwareAPI: FirmwareRequestAPI = object : KoinComponent {
                val value: FirmwareRequestAPI by inject()
            }.value
            var responseBody: FirmwareApiResponse
            try {
                val response: Response<FirmwareApiResponse>
                when (productId) {
                    THE_SEVENS -> {
                        response = firmwareAPI.getFirmwareFilesForSevens()
                    }
                    THE_NINES -> {
                        response = firmwareAPI.getFirmwareFilesForNines()
                    }
                    THE_NINES_MCLAREN -> {
                        response = firmwareAPI.getFirmwareFilesForNinesMCL()
                    }
                    else -> {
                        // Strips colons and upper-cases, e.g. "ab:cd:12" becomes "ABCD12".
                        val sanitizedSerialNumber = serialNumber.replace(":", "").toUpperCase(Locale.getDefault())
                        val firmwareApiRequest = FirmwareApiRequest(sanitizedSerialNumber, productId, locale)
                        response = firmwareAPI.getFirmwareFiles(firmwareApiRequest)
                    }
                }

                return@withContext if (response.isSuccessful && response.code() == API_CODE_200) {
                    // A successful reply with a null body gives an empty list rather than an
                    // error.
                    responseBody = response.body() ?: return@withContext emptyList()
                    return@withContext mapResponseToFirmwareItems(responseBody)
                } else {
                    emptyList()
                }
            } catch (error: Exception) {
                // Any exception, including a release date that fails to parse during mapping, is
                // logged and turned into an empty list.
                Timber.e(error, "There was a problem Fetching the Firmware list. ${error.localizedMessage}")
                emptyList()
            }
        }
    }

    /**
     * Maps each result one-to-one; SimpleDateFormat.parse throws ParseException on a non-matching
     * date instead of returning null, so one bad date drops the whole list through the caller's
     * catch.
     */
    private fun mapResponseToFirmwareItems(response: FirmwareApiResponse): List<Firmware> {
        return response.results.map {
            Firmware(
                SemVer.fromString(it.versionId),
                SemVer.fromString(it.priorVersionId),
                it.productId,
                it.status,
                it.downloadPath,
                dateFormatter.parse(it.releaseDate) ?: Date(),
                SemVer.fromString(it.iOSAppVersionRequired),
                SemVer.fromString(it.androidAppVersionRequired),
                it.sha1,
                it.otaable,
                it.component,
                it.releaseNotes,
                it.dbProductId
            )
        }
    }

    /**
     * Unlike fetchFirmwareList, the MAC address goes to the API unchanged and the body carries the
     * app's current component versions.
     */
    override suspend fun fetchV3FirmwareList(macAddress: String, authToken: String): List<NewFirmware> {
        return withContext(Dispatchers.IO) {
            val firmwareAPIV3: FirmwareRequestV3API = object : KoinComponent {
                val value: FirmwareRequestV3API by inject()
            }.value
            var responseBody: FirmwareV3ApiResponse
            val headerMap = HashMap<String, String>()
            headerMap["Authorization"] = "Bearer $authToken"
            try {
                // Falls back to a default SemVer string unless Constants.currentOTAVersion is
                // non-empty and differs from the compared sentinel value.
                var currentOTA = SemVer().toString()
                if (Constants.currentOTAVersion.isNotEmpty() && Constants.currentOTAVersion!="\ufffd\ufffd5y\ufffd\ufffd"){
                    currentOTA = Constants.currentOTAVersion
                }
                val jsonObj = JSONObject()
                // The first two branches send only the Bluetooth key, the Cinema600 branch sends
                // Bluetooth and MCU, and all other devices send Bluetooth, SecondaryBootloader,
                // DSP and MCU.
                if(Constants.isCurrentDeviceOneThreeNashVilleAustin()){
                    jsonObj.put(bleParam, Constants.properVersionForFirmwareAPI(Constants.currentBLEVersion))
                }
                else if(Constants.isCurrentT5Device()){
                // A fresh AppStateRelay is read for each branch; if there is no current device,
                // the safe call yields null and toString() passes the text "null" to
                // properVersionForFirmwareAPI.
                val devices = AppStateRelay().state.devices
                val currentDevice = devices.currentDevice
                jsonObj.put(bleParam, Constants.properVersionForFirmwareAPI(currentDevice?.currentFirmwareVersion.toString()))
                }
               else if(Constants.isCurrentCinema600Device()){
                    val devices = AppStateRelay().state.devices
                    val currentDevice = devices.currentDevice
                    jsonObj.put(bleParam, Constants.properVersionForFirmwareAPI(currentDevice?.currentFirmwareVersion.toString()))

                    val devices1 = AppStateRelay().state.devices
                    val currentDevice1 = devices1.currentDevice
                    jsonObj.put(mcuParam, Constants.properVersionForFirmwareAPI(currentDevice1?.currentSoftwareVersion.toString()))
                }else {
                    val devices = AppStateRelay().state.devices
                    val currentDevice = devices.currentDevice
                    jsonObj.put(bleParam, Constants.properVersionForFirmwareAPI(currentDevice?.currentFirmwareVersion.toString()))
                    jsonObj.put(otaParam, Constants.properVersionForFirmwareAPI(currentOTA))


                    jsonObj.put(dspParam, Constants.properVersionForFirmwareAPI(Constants.currentDSPVersion))


                    val devices1 = AppStateRelay().state.devices
                    val currentDevice1 = devices1.currentDevice
                    jsonObj.put(mcuParam, Constants.properVersionForFirmwareAPI(currentDevice1?.currentSoftwareVersion.toString()))
                }
                // Serialized as e.g. {"Bluetooth":"…","MCU":"…"} and sent with the
                // application/json media type.
                var jsonObjectString = jsonObj.toString()
                val requestBody = jsonObjectString.toRequestBody(headerContentType.toMediaTypeOrNull())
                val response: Response<FirmwareV3ApiResponse>
                response = firmwareAPIV3.getFirmwareFilesV3(macAddress, headerMap, requestBody)
                // Same rule as the v1 fetch: only a successful 200 with a non-null body is mapped;
                // anything else gives an empty list.
                return@withContext if (response.isSuccessful && response.code() == API_CODE_200) {
                    responseBody = response.body() ?: return@withContext emptyList()
                    return@withContext mapResponseToFirmwareItemsV3(responseBody)
                } else {
                    emptyList()
                }
            } catch (error: Exception) {
                Timber.e(error, "There was a problem Fetching the Firmware list. ${error.localizedMessage}")
                emptyList()
            }
        }
    }

    /**
     * Builds the install list as follows: pick the release note, short-circuit on App or Manual
     * update types, otherwise collect OTA-capable catch-up items and then updates, and sort by
     * install order.
     */
    private fun mapResponseToFirmwareItemsV3(response: FirmwareV3ApiResponse): List<NewFirmware> {
        try {
            val listOfFirmware = ArrayList<NewFirmware>()
            var firmwareItems: List<NewFirmware> = mutableListOf()

            //Locale
            val releaseNotes = response.response.releaseNotes
            val config = context.resources.configuration
            val locale = config.locales[0]
            // Turns a Java locale string like "en_US" into "en-US" so it can be compared
            // case-insensitively with the note locales.
            val localeStr = locale.toString().replace("_", "-")
            var currentReleaseNote = ""
            var isFoundLangNotes = false
            // If several notes share the locale, the last one wins; without a match, an "en-us"
            // note is used, else the note stays empty.
            releaseNotes.forEach { releaseNote ->
                if (releaseNote.locale.equals(localeStr, true)){
                    currentReleaseNote = releaseNote.note
                    isFoundLangNotes = true
                }
            }
            if (!isFoundLangNotes){
                releaseNotes.forEach { releaseNote ->
                    if (releaseNote.locale.equals("en-us", true)){
                        currentReleaseNote = releaseNote.note
                    }
                }
            }

            //Manual Response
            try{
                var appUrl = "https://play.google.com/store/apps/details?id=com.example.updater"
                // The default URL is replaced by the last redirect entry whose operating system is
                // Android, compared trimmed and case-insensitively.
                response.response.appRedirectUrls.forEach {
                    if (it.operatingSystem.trim().equals("Android", true)){
                        appUrl = it.url
                    }
                }
                // App and Manual replies return a single placeholder entry with an empty hash and
                // install order 1; any other type falls through to the component lists.
                when(response.response.updateType){
                    "App" -> {
                        listOfFirmware.add(NewFirmware(SemVer(), appUrl, "", true, "App", 1, currentReleaseNote))
                        return listOfFirmware
                    }
                    "Manual" -> {
                        // A null manual redirect URL falls back to the fixed support address.
                        val manualUpdateUrl = response.response.manualUpdateRedirectUrl ?: "https://support.vendor.example/hc/en-us/articles/4406297805076"
                        listOfFirmware.add(NewFirmware(SemVer(), manualUpdateUrl, "", true, "Manual", 1, currentReleaseNote))
                        return listOfFirmware
                    }
                }
            }catch (ex: Exception){
                // An exception here is only printed, and mapping continues with the catch-up and
                // update lists.
                ex.printStackTrace()
            }

            //Catchup
            if (response.response.catchupUpdates != null){
                // Catch-up items keep their server install order; items that cannot be installed
                // over the air are dropped.
                val catchupItems = fetchFirmwareComponents(response.response.catchupUpdates, currentReleaseNote)
                catchupItems.forEach {
                    if (it.otaable) {
                        listOfFirmware.add(it)
                    }
                }
            }

            //Updates, placed after the catchups
            if (response.response.files != null){
                val updateItems = fetchFirmwareComponents(response.response.files, currentReleaseNote)
                // Update orders are shifted by the number of kept catch-ups, e.g. with two
                // catch-ups an update with order 1 becomes 3. The shift is written onto the
                // NewFirmware object itself.
                val catchUpsSize = listOfFirmware.size
                updateItems.forEach {
                    if (it.otaable){
                        it.installOrder = it.installOrder + catchUpsSize
                        listOfFirmware.add(it)
                    }
                }
            }

            //Order by install position
            if (listOfFirmware.size > 0){
                // sortedBy is stable, so items with equal install order keep insertion order, with
                // catch-ups before updates.
                firmwareItems = listOfFirmware.sortedBy{
                    it.installOrder
                }
            }

            // If nothing was collected, this is the initial empty list.
            return firmwareItems
        }catch (exception: Exception){
            Timber.e(exception, "There was a problem mapping the Firmware list. ${exception.localizedMessage}")
            return emptyList()
        }
    }

    /**
     * Every item gets the same release note; an exception while mapping any item empties the whole
     * group rather than skipping that item.
     */
    private fun fetchFirmwareComponents(firmwareList: List<FirmwareFilesApiItem>, notes: String): List<NewFirmware>{
        try {
            return firmwareList.map {
                NewFirmware(
                    SemVer.fromString(it.versionIdentifier),
                    it.downloadUrl,
                    it.sha256Hash,
                    it.canOta,
                    it.component,
                    it.installOrder,
                    notes
                )
            }
        }catch (exception: Exception){
            Timber.e(exception, "There was a problem mapping the Firmware components. ${exception.localizedMessage}")
            return emptyList()
        }
    }

    private fun checkDependency(newVer: SemVer, preVer: SemVer, comparator: String): Boolean {
        if (comparator.isNotEmpty()) {
            val type: Int = checkComparationType(comparator)
            if (type == GREATER_EQUAL_TYPE) {
                if (newVer.compareTo(preVer) >= 0) {
                    return true
                }
            } else if (type == LESSER_EQUAL_TYPE) {
                if (newVer.compareTo(preVer) <= 0) {
                    return true
                }
            }
        }

        return false
    }

    private fun checkComparationType(comparator: String): Int{
        if (comparator == GREATER_EQUAL_STR){
            return GREATER_EQUAL_TYPE
        }
        else if(comparator == LESSER_EQUAL_STR){
            return LESSER_EQUAL_TYPE
        }
        return 0
    }

    override suspend fun getFirmwareBinary(firmware: NewFirmware): Outcome<File> =
        withContext(Dispatchers.IO) {
            // The steps run in this order: ensure the directory, prune files older than a day, try
            // the local cache, then download.
            if (!createFirmwareDirectory()) return@withContext Outcome.Error(
                DfuBinaryError.CouldNotCreateFirmwareDirectory
            )

            cleanFirmwareDirectory()

            // 1. Check for local binary, else
            // 2. Fetch binary from cloud

            val localBinaryOutcome = getLocalFirmwareBinary(firmware)
            // A local error (missing file or hash mismatch) is not returned; it only sends control
            // to the download.
            if (localBinaryOutcome is Outcome.Ok) return@withContext localBinaryOutcome
            return@withContext fetchFirmwareBinaryFromCloud(firmware)
        }

    /**
     * Runs on the caller's dispatcher; success needs HTTP success and a body status equal to the
     * string "200". Otherwise the HTTP code, or the thrown exception, is wrapped in Outcome.Error.
     */
    override suspend fun sendSoftwareUpdateRequest(
        productId: String,
        firstName: String,
        lastName: String,
        email: String,
        downloadPath: String
    ): Outcome<Unit> {
        val firmwareAPI: FirmwareRequestAPI = object : KoinComponent {
            val value: FirmwareRequestAPI by inject()
        }.value

        val offlineRequest = OfflineRequest(productId, firstName, lastName, email, downloadPath)
        return try {
            val response = firmwareAPI.sendEmailForOfflineUpdate(offlineRequest)
            if (response.isSuccessful && response.body()?.status == "200") {
                Outcome.Ok(Unit)
            } else {
                Outcome.Error(response.code())
            }
        } catch (e: Exception) {
            Outcome.Error(e)
        }
    }

    private fun createFirmwareDirectory() = try {
        // mkdirs returns false when the directory already exists, so existence is what decides
        // success.
        val file = File(firmwareDirPath)
        file.mkdirs()
        file.exists()
    } catch (e: Exception) {
        false
    }

    private fun getLocalFirmwareBinary(firmware: NewFirmware): Outcome<File> {
        try {
            // The cache is keyed by the expected hash, so a file is found only for firmware with
            // that exact hash.
            val file = File(firmwareDirPath, getFileNameForFirmware(firmware))
            if (!file.exists()) return Outcome.Error(DfuBinaryError.CouldNotFetchFromLocalDisk)

            val fileHash = file.readBytes().toSha256String()
            // A mismatched file is deleted, so the download path recreates it from scratch.
            if (!fileHash.equals(firmware.sha1, ignoreCase = true)) {
                // If hash does not match, delete the file and return an error
                file.delete()
                return Outcome.Error(DfuBinaryError.InvalidHash)
            }

            return Outcome.Ok(file)
        } catch (e: Exception) {
            Timber.e(e)
            return Outcome.Error(DfuBinaryError.CouldNotFetchFromLocalDisk)
        }
    }

    private fun fetchFirmwareBinaryFromCloud(firmware: NewFirmware): Outcome<File> {
        try {
            // Any existing file with the same name is deleted and an empty one created before the
            // request is made.
            val file = createFirmwareBinaryFile(firmware) ?: return Outcome.Error(
                DfuBinaryError.CouldNotCreateFile
            )
            val request: Request
            var response: okhttp3.Response
            try {
                // A new OkHttpClient is built per download, and execute blocks, which relies on
                // the caller already running on Dispatchers.IO.
                request = Request.Builder().url(firmware.downloadUrl).get().build()
                val client = OkHttpClient()
                response = client.newCall(request).execute()
            } catch (e: Exception) {
                Timber.e(e)
                return Outcome.Error(DfuBinaryError.CouldNotFetchFromCloud)
            }

            val responseBody = response.body
            // A non-200 reply or a missing body closes the response before returning the error.
            if (response.code != 200 || responseBody == null) return Outcome.Error(
                DfuBinaryError.CouldNotFetchFromCloud
            ).also { response.close() }

            val inputStream: InputStream = responseBody.byteStream()
            // response.use closes the body even if copying fails; bytes are copied in 4 KB chunks
            // until read returns -1 at end of stream.
            response.use {
                FileOutputStream(file).use { outputStream ->

                    val bufferSize = 4096
                    val buffer = ByteArray(bufferSize)
                    var bytesRead: Int

                    while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                    inputStream.close()
                    outputStream.close()
                }
            }

            // Hash the binary and check it
            // If hash does not match, delete the file and return an error
            val fileHash = file.readBytes().toSha256String()
            // The freshly written file gets the same hash check as a cached one; on a mismatch it
            // is deleted, so no bad binary stays behind.
            if (!fileHash.equals(firmware.sha1, ignoreCase = true)) {
                // If hash does not match, delete the file and return an error
                file.delete()
                return Outcome.Error(DfuBinaryError.InvalidHash)
            }

            return Outcome.Ok(file)
        } catch (e: Exception) {
            Timber.e(e)
            return Outcome.Error(DfuBinaryError.CouldNotFetchFromCloud)
        }
    }

    /**
     * Returns null when the file cannot be created or is not writable, which the caller reports as
     * CouldNotCreateFile.
     */
    private fun createFirmwareBinaryFile(firmware: NewFirmware): File? {
        val file = File(firmwareDirPath, getFileNameForFirmware(firmware))
        try {
            if (file.exists()) file.delete()
            file.createNewFile()
            if (!file.canWrite()) return null
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }

        return file
    }

    /**
     * The expected hash plus ".bin", e.g. a hash "ab12…" gives "ab12….bin".
     */
    private fun getFileNameForFirmware(firmware: NewFirmware) = "${firmware.sha1}.bin"

    /**
     * Errors while listing or deleting are logged and ignored, so pruning never blocks a binary
     * fetch.
     */
    private fun cleanFirmwareDirectory() {
        val currentTime = Date().time
        try {
            // 1000 * 60 * 60 * 24 = 86,400,000 ms (24 hours), which fits in an Int before being
            // subtracted from the Long time.
            val oneDayAgo = currentTime - 1000 * 60 * 60 * 24
            val files = File(firmwareDirPath).listFiles()
            if (files != null) for (file in files) {
                // Files modified within the last 24 hours are kept; anything at or before the
                // cutoff is deleted.
                if (file.lastModified() > oneDayAgo) continue
                file.delete()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}

// The v3 API gives each file's SHA-256 (sha256Hash), so the file is checked with the same hash.
private fun ByteArray.toSha256String(): String = MessageDigest.getInstance("SHA-256").digest(this).toHexString()
