/*
 * Runs a firmware update over a GAIA v3 connection and reports each step as a PeripheralDfuStatus
 * on one shared BehaviorSubject. beginDFU stores the file and requests a main connection. When
 * that connection completes, the device-information and upgrade subscribers are registered, and a
 * StartUpgradeRequest is posted on the main looper 2 seconds later. The upgrade subscriber turns
 * state, progress and confirmation events into statuses, answers confirmation prompts itself, and
 * disconnects when the upgrade completes. abortDFU clears pending main-looper work and posts an
 * abort request.
 */
package com.mitedex.connect.data.services.feature

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.data.upgrade.ErrorStatus
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfoType
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState
import com.qualcomm.qti.gaiaclient.core.requests.RequestManager
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestListener
import com.qualcomm.qti.gaiaclient.core.requests.impl.AbortUpgradeRequest
import com.qualcomm.qti.gaiaclient.core.requests.impl.ConfirmUpgradeRequest
import com.qualcomm.qti.gaiaclient.core.requests.impl.MainConnectionRequest
import com.qualcomm.qti.gaiaclient.core.requests.impl.MainDisconnectionRequest
import com.qualcomm.qti.gaiaclient.core.requests.impl.StartUpgradeRequest
import com.qualcomm.qti.gaiaclient.core.subscribers.PublisherManager
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.DeviceInformationSubscriber
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.MainConnectionSubscriber
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.UpgradeSubscriber
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import timber.log.Timber

class GaiaV3DfuFeatureService(val context: Context) : DfuFeatureService {

    /**
     * A BehaviorSubject replays its latest status to each new subscriber. Every listener and
     * subscriber in this class pushes into it, and nothing here completes it, so the stream stays
     * open after success or error.
     */
    private val firmwareUpdateProgress: BehaviorSubject<PeripheralDfuStatus> = BehaviorSubject.create<PeripheralDfuStatus>()

    /**
     * This is the main-looper handler that delays the start request and posts aborts. Clearing its
     * queue in abortDFU also drops a start that is still waiting out its 2-second delay.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Kotlin runs initializers and init blocks in declaration order, so prepare runs before
     * requestManager and publishManager below are fetched. Moving this block after them would read
     * the managers before prepare.
     */
    init {
        GaiaClientService.prepare(context)
    }

    val requestManager: RequestManager = GaiaClientService.getRequestManager()
    val publishManager: PublisherManager = GaiaClientService.getPublisherManager()


