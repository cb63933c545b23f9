/*
 * Builds one form row that shows either a text input or a dropdown, chosen by the fieldType
 * attribute, under a shared title label. The init block reads the styled attributes once and
 * configures only the chosen widget. After that, the setters and listeners reach the widgets by
 * id. getText reads whichever widget the type selected. The dropdown's adapter is created either
 * for SPINNER rows or by setList, and it backs setSelection and findPositionForValue.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mitedex.connect.R
import com.mitedex.connect.util.listOfCountries
import com.milania.oskit.utils.onTextChanged

class FormEditTextItem (context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Fixed at construction; when the attribute is absent it is 0, so neither init branch runs and
     * getText returns "".
     */
    private val fieldType: Int
    /**
     * Stays unset for EDIT_TEXT rows until setList is called; setSelection and
     * findPositionForValue need it to be set first.
     */
    private lateinit var adapter: ArrayAdapter<String>

    companion object {
        const val EDIT_TEXT = 10001
        const val SPINNER = 10002

        // Matched against the list-type attribute; it is the only value that maps to a non-empty
        // list.
        const val COUNTRIES = 10101
    }

    init {
        inflate(context, R.layout.form_input_item, this)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.FormEditTextItem,
            0,0
        )

        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            fieldType = attributes.getInt(R.styleable.FormEditTextItem_fieldType, 0)
            val fieldTitle = attributes.getString(R.styleable.FormEditTextItem_fieldTitle)
            val inputType = attributes.getInt(R.styleable.FormEditTextItem_inputType, 0)
            val listType = attributes.getInt(4, 0)
            val maxLength = attributes.getInt(3, 0)

            if (fieldType == EDIT_TEXT) {
                findViewById<TextInputLayout>(R.id.field_edit_text).visibility = VISIBLE
                findViewById<TextInputLayout>(R.id.field_spinner).visibility = GONE
                findViewById<TextView>(R.id.txt_field_title).text = fieldTitle
                // labelFor ties the title to the input, so accessibility services announce them
                // together.
                findViewById<TextView>(R.id.txt_field_title).labelFor = findViewById<TextInputEditText>(R.id.edit_text_item).id
                findViewById<TextInputEditText>(R.id.edit_text_item).inputType = inputType

                // The default of 0 leaves the filters unchanged; a value of 5 replaces any
                // existing filters with a 5-character limit.
                if (maxLength > 0) {
                    findViewById<TextInputEditText>(R.id.edit_text_item).filters = arrayOf(
                        InputFilter.LengthFilter(maxLength)
                    )
                }

            } else if (fieldType == SPINNER) {

                findViewById<TextInputLayout>(R.id.field_edit_text).visibility = GONE
                findViewById<TextInputLayout>(R.id.field_spinner).visibility = VISIBLE
                findViewById<TextView>(R.id.txt_field_title).text = fieldTitle
                findViewById<TextView>(R.id.txt_field_title).labelFor = findViewById<AutoCompleteTextView>(R.id.dropdown).id

                // Any other list type gives an empty dropdown.
                val list = when (listType) {
                    COUNTRIES -> listOfCountries
                    else -> listOf()
                }

                adapter = ArrayAdapter(context, R.layout.dropdown_text_item, list)

                findViewById<AutoCompleteTextView>(R.id.dropdown).setAdapter(adapter)
            }

        } finally {
            attributes.recycle()
        }
    }

    fun setOnItemSelectedListener(listener: (selected: String) -> Unit) {
        // Reports the clicked entry as a string taken from the adapter in use, including one set
        // later by setList.
        findViewById<AutoCompleteTextView>(R.id.dropdown).setOnItemClickListener { parent, _, position, _ ->
            listener(parent.getItemAtPosition(position).toString())
        }
    }

    fun setOnTextChangedListener(listener: (text: String) -> Unit) {
        findViewById<TextInputEditText>(R.id.edit_text_item).onTextChanged {
            listener(it)
        }
    }

    fun setList(list: Array<String>) {
        // Replaces the adapter, and also initializes it on rows built as EDIT_TEXT.
        adapter = ArrayAdapter(context, R.layout.dropdown_text_item, list)
        findViewById<AutoCompleteTextView>(R.id.dropdown).setAdapter(adapter)
    }

    fun setText(value: String) {
        // Writes only to the text input, even on SPINNER rows, where getText reads the dropdown.
        findViewById<TextInputEditText>(R.id.edit_text_item).setText(value)
    }

    fun getText(): String {
        return when (fieldType) {
            EDIT_TEXT -> findViewById<TextInputEditText>(R.id.edit_text_item).text.toString()
            SPINNER -> findViewById<AutoCompleteTextView>(R.id.dropdown).text.toString()
            else -> ""
        }
    }

    fun setSelection(position: Int) {
        // A -1 from findPositionForValue and any out-of-range index are ignored. Passing false
        // shows the item without filtering the dropdown list.
        if (position < adapter.count && position != -1) {
            findViewById<AutoCompleteTextView>(R.id.dropdown).setText(adapter.getItem(position).toString(), false)
        }
    }

    /**
     * ArrayAdapter.getPosition returns -1 when the value is absent, which setSelection then
     * ignores.
     */
    fun findPositionForValue(value: String) = adapter.getPosition(value)
}
