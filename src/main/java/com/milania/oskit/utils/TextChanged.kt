/*
 * Wraps TextWatcher so a caller passes one lambda that gets the full current text, as a String, on
 * every edit.
 */
package com.milania.oskit.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls block with the whole text after every change.
 */
fun EditText.onTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        // A null sequence reaches block as an empty string, and block runs during the change
        // rather than after it.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = block(s?.toString() ?: "")
        override fun afterTextChanged(s: Editable?) = Unit
    })
}
