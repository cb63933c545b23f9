/*
 * One equalizer band: a vertical SeekBar spanning 0..12 whose position maps to a gain of -6..+6
 * dB, with hertz and gain labels. setDb clamps the gain and positions the bar, and setHz formats
 * the frequency. Both rebuild the seekbar's accessibility description from the current label
 * texts. Each progress change updates the gain label and is passed to the listener together with
 * its fromUser flag.
 */
package com.mitedex.connect.ui.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.mitedex.connect.R
import kotlin.math.max
import kotlin.math.min

class EqualizerBandView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : LinearLayout(context, attrs) {

    private val hz: TextView
    private val db: TextView
    private val seekbar: VerticalSeekBar

    private val dbRange = 12

    init {
        inflate(context, R.layout.equalizer_band, this)

        findViewById<TextView>(R.id.hz).also { hz = it }
        findViewById<TextView>(R.id.db).also { db = it }
        findViewById<VerticalSeekBar>(R.id.seekbar).also { seekbar = it }

        //set the total range of the view
        seekbar.max = dbRange

        //set value to current half range
        seekbar.progress = dbRange/2

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is offset by half the range, so progress 9 gives +3 and progress 0
                // gives -6. The accessibility description is not rebuilt here; only setDb and
                // setHz do that.
                db.text = (progress - (dbRange / 2)).toString()
                dbChangedListener?.invoke(progress - (dbRange / 2), fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        db.text = "0"
        hz.text = resources.getString(R.string.equalizer_hz_value, 1)
        setContentDescription()
    }

    fun setDb(value: Int) {
        // Clamps to ±6: a request of 9 becomes 6 and sets progress 12, while -10 becomes -6 and
        // sets progress 0.
        val limitedValue = min(max(value, -(dbRange / 2)), (dbRange / 2))

        seekbar.progress = (dbRange / 2) + limitedValue
        db.text = limitedValue.toString()
        setContentDescription()
    }

    fun setHz(value: Int) {
        // Values of 1000 and up are shown in whole thousands through equalizer_hz_value, so 2500
        // truncates to 2. Smaller values show the plain number.
        hz.text = if (value >= 1000) resources.getString(R.string.equalizer_hz_value, (value / 1000)) else value.toString()
        setContentDescription()
    }

    private fun setContentDescription() {
        val activity = context.findActivity()
        // Any 'k' in the label selects the kilohertz wording, and every 'k' is removed from the
        // number part.
        val isKhz = hz.text.contains("k")
        seekbar.contentDescription = activity?.getString(
            R.string.ada_equalizer_band,
            hz.text.replace("k".toRegex(), ""),
            if (isKhz) activity.getString(R.string.ada_equalizer_kilohertz) else activity.getString(R.string.ada_equalizer_hertz),
            db.text
        )
    }

    private var dbChangedListener: ((db: Int, fromUser: Boolean) -> Unit)? = null

    fun setOnDbChangedListener(listener: ((db: Int, fromUser: Boolean) -> Unit)?) {
        this.dbChangedListener = listener
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. If none is found, it returns null
     * and the seekbar gets no description.
     */
    private fun Context.findActivity(): Activity? {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
