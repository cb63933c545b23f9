/*
 * Handles taps on the dialog mode control: it pauses the fragment's status polling, derives the
 * next dialog mode request from the current status, sends telemetry, then calls the API in the
 * fragment's coroutine scope. Status and view change only after a successful response, on the main
 * thread, and polling is resumed either when the request ends or when setup fails.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.util.Log
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialogModeClickListener(private val fragment: CinemaVirtualRemoteFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            fragment.pauseUpdatePollAPI()
            val dialogReq = fragment.cinemaStreamUtil.dialogModeChangeRequest(fragment.dialogModeStatus)
            fragment.cinemaStreamUtil.sendCinemaBarTelemetry("Cinema Soundbar - Virtual Remote - Dialog Mode Tapped")
            fragment.coroutineScope.launch {
                try {
                    val dialogResp = fragment.cinemaStreamAPI.setDialogMode(dialogReq)
                    withContext(Dispatchers.Main) {
                        if (dialogResp) {
                            // Saving the request as the status makes the next tap derive its
                            // request from this value.
                            fragment.dialogModeStatus = dialogReq
                            fragment.updateDialogModeView(dialogReq)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Polling resumes only once the request has completed.
                    withContext(Dispatchers.Main) {
                        fragment.resumeUpdatePollAPI()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(fragment.TAG, e.message.toString())
            // No request was launched, so polling resumes here.
            fragment.resumeUpdatePollAPI()
        }
    }
}
