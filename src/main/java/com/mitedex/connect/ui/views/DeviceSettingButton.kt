/*
 * A composite settings button made of an icon, a label and a background over an inner clickable
 * view, inflated from a layout. The icon and label come from the setting_image and setting_text
 * XML attributes, or from setImage and setText later. Clicks and the accessibility description
 * live on the inner view rather than on this layout. setEnable disables and dims all four children
 * together.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mitedex.connect.R

class DeviceSettingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imageView: ImageView
    private val textView: TextView
    private val button: View
    private val bg: ImageView

    init {
        inflate(context, R.layout.device_setting_button, this)

        imageView = findViewById(R.id.imageView)
        textView = findViewById(R.id.textView)
        button = findViewById(R.id.button)
        bg = findViewById(R.id.bg)

        attrs?.also {
            val typedArr = context.theme.obtainStyledAttributes(it, R.styleable.DeviceSettingButton, 0, 0)
            // -1 marks an absent attribute, so a missing one leaves the layout's default in place.
            val image = typedArr.getResourceId(R.styleable.DeviceSettingButton_setting_image, -1)
            val text = typedArr.getResourceId(R.styleable.DeviceSettingButton_setting_text, -1)

            if (image != -1) { imageView.setImageResource(image) }
            if (text != -1) { setText(text) }
            typedArr.recycle()
        }
    }

    fun setImage(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setText(resId: Int, text: String = "", labelResId: Int = 0) {
        // A resId of 0 means the literal text is used. With a label such as "Volume" and text
        // "High", the description becomes "Volume - High".
        textView.text = if (resId == 0) text else resources.getString(resId)
        button.contentDescription = if (labelResId != 0) "${resources.getString(labelResId)} - ${textView.text}" else textView.text
    }

    /**
     * Disabled children are also drawn at 40% opacity.
     */
    fun setEnable(enable: Boolean) {
        bg.isEnabled = enable
        button.isEnabled = enable
        textView.isEnabled = enable
        imageView.isEnabled = enable
        if (enable) {
            bg.alpha = 1f
            button.alpha = 1f
            textView.alpha = 1f
            imageView.alpha = 1f
        } else {
            bg.alpha = 0.4f
            button.alpha = 0.4f
            textView.alpha = 0.4f
            imageView.alpha = 0.4f
        }
    }

    /**
     * Listeners are attached to the inner view, so taps on it reach them. This layout itself never
     * gets a listener.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        button.setOnClickListener(l)
    }
}