    /**
     * Builds the connection request whose listener starts the rest of the upgrade. Connection
     * progress is ignored, and a connection error becomes an Error status.
     */
    private fun mainConnectionRequest(deviceAddress: String): MainConnectionRequest {
        return MainConnectionRequest(
                deviceAddress,
                object : RequestListener<Void?, Void?, BluetoothStatus?> {

                    override fun onProgress(result: Void?) {}

                    override fun onError(error: BluetoothStatus?) {
                        firmwareUpdateProgress.onNext(
                                PeripheralDfuStatus.Error("There was an error connection to the DFU Service")
                        )
                    }

                    override fun onComplete(progress: Void?) {
                        // The subscribers are registered only after the connection completes, so
                        // device-information and upgrade events arrive once a connection exists.
                        publishManager.subscribe(deviceInformationSubscriber)
                        publishManager.subscribe(upgradeSubscriber)

                        // Waits 2000 ms on the main thread before asking the device to start the
                        // upgrade.
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                // updateFile is read when the runnable runs, not when the
                                // connection completed. A beginDFU call in between changes which
                                // file is sent, and a null file gives a null Uri.
                                val updateUri = updateFile?.let { Uri.fromFile(it) }
                                requestManager.request(context, StartUpgradeRequest(updateUri, buildRequestListener(ErrorStatus.GAIA_INITIALISATION_ERROR)))
                            }
                        }, 2000)
                    }
                }
        )
    }

    /**
     * Every kind of device information is ignored; only a fetch error is reported on the status
     * stream.
     */
    private val deviceInformationSubscriber = object : DeviceInformationSubscriber {
        override fun onInfo(infoType: DeviceInfo?, info: Any?) {
            when (infoType) {
                DeviceInfo.FEATURES -> {
                    // do nothing
                }
                DeviceInfo.API_VERSION -> {
                    // do nothing
                }
                DeviceInfo.APPLICATION_VERSION -> {
                    // do nothing
                }
                else -> {
                    // do nothing
                }
            }
        }

        override fun onError(
                errorType: DeviceInfo?,
                reason: Reason?
        ) {
            firmwareUpdateProgress.onNext(
                    PeripheralDfuStatus.Error("There was an error fetching Device Information"))
        }
    }

    private val mainConnectionSubscriber = object : MainConnectionSubscriber {
        override fun onConnectionStateChanged(address: String?, state: ConnectionState?) {
            // do nothing
        }

        override fun onConnectionError(address: String?, status: BluetoothStatus?) {
            Timber.e("THERE WAS AN ERROR CONNECTING TO DEVICE: $address : ${status?.name}")
        }
    }

    /**
     * Set by beginDFU and read by the delayed start runnable.
     */
    private var updateFile: File? = null

    private val upgradeSubscriber = object : UpgradeSubscriber {
        // When the upgrade finishes, the connection is closed and Rebooting is reported.
        override fun onComplete() {
            requestManager.request(context, MainDisconnectionRequest())
            firmwareUpdateProgress.onNext(
                    PeripheralDfuStatus.Rebooting)
        }

        override fun onProgress(info: UpgradeInfo?) {

            // A null info has a null type, so it falls through to the else branch and emits
            // nothing.
            when (info?.type) {
                UpgradeInfoType.STATE -> {
                    // Only these four states produce a status; every other upgrade state is
                    // ignored.
                    when (info.state) {
                        UpgradeState.VALIDATION -> {
                            firmwareUpdateProgress.onNext(
                                    PeripheralDfuStatus.PostUpload)
                        }
                        UpgradeState.REBOOT -> {
                            firmwareUpdateProgress.onNext(
                                    PeripheralDfuStatus.Rebooting)
                        }
                        UpgradeState.COMPLETE -> {
                            firmwareUpdateProgress.onNext(
                                    PeripheralDfuStatus.UpgradeSuccessful)
                        }
                        UpgradeState.RECONNECTING -> {
                            firmwareUpdateProgress.onNext(
                                    PeripheralDfuStatus.Connecting)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }

                UpgradeInfoType.UPLOAD_PROGRESS -> {
                    // The percentage is scaled to a fraction, e.g. an uploadProgress of 50 becomes
                    // 0.5.
                    firmwareUpdateProgress.onNext(
                            PeripheralDfuStatus.UploadingFirmware(
                                    progress = info.uploadProgress.toFloat() / 100)
                    )
                }

                UpgradeInfoType.CONFIRMATION -> {
                    // The prompt is answered automatically by askConfirmation rather than shown to
                    // the user.
                    askConfirmation(info.confirmation)

                }
                else -> {
                    // do nothing
                }
            }
        }

        override fun onError(error: UpgradeFail?) {
            firmwareUpdateProgress.onNext(
                    PeripheralDfuStatus.Error("Could Not Upload Firmware"))
        }
    }

    /**
     * Returns the shared subject, so a subscriber first receives the last status from any earlier
     * run. subscribeOn affects only where subscription happens; statuses are still delivered on
     * whichever thread the GAIA callbacks call onNext from.
     */
    override suspend fun beginDFU(
            device: MitedexProduct,
            file: File
    ): Observable<PeripheralDfuStatus> {
        updateFile = file

        // The request is dispatched and the function returns at once; progress arrives only
        // through the returned Observable.
        requestManager.request(context, mainConnectionRequest(device.address))

        return firmwareUpdateProgress
                .subscribeOn(Schedulers.io())
    }

    override fun abortDFU() {
        // Passing null removes every pending callback and message, including a start that has not
        // run yet.
        handler.removeCallbacksAndMessages(null)
        // The abort is posted behind the cleared queue. Its listener ignores all results, so a
        // failed abort emits no status.
        handler.post(object : Runnable {
            override fun run() {
                requestManager.request(context, AbortUpgradeRequest(object : RequestListener<Void, Void, Void> {
                    override fun onComplete(result: Void?) {
                        // do nothing
                    }

                    override fun onError(error: Void?) {
                        // do nothing
                    }

                    override fun onProgress(progress: Void?) {
                        // do nothing
                    }
                }))
            }
        })
    }

    // Known confirmation requests are accepted automatically; a different-file warning is left unanswered
    private fun askConfirmation(param: UpgradeConfirmation?) {
        // A null confirmation falls to the else branch, so no answer is sent.
        when (param) {
            UpgradeConfirmation.COMMIT -> sendConfirmation(param,true)
            UpgradeConfirmation.BATTERY_LOW_ON_DEVICE -> sendConfirmation(param, true)
            UpgradeConfirmation.IN_PROGRESS -> sendConfirmation(param, true)
            UpgradeConfirmation.TRANSFER_COMPLETE -> sendConfirmation(param, true)
            UpgradeConfirmation.WARNING_FILE_IS_DIFFERENT -> {
                // do nothing
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Sends the answer with the given accept flag. Only a failure emits a status, naming the
     * confirmation, e.g. "...: COMMIT".
     */
    private fun sendConfirmation(param: UpgradeConfirmation,boolean: Boolean) {

        requestManager.request(
            context, ConfirmUpgradeRequest(
                param,
                boolean,
                object : RequestListener<Void, Void, Void> {
                    override fun onError(error: Void?) {
                        firmwareUpdateProgress.onNext(
                                PeripheralDfuStatus.Error("There was an error confirming the request: ${param.name}"))
                    }

                    override fun onComplete(result: Void?) {
                        // do nothing
                    }

                    override fun onProgress(progress: Void?) {
                        // do nothing
                    }
                }
            )
        )
    }

    /**
     * errorStatus only labels the error message; the error value passed to onError is not used.
     */
    private fun buildRequestListener(errorStatus: ErrorStatus): RequestListener<Void, Void, Void> {

        return object : RequestListener<Void, Void, Void> {
            override fun onComplete(result: Void?) {
                // do nothing
            }

            override fun onError(error: Void?) {
                firmwareUpdateProgress.onNext(
                        PeripheralDfuStatus.Error("There was an error starting the upgrade: $errorStatus"))
            }

            override fun onProgress(progress: Void?) {
                // do nothing
            }
        }
    }
}
