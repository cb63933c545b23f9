/*
 * Runs a firmware upgrade over GAIA on BLE by binding to GAIAGATTBLEService when built and feeding
 * its message stream into handlers that tune RWCP, start the upgrade, answer confirmation requests
 * and turn progress into PeripheralDfuStatus values. beginDFU drops the normal connection, waits,
 * subscribes to the GAIA messages, reconnects through RxConnectionFeatureService and then asks the
 * GAIA service to connect. Outgoing GAIA packets go through sendGAIAPacket as writes on the
 * connection service's link. Statuses go into one BehaviorSubject that is returned to the caller.
 * The service binding must have completed and initWithConnectionService must have been called
 * before beginDFU, because both fill lateinit fields.
 */
package com.mitedex.connect.data.services.feature

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.mitedex.connect.data.gaia.MitedexGaiaManager
import com.mitedex.connect.data.repositories.gaia.GAIAGATTBLEService
import com.mitedex.connect.data.repositories.gaia.gatt.GATT
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import com.milania.oskit.utils.Outcome
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as its own ServiceConnection, so the binder for the GAIA service comes back through
 * onServiceConnected; extending MitedexGaiaManager supplies the packet callbacks overridden below.
 */
class GaiaDfuFeatureService(appContext: Context) : MitedexGaiaManager(), DfuFeatureService, ServiceConnection {

    private val TAG = javaClass.simpleName
    private val gaiaDisposables = CompositeDisposable()
    /**
     * Set from the Boolean carried by GATT message 7; it is only logged.
     */
    private var isRWCPEnabled = false

    /**
     * Makes sure a repeated GATT message 7 starts the upgrade only once; both beginDFU and
     * completeFirmwareUpdate set it back to false.
     */
    private var hasStartedUpgrade = false

    /**
     * Only onServiceConnected assigns this, so any use before the asynchronous bind finishes
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var gaiaBleService: GAIAGATTBLEService
    private lateinit var firmwareFile: File
    private lateinit var deviceAddress: String

    /**
     * Holds the last state from message 0 and is only logged.
     */
    private var currentConnectionState: Int = 0
    private lateinit var connectionService: RxConnectionFeatureService
    /**
     * A BehaviorSubject replays its latest status to each new subscriber, and this subject lives
     * across runs, so a second run's subscriber first sees whatever the previous run emitted last.
     */
    private val firmwareUpdateProgress: BehaviorSubject<PeripheralDfuStatus> = BehaviorSubject.create()
    init {
        val serviceIntent = Intent(appContext, GAIAGATTBLEService::class.java)
        // BIND_AUTO_CREATE creates the service if needed, but the binder arrives later, on
        // onServiceConnected.
        appContext.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only logs; gaiaBleService keeps pointing at the old instance.
        Timber.e("GAIA Service has been disconnected: ${name?.className}")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // With a null name, the nullable equals returns false, so the binder is ignored.
        if (name?.className.equals(GAIAGATTBLEService::class.java.name)) {
            // The cast throws if the binder is of another type.
            val binder = service as GAIAGATTBLEService.LocalBinder
            this.gaiaBleService = binder.service
        }
    }

    /**
     * Must run before beginDFU, sendGAIAPacket or completion cleanup, because all of them read
     * connectionService.
     */
    fun initWithConnectionService(connectionService: RxConnectionFeatureService) {
        this.connectionService = connectionService
    }

    /**
     * Called when the upgrade is completed - Does some cleanup
     */
    private fun completeFirmwareUpdate() {
        // Reset the upgrade state
        hasStartedUpgrade = false
        // clear() disposes the message subscription but leaves the composite usable for the next
        // beginDFU.
        gaiaDisposables.clear()
        // disconnect is suspending, so it is launched on IO and not awaited; the GAIA disconnect
        // and reset below can run before it finishes.
        CoroutineScope(Dispatchers.IO).launch {
            connectionService.disconnect()
        }
        gaiaBleService.disconnectDevice()
        reset()
    }

