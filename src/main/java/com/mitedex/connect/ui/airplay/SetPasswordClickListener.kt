/*
 * Prepares and opens the shared set-password dialog each time its trigger is tapped. Every opening
 * resets the dialog to empty text, a sans-serif font, a length limit of fragment.maxPassRange, one
 * fresh text watcher and a disabled confirm button. Confirm is wired to ConnectClickListener,
 * which gets this listener so it can reach the fragment.
 */
package com.mitedex.connect.ui.airplay

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.customview.getCustomView
import com.mitedex.connect.R

class SetPasswordClickListener(val fragment: AirPlayFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = fragment.setPasswordDialog

        val passwordInput = dialog.getCustomView().findViewById<EditText>(R.id.password)
        // Clear any existing text
        passwordInput.text = Editable.Factory.getInstance().newEditable("")
        passwordInput.typeface = Typeface.SANS_SERIF
        // Assigning the array replaces every earlier filter; with a maxPassRange of 8, a ninth
        // typed character is dropped.
        passwordInput.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(fragment.maxPassRange)
        )

        // Watch changes to the password input
        (passwordInput.getTag(R.id.password) as? TextWatcher)?.let { passwordInput.removeTextChangedListener(it) }
        val watcher = PasswordTextWatcher(dialog, passwordInput, AirPlayFragment.SetPasswordClickListener(fragment))
        // Storing the watcher in the tag lets the next opening find and remove it; without this,
        // each opening of the reused dialog would add one more watcher.
        passwordInput.setTag(R.id.password, watcher)
        passwordInput.addTextChangedListener(watcher)

        dialog.getCustomView().findViewById<CheckBox>(R.id.show_password)
            .setOnCheckedChangeListener(ShowPasswordListener(passwordInput))

        // String.format gets no arguments here, so the resource text is shown as is apart from
        // format escapes.
        dialog.getCustomView().findViewById<TextView>(R.id.message).text =
            String.format(
                fragment.getString(R.string.air_play_password_dialog_message)
            )

        dialog.getCustomView().findViewById<Button>(R.id.cancel)
            .setOnClickListener(PasswordDialogCancelListener(AirPlayFragment.SetPasswordClickListener(fragment)))

        dialog.getCustomView().findViewById<Button>(R.id.connect).text = fragment.getString(R.string.ok)

        // Connect button starts out disabled
        dialog.getCustomView().findViewById<Button>(R.id.connect).isEnabled = false

        dialog.getCustomView().findViewById<Button>(R.id.connect)
            .setOnClickListener(ConnectClickListener(passwordInput, this))

        dialog.show()
    }
}
