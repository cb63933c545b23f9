/*
 * Handles the dialog's confirm tap: it closes the dialog, sends the typed password to the API in a
 * coroutine, reports the result, then reads the password state again. A true result shows a
 * Snackbar, while a false result or an exception shows a Toast. The refresh runs after every set
 * attempt, whatever the outcome, and writes the fragment's isPasswordSetViaMitedexApp flag before
 * calling updatePasswordUI, so the UI follows the API's reported state rather than the assumed
 * result.
 */
package com.mitedex.connect.ui.airplay

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.mitedex.connect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectClickListener(private val passwordField: EditText, private val outer: SetPasswordClickListener): View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is closed before the request starts, yet the field's text is still read
        // afterwards inside the coroutine.
        outer.fragment.setPasswordDialog.cancel()

        outer.fragment.coroutineScope.launch {
            try {
                var isSet = false

                isSet = outer.fragment.cinemaStreamAPI.setAirPlayPassword(passwordField.text.toString())

                // View work is switched to the main thread, since the API call may have run on
                // another dispatcher of the fragment's scope.
                withContext(Dispatchers.Main) {
                    if (isSet)
                        Snackbar.make(
                            outer.fragment.requireView(),
                            outer.fragment.getString(R.string.password_successfully_set),
                            Snackbar.LENGTH_LONG
                        )
                            .show()
                    else
                        Toast.makeText(
                            outer.fragment.requireContext(),
                            outer.fragment.getString(R.string.password_error),
                            Toast.LENGTH_SHORT
                        ).show()
                }
            } catch (e: Exception) {
                // A thrown error is logged and reported by Toast, and the refresh below
                // still runs.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        outer.fragment.requireContext(),
                        outer.fragment.getString(R.string.password_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // The refresh is launched as its own coroutine only after the set call and its message
            // have finished, so the state is read after the write attempt.
            withContext(Dispatchers.Main) {
                // Refresh the password state afterwards
                outer.fragment.coroutineScope.launch {
                    try {
                        val mitedexAppHasPassword = outer.fragment.cinemaStreamAPI.getAirPlayState()
                        withContext(Dispatchers.Main) {
                            outer.fragment.isPasswordSetViaMitedexApp = mitedexAppHasPassword
                            outer.fragment.updatePasswordUI()
                        }
                    } catch (e: Exception) {
                        // On failure the flag is cleared and the password UI is refreshed.
                        e.printStackTrace()
                        // Default to false if we can't determine the state
                        withContext(Dispatchers.Main) {
                            outer.fragment.isPasswordSetViaMitedexApp = false
                            outer.fragment.updatePasswordUI()
                        }
                    }
                }
            }
        }
    }
}