    // Handles the GATT messages from the GAIA service
    private fun onReceiveGattMessage(message: Int, data: Any?) {
        when (message) {
            7 -> {
                // Throws ClassCastException if the payload is not a Boolean.
                isRWCPEnabled = data as Boolean
                if (!hasStartedUpgrade) {
                    gaiaBleService.startUpgrade(firmwareFile)
                }
                hasStartedUpgrade = true
                Timber.d("RWCP Has been enabled: $isRWCPEnabled")
            }
            8 -> {
                // Subcode 8 only reports an error and does no cleanup.
                firmwareUpdateProgress.onNext(PeripheralDfuStatus.Error("Could Not Upload Firmware"))
            }
        }
    }

    /**
     * Stores the latest connection state reported by the GAIA service.
     * @param state The new state.
     */
    private fun onConnectionStateChanged(state: Int) {
        currentConnectionState = state
    }

    private fun onReceiveUpgradeMessage(message: Int, object_: Any?) {
        val builder = StringBuilder("Handle a message from BLE service: UPGRADE_MESSAGE, ")
        when (message) {
            3 -> {
                builder.append(TAG + " -- UPGRADE_ERROR")
                // The payload must be an UpgradeError, whose string goes into the error text.
                val error: String = (object_ as UpgradeError).string
                firmwareUpdateProgress.onNext(PeripheralDfuStatus.Error("Unable to commit Firmware $error"))
            }
            1 -> {
                // The Int payload picks the reply in askForConfirmation.
                val confirmation = object_ as Int
                builder.append(TAG + " -- UPGRADE_REQUEST_CONFIRMATION")
                Timber.i("CURRENT STATUS: IS UPGRADING: " + gaiaBleService.isUpgrading + " :: " + currentConnectionState)
                askForConfirmation(confirmation)
            }
            2 -> {
                builder.append("$TAG -- UPGRADE_STEP_HAS_CHANGED ");
                builder.append((object_ as Int).toString())

                // Step 1 gives UploadingFirmware(0f), 2 gives PostUpload, 4 gives
                // UpgradeSuccessful, and any other step, such as 0 or 3, gives PreUpload.
                firmwareUpdateProgress.onNext(
                    when (object_) {
                        1 -> PeripheralDfuStatus.UploadingFirmware(0f)
                        2 -> PeripheralDfuStatus.PostUpload
                        4 -> PeripheralDfuStatus.UpgradeSuccessful
                        else -> PeripheralDfuStatus.PreUpload
                    }
                )
            }
            0 -> {
                builder.append("$TAG -- UPGRADE FINISHED")
                // Success is emitted before cleanup, so subscribers see it before the link is torn
                // down.
                firmwareUpdateProgress.onNext(PeripheralDfuStatus.UpgradeSuccessful)
                completeFirmwareUpdate()
            }
            4 -> {
                // The Double payload is a percentage scaled to 0..1, so 42.5 becomes 0.425f.
                val value = object_ as Double
                builder.append("$TAG -- UPGRADE_UPLOAD_PROGRESS $value")
                firmwareUpdateProgress.onNext(PeripheralDfuStatus.UploadingFirmware(value.toFloat() / 100F))
            }
        }
    }

    private fun askForConfirmation(confirmation: Int) {
        // Codes 1, 2 and 3 are each accepted with true; any other code gets no reply.
        when (confirmation) {
            1 -> {
                gaiaBleService.sendConfirmation(confirmation, true)
                Timber.d("Transfer is complete.")
            }
            2 -> {
                gaiaBleService.sendConfirmation(confirmation, true)
                Timber.d("Upgrade has been committed")
            }
            3 -> {
                gaiaBleService.sendConfirmation(confirmation, true)
                Timber.d("*** Confirmation of transfer ****")
            }
        }
    }

    override fun manageReceivedPacket(packet: GaiaPacket?): Boolean {
        // Returns true only for a non-null packet with command 0x4003; a null packet or any other
        // command gives false.
        return packet?.let {
            when(packet.command) {
                0x4003 -> {
                   receiveEventNotification(packet)
                }
                else -> false
            }
        } ?: false
    }

