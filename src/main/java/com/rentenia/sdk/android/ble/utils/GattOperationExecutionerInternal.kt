/*
 * Runs GATT operations one at a time: each action waits on a worker thread for a single fair
 * semaphore permit. The permit comes back when any characteristic or descriptor read or write
 * callback fires, on success or error, or at once if the action fails to start.
 */
package com.rentenia.sdk.android.ble.utils

import android.bluetooth.BluetoothGatt
import com.rentenia.sdk.android.ble.gatt.callback.GattCharacteristicCallbacks
import com.rentenia.sdk.android.logger.CommonLogger
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Semaphore

class GattOperationExecutionerInternal (characteristicCallbacks: GattCharacteristicCallbacks, scheduler: Scheduler = Schedulers.newThread()):
    GattOperationExecutioner {

    private val worker = scheduler.createWorker()
    private val semaphore = Semaphore(1, true)

    init {
        characteristicCallbacks.descriptorWriteFlowable.subscribe({ clear() }, { clear() })
        characteristicCallbacks.descriptorReadFlowable.subscribe({ clear() }, { clear() })
        characteristicCallbacks.characteristicWriteFlowable.subscribe({ clear() }, { clear() })
        characteristicCallbacks.characteristicReadFlowable.subscribe({ clear() }, { clear() })
    }

    override fun clear() {
        // Releases only while the permit is held, so repeated callbacks never raise it above one.
        if (semaphore.availablePermits() == 0) {
            CommonLogger.log("semaphore clear")
            semaphore.release()
        } else {
            CommonLogger.log("semaphore failed to clear")
        }
    }

    override fun scheduleForExecution(gatt: BluetoothGatt, action: (BluetoothGatt) -> Boolean) {

        CommonLogger.log("scheduleForExecution")

        worker.schedule {
            CommonLogger.log("scheduleForExecution before acquire")
            // Blocks this worker thread, so later scheduled actions queue behind it until clear is
            // called.
            semaphore.acquire()
            CommonLogger.log("scheduleForExecution after acquire")
            val result = try {
                action(gatt)
            } catch (e: Throwable) {
                clear()
                throw e
            }
            CommonLogger.log("scheduleForExecution result is $result")
            // False means the operation was not started, so no callback will arrive to release the
            // permit.
            if (!result) clear()
        }
    }
}
