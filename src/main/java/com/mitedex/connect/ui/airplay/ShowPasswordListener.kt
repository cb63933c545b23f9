/*
 * Shows or masks the password field's text as the show-password box changes.
 */
package com.mitedex.connect.ui.airplay

import android.text.InputType
import android.widget.CompoundButton
import android.widget.EditText

class ShowPasswordListener(private val passwordField: EditText): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Both types keep the text class; only the masking password variation is toggled.
        if (isChecked)
            passwordField.inputType = InputType.TYPE_CLASS_TEXT
        else
            passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
}