    private fun receiveEventNotification(packet: GaiaPacket): Boolean {
        return true
    }

    override fun receiveSuccessfulAcknowledgement(packet: GaiaPacket?) {
    }

    override fun receiveUnsuccessfulAcknowledgement(packet: GaiaPacket?) {
    }

    override fun hasNotReceivedAcknowledgementPacket(packet: GaiaPacket?) {
        Timber.e("Has not received acknowledgement of this packet: ${packet?.command}")
    }

    override fun sendGAIAPacket(bytes: ByteArray?): Boolean {
        // True once the write has been started on the current connection.
        return bytes?.let {
            // Write failures are only logged; the return value tells whether the subscribe was
            // reached, not whether the write succeeded.
            connectionService.connection?.rxConnection?.writeCharacteristic(
                GATT.UUIDs.CHARACTERISTIC_GAIA_COMMAND_UUID,
                bytes
            )?.subscribe({

            }, { error ->
                Timber.e(error, "There was an error: ${error.localizedMessage}")
            })
        } != null
    }

    override fun onSendingFailed(packet: GaiaPacket?) {
        Timber.e("There was an error sending this packet: ${packet?.command}")
    }

    /**
     * The returned stream replays the subject's latest status, so a subscriber may first see a
     * status emitted earlier.
     */
    override suspend fun beginDFU(device: MitedexProduct, file: File): Observable<PeripheralDfuStatus> {
        firmwareFile = file
        deviceAddress = device.address
        Timber.i("THE DEVICE BEING UPDATED IS $deviceAddress")
        connectionService.disconnect()
        // Waits two seconds after dropping the normal connection before the GAIA setup begins.
        delay(2000)
        Timber.i("INITIALIZING GAIA CONNECTION")
        hasStartedUpgrade = false
        // Clears any earlier run's subscription so that only one handler receives GAIA messages.
        gaiaDisposables.clear()
        gaiaDisposables.add(gaiaBleService.gaiaMessageSubject
            .subscribeOn(Schedulers.io())
            .subscribe({ message ->
                when (message.message) {
                    4 -> {
                        // Sets MTU 64 and RWCP windows of 15 initial and 32 maximum before
                        // enabling RWCP; the upgrade itself starts only in the GATT message 7
                        // handler.
                        gaiaBleService.setMtuSize(64)
                        gaiaBleService.setRWCPInitialWindow(15)
                        gaiaBleService.setRWCPMaximumWindow(32)
                        gaiaBleService.enableRWCP(true)
                    }
                    0 -> {
                        // The state payload must be an Int or the subscriber throws.
                        val state = message.material as Int
                        onConnectionStateChanged(state)
                        // State 0: the device has disconnected
                        if (state == 0) {
                            firmwareUpdateProgress.onNext(PeripheralDfuStatus.Rebooting)
                        }
                    }
                    7 -> {
                        // altMessage carries the subcode and material the payload for
                        // onReceiveUpgradeMessage.
                        onReceiveUpgradeMessage(message.altMessage, message.material)
                    }
                    3 -> {
                        Timber.e("There was an error during upload.")
                    }
                    6 -> {
                        onReceiveGattMessage(message.altMessage, message.material)
                    }
                }
            }, { error ->
                Timber.e(error, "There was an error connecting: ${error.localizedMessage}")
            }))

        val result = connectionService.connect(device)

        // A failed connect only emits an error; the GAIA connect below still runs.
        if (result is Outcome.Error) {
            firmwareUpdateProgress.onNext(PeripheralDfuStatus.Error("Device Disconnected"))
        }

        gaiaBleService.connectToDevice(deviceAddress)
        return firmwareUpdateProgress.subscribeOn(Schedulers.io())
    }

    override fun abortDFU() {
        // Emits no status and does no cleanup; progress depends on what the GAIA service reports
        // later.
        gaiaBleService.abortUpgrade()
    }
}
