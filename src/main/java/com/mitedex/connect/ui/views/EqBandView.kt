package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants

/**
 * EqBandView
 *
 * A single equalizer band: a vertical SeekBar with a frequency label (hz) and a gain label (db).
 *
 * Conversions used here:
 * - Progress to dB when the SeekBar moves: dB = limitBand + (progress - dbRange).
 * - dB to progress when programmatically changing dB: progress(dB) = dbRange + dB - limitBand.
 */

class EqBandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val hz: TextView
    private val db: TextView
    private val view: View
    private val root: ConstraintLayout

    private val seekbar: VerticalSeekBar

    /**
     * dbRange:
     * - Physical SeekBar span (SeekBar.max).
     * - 12 for the NashVille/Austin devices, 16 otherwise.
     */
    private var dbRange = 16

    /**
     * limitBand:
     * - dB value shown when the SeekBar is at its maximum.
     */
    private var limitBand = 6

    init {
        inflate(context, R.layout.eq_band, this)

        hz = findViewById(R.id.hz)
        db = findViewById(R.id.db)
        view = findViewById(R.id.view)
        root = findViewById(R.id.root)
        seekbar = findViewById(R.id.seekbar)

        // These devices use a 12-step span, so progress runs 0..12 instead of 0..16.
        if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
            dbRange = 12
        }
        // SeekBar progress range is [0..dbRange].
        seekbar.max = dbRange

        // SeekBar progress → logical dB conversion.
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // With dbRange 16 and limitBand 6, progress 0 gives -10 and progress 16 gives 6. With
            // dbRange 12 the range is -6..6.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // dB = limitBand + (progress - dbRange)
                //    - progress=dbRange  → limitBand
                val calculated = limitBand + (progress - dbRange)
                // Dragging only relabels the band. The listener hears about it only on release.
                setDb(calculated)              // update dB label text
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Push final calculated dB to listener.
                if (seekBar != null) {
                    val calculated = limitBand + (seekBar.progress - dbRange)
                    setDb(calculated)
                    dbChangedListener?.invoke(calculated)
                }
            }
        })

        // Defaults: dB=0, empty frequency label.
        db.text = "0"
        hz.text = ""
        // dB 0 maps to progress 10 with dbRange 16, or 6 with dbRange 12. No listener is set yet,
        // so nothing is reported.
        setProgress(0)

        // Deferred until after layout, so left, top and height hold measured values.
        root.post {
            // Reposition `view` once the layout has been measured.
            val x = view.left
            val y = view.top

            if (Constants.isCurrentDeviceOneThreeNashVilleAustin()) {
                view.y = y.toFloat()
            } else {
                val labelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.9f, resources.displayMetrics)
                // Measured up from the root's bottom, using integer division on top. For top 80,
                // height 300 and a 13.8px offset: 300 - (100 - 13.8) = 213.8.
                val y = (root.height - ((y * 10) / 8 - labelOffset))
                view.y = y
            }
            view.x = x.toFloat()
        }
    }

    /**
     * Band listener for when the user released the SeekBar.
     */
    private var dbChangedListener: ((db: Int) -> Unit)? = null

    /**
     * Changes only the label. The SeekBar position is left untouched.
     */
    fun setDb(value: Int) {
        val calculatedDb = value
        db.text = calculatedDb.toString()
    }

    /**
     * Parses the label, so the label must always hold an integer.
     */
    fun getDb(): Int {
        return db.text.toString().toInt()
    }

    fun setPresent(value: String) {
        hz.text = value
    }

    /**
     * setProgress(dB):
     * - Programmatically set the SeekBar position for a desired logical dB value.
     * - Uses the inverse mapping of the progress→dB conversion above.
     * progress(dB) = dbRange + dB - limitBand
     *   e.g., with dbRange=12, limitBand=6 → dB=0 → progress=6 (mid-scale)
     */
    fun setProgress(progress: Int) {
        // The SeekBar clamps progress to 0..max, so with dbRange 16 any dB outside -10..6 pins the
        // thumb at an end while the label shows the requested value.
        seekbar.progress = (dbRange + progress - limitBand)
        setDb(progress)                                         // sets the dB label
    }

    /**
     * Public API for band changes from UI. Passes value as logical dB.
     */
    fun setOnDbChangedListener(listener: ((db: Int) -> Unit)?) {
        // Called only when the user releases the thumb, with the final dB.
        this.dbChangedListener = listener
    }

}
