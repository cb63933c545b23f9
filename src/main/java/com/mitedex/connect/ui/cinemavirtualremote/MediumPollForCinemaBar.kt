/*
 * Polls night, dialog and sound mode and the current input in turn, each fetched on the caller's
 * dispatcher and then shown on the main thread. Each poll has its own try block, so a failure is
 * logged and the remaining polls still run.
 */
package com.mitedex.connect.ui.cinemavirtualremote

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.widget.TextView
import com.mitedex.connect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CinemaVirtualRemoteFragment.updateNightModeMsg() {
    // Update Night Mode status
    try {
        // The status field is assigned before switching to the main thread, so the field already
        // holds the new value when the view refresh runs.
        nightModeStatus = cinemaStreamAPI.getNightMode()
        withContext(Dispatchers.Main) {
            refreshNightModeView()
        }
    } catch (exception: Exception) {
        // If the exception has no message, this logs the text "null".
        Log.e(TAG, exception.message.toString())
    }
    // Update Dialog Mode status
    try {
        dialogModeStatus = cinemaStreamAPI.getDialogMode()
        withContext(Dispatchers.Main) {
            updateDialogModeView(dialogModeStatus)
        }
    } catch (exception: Exception) {
        Log.e(TAG, exception.message.toString())
    }

    // Update Sound Mode status
    try {
        soundModeStatus = cinemaStreamAPI.getSoundMode()
        withContext(Dispatchers.Main) {
            updateSoundModeView(soundModeStatus)
        }
    } catch (exception: Exception) {
        Log.e(TAG, exception.message.toString())
    }

    // Update the selected input view
    try {
        val selectedInputType = cinemaStreamAPI.getInputStatus()
        withContext(Dispatchers.Main) {
            updateControlView(selectedInputType)
            updateViewSelectedInputType(selectedInputType)
            val richText = SpannableStringBuilder()
                .append(
                    getString(R.string.cinema_current_input) + newLine
                )

            val boldSpan = StyleSpan(Typeface.BOLD)
            // The start is taken after the label, so the bold span covers only the input value;
            // e.g. a 15-character label followed by a 4-character value bolds characters 15 to 19.
            val inputStart = richText.length
            richText.append(selectedInputValue)
            richText.setSpan(
                boldSpan, inputStart, richText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            //Setting text on the screen
            val textViewInputStatus: TextView = view!!.findViewById<TextView>(R.id.txtRemoteCurrentInput)
            textViewInputStatus.text = richText
        }
    } catch (exception: Exception) {
        Log.e(TAG, exception.message.toString())
    }
}
