/*
 * Sends logging commands to a connected device and records its log output to files. Each device
 * call takes a request built by the logs provider, sends it through `getDataFromTheDevice`, and
 * hands the raw bytes back to the provider to parse. `start` creates a timestamped folder under
 * the stored logs folder and sends the start command. It then writes lines from the manager and
 * from `.LOG` AT-service messages into a `.log` file in that folder until `stop`, or until a later
 * `start`, disposes the subscription. `activeDirectory`, `logConfig` and `logDisposable` are
 * shared by `start`, `stop` and `upload`, and `setLorvevelManager` must run before `start` or
 * `stop`.
 */
package com.rentenia.sdk.android.api.internal.domain

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.LorvevelSupported
import com.rentenia.sdk.android.api.internal.LoggerApi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.ILoggerProvider
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.exceptions.atResponse.GeneralAtCommandException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.logger.LogParamsData
import com.rentenia.sdk.android.model.logger.LogConfig
import com.rentenia.sdk.android.model.logger.LogLabel
import com.rentenia.sdk.android.model.logger.LoggerMetadata
import com.rentenia.sdk.android.utils.FileUtils
import com.rentenia.sdk.android.utils.Utils
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class LoggerDomain(private val logsProvider: ILoggerProvider, private val preferencesApi: PreferencesApi, private val context: Context, private val gson: Gson, private val remoteStateDomain: RemoteStateApi):LoggerApi, LorvevelSupported{

    override fun getAlgoList(): Single<List<String>> {
        return remoteStateDomain.getDataFromTheDevice(logsProvider.getAlgoListRequest()).map(logsProvider::getAlgoListResponse)
    }

    override fun getCurrentAlgo(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(logsProvider.getCurrentAlgoRequest()).map(logsProvider::getCurrentAlgoResponse)
    }

    override fun setAlgo(algo: String): Single<Boolean> {
        // A `GeneralAtCommandException` from the device becomes `false`; any other error is
        // rethrown and fails the `Single`.
        return remoteStateDomain.getDataFromTheDevice(logsProvider.setAlgoRequest(algo)).map(logsProvider::setAlgoResponse).onErrorReturn { error ->
            if (error is GeneralAtCommandException) {
                return@onErrorReturn false
            } else {
                throw error
            }
        }
    }

    override fun getStatus(): Single<Utils.State> {
        // Only a reply containing ".LOG:" together with "ON\r\n" or "OFF\r\n" (case ignored)
        // passes the filter; otherwise `toSingle` fails with `NoSuchElementException`. Parsed text
        // containing "on" in any case maps to ON, and everything else maps to OFF.
        return remoteStateDomain.getDataFromTheDevice(logsProvider.getStatusRequest())
        .filter({ it.toString(Charsets.UTF_8).contains(LOGS, true) && (it.toString(Charsets.UTF_8).contains(Utils.State.ON.name + "\r\n", true) || it.toString(Charsets.UTF_8).contains(Utils.State.OFF.name + "\r\n", true)) })
        .toSingle()
        .map(logsProvider::getStatusResponse)
        .map { if (it.contains(Utils.State.ON.name, true)) Utils.State.ON else Utils.State.OFF }
    }

    /**
     * Set inside `start` once the folder step has passed, and read by the log writer and by
     * `upload`; it always ends with a separator.
     */
    private var activeDirectory: String? = null
    private var logConfig: LogConfig? = null
    /**
     * Disposing this subscription flushes and closes the current `.log` file.
     */
    private var logDisposable: Disposable? = null
    private lateinit var manager: LorvevelManager

    @SuppressLint("HardwareIds")
    private val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    override fun start(config: LogConfig): Single<Boolean> {
        this.logConfig = config
        return Single.just(deviceId)
        .map { it.replace("-", "") }
        .map {
            val now = Calendar.getInstance().time
            // The timestamp is 12 digits, from year to minute. An id of "a1b2" gives a folder
            // named "a1b2_" plus those digits, followed by a separator.
            val dirName = preferencesApi.logsFolder + it + "_" + SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(now) + File.separator
            return@map FileUtils.createDirectory(dirName) to dirName
        }
        .flatMap {
            // A failed directory creation aborts the start only when write-storage permission is
            // missing; with the permission granted, start continues anyway.
            if (!it.first && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                throw Exception("Please grant write storage permissions")
            activeDirectory = it.second
            // The result is true only when the reply text begins with "OK". `doOnSuccess` below
            // still opens the writer when the result is false.
            return@flatMap remoteStateDomain.getDataFromTheDevice(logsProvider.startRequest()).map { String(it, Charsets.UTF_8) }.map { it.startsWith("OK") }
        }
        .doOnSuccess {
            // Ending the previous session first means only one writer is open at a time.
            logDisposable?.dispose()
            // The file is named after the folder itself; for folder ".../a1b2_X/" it is
            // ".../a1b2_X/a1b2_X.log".
            val logWriter = activeDirectory?.let { PrintWriter(it + File(it).name + ".log") }
            // setLorvevelManager must be called before this point, because manager is lateinit.
            logDisposable = Observable.merge(
                    manager.listenToLogs(),
                    remoteStateDomain.observeAtService().map { String(it, Charsets.UTF_8) }.filter { it.startsWith(".LOG", true) }
            )
                    .doOnDispose {
                        logWriter?.flush()
                        logWriter?.close()
                    }
                    .subscribe({
                        logWriter?.println(it)
                    },{
                        // On a stream error the file is closed here, because the dispose hook will
                        // not run after `onError`.
                        logWriter?.flush()
                        logWriter?.close()
                        CommonLogger.logError(it)
                    })
        }
    }

    override fun stop(label: LogLabel?): Single<Boolean> {
        // The label is stored on the current config so the `_info.json` written by `upload`
        // includes it; nothing is stored if `start` never ran.
        logConfig?.label = label
        return remoteStateDomain.getDataFromTheDevice(logsProvider.stopRequest())
        .map { String(it, Charsets.UTF_8) }
        .map { it.startsWith("OK") }
        .flatMap { manager.prepareStopLogger().andThen(Single.just(it)) }
        .doOnSuccess {
            logDisposable?.dispose()
        }
    }

    override fun getMetadata(): Single<LoggerMetadata> {
        // The reply must contain both ".LOG:" and ".LOG: meta,", or the call fails with
        // `NoSuchElementException`. The prefix, CRLFs and every space are then removed before JSON
        // parsing, including spaces inside string values.
        return remoteStateDomain.getDataFromTheDevice(logsProvider.getMetadataRequest()).filter { it.toString(Charsets.UTF_8).contains(LOGS, true) }.toSingle()
        .filter { it.toString(Charsets.UTF_8).contains(META, true) }.toSingle()
        .map(logsProvider::getMetadataResponse)
        .map { it.replace(META,"").replace("\r\n","").replace(" ","") }
        .map { Gson().fromJson<LoggerMetadata>(it,LoggerMetadata::class.java) }
    }

    /**
     * The hash is the trimmed text between the first and second ".LOG:" in the parsed reply.
     */
    override fun getMetaHash(): Single<String> {
        // Only a log line that is neither metadata nor an algo reply carries the hash
        return remoteStateDomain.getDataFromTheDevice(logsProvider.getMetaHashRequest()).filter { !it.toString(Charsets.UTF_8).contains(META, true) && !it.toString(Charsets.UTF_8).contains(ALGO_1, true) && !it.toString(Charsets.UTF_8).contains(ALGO_2,true) &&it.toString(Charsets.UTF_8).contains(LOGS, true) }.toSingle()
        .map(logsProvider::getMetaHashResponse)
        .map { it.split(LOGS)[1].trim() }
    }

    /**
     * Returns true, and stores the path, when the folder exists or `mkdirs` creates it. It returns
     * false when creation fails or any exception is thrown.
     */
    override fun setPath(path: URI): Boolean {
        try {
            val file = File(path.path)

            return if (file.exists()) {
                createPath(path)
                true
            } else {
                file.mkdirs().also {
                    if (it) {
                        createPath(path)
                    }
                }
            }
        } catch (exception: Exception) {
            return false
        }
    }

    private fun createPath(path: URI) {
        // A trailing separator lets `start` append the folder name directly, so "/data/logs" is
        // stored as "/data/logs/".
        val pathToLogs = if (path.path.endsWith(File.separator)) {
            path.path
        } else {
            path.path + File.separator
        }
        preferencesApi.logsFolder = pathToLogs
    }

    override fun getPath(): URI {
        // `URI.create` throws `IllegalArgumentException` if the stored folder is not a valid URI
        // string.
        return URI.create(preferencesApi.logsFolder)
    }

    @Throws(IOException::class)
    override fun upload(): Completable {
        // The collected parameters are prepared but not sent anywhere
        activeDirectory?.let { dir ->
            logConfig?.let { logConfig ->
                val logFiles = File(dir)
                // Writes the config as JSON beside the log file, named like it with "_info.json".
                PrintWriter(dir + logFiles.name + "_info" + ".json").use {
                    it.println(gson.toJson(logConfig))
                    it.flush()
                }
                // `listFiles` returns null when the folder is missing, and in that case the
                // parameters are not built.
                logFiles.listFiles()?.map { it.name }?.let {
                    val params = LogParamsData(it).apply {
                        gwver = logConfig.devFirmwareVer
                        hwserial = logConfig.devSerial
                        gwhost = context.packageName
                        gwplatform = logConfig.devModel
                        gwtype = "mSDK-android"
                        username = logConfig.user?.name
                        userid = logConfig.user?.birthYear + logConfig.user?.name
                        hwid = logConfig.devMac
                    }
                }
            }
        }
        // The `Completable` completes immediately, even when no session has been started.
        return Completable.complete()
    }

    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        // This must run before `start` or `stop`, which use the lateinit `manager`.
        manager = lorvevelManager
    }

    companion object {
        /**
         * All these markers are matched case-insensitively. The two algo names keep algo replies
         * out of the hash lookup.
         */
        private const val ALGO_1 = "gesture"
        private const val ALGO_2 = "activity"
        private const val LOGS = ".LOG:"
        private const val META = ".LOG: meta,"
    }
}
