/*
 * Enables the set-password dialog's Connect button only while the masked field, trimmed, holds at
 * least minPassRange characters, and checks again after every edit.
 */
package com.mitedex.connect.ui.airplay

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.mitedex.connect.R
import com.mitedex.connect.ui.airplay.AirPlayFragment.SetPasswordClickListener

class PasswordTextWatcher(
    val dialog: MaterialDialog,
    val passwordField: EditText,
    val owner: SetPasswordClickListener
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        val password = passwordField.text.toString()
        // With minPassRange 1, "  " trims to length 0 and disables Connect, while " a" trims to
        // "a" and enables it. The other two callbacks do nothing.
        if (password.trim().length < owner.fragment.minPassRange) {
            dialog.getCustomView().findViewById<Button>(R.id.connect).isEnabled = false
        } else {
            dialog.getCustomView().findViewById<Button>(R.id.connect).isEnabled = true
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
