/*
 * Equalizer band control that pairs a vertical seek bar limited to -6..6 with a dB label, a
 * frequency label and a tick marker view. Dragging updates the label continuously, but the
 * registered listener gets only the final value on release. setProgress moves the bar and the
 * label without invoking the listener. After the first layout pass, a posted runnable repositions
 * the marker, and setTickForSubWoofer can move it again later.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants

class ChannelBandView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val hz: TextView
    private val db: TextView
    private val view: View
    private val root : ConstraintLayout
    private val seekbar: VerticalSeekBar
    /**
     * Receives the final dB value when the user releases the bar; when null, nothing is notified.
     */
    private var dbChangedListener: ((Int) -> Unit)? = null

    init {
        View.inflate(context, R.layout.eq_band, this)
        hz = findViewById(R.id.hz)
        db = findViewById(R.id.db)
        view = findViewById(R.id.view)
        root = findViewById(R.id.root)
        seekbar = findViewById(R.id.seekbar)
        seekbar.setMin(-6)
        seekbar.setMax(6)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    val value = it.progress
                    setDb(value)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    val value = it.progress
                    setDb(value)
                    dbChangedListener?.invoke(value)
                }
            }
        })
        db.text = "0"
        hz.text = ""
        setProgress(0)
        // Position the tick marker once the layout has been measured
        root.post(object : Runnable {
            override fun run() {
                val x: Int = view.getLeft()
                val y: Int = view.getTop()
                Log.d("TTAAGG", "Y:" + y)
                Log.d("TTAAGG", "Height:" + view.getHeight())
                if(Constants.isCurrentDeviceCinemaBar()){
                    view.y = y.toFloat()
                }else{
                    // y*10/8 uses integer division before the dp offset is applied. A top of 80
                    // gives 100, so the marker sits at root height minus 100 plus 6.9 dp in
                    // pixels.
                    view.y = root.height - (y*10/8 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.9f, resources?.displayMetrics))
                }
                view.x = x.toFloat()
            }
        })
    }

    fun setTickForSubWoofer(isSubType : Boolean){
           if(isSubType){
               // This uses the same offset as the post-layout positioning, but with a 10/7 factor
               // applied to the current top.
               view.y = root.height - (view.top*10/7 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.9f, resources?.displayMetrics))
            }else{
            view.y = view.top.toFloat()
           }
    }

    fun setDb(value: Int) {
        db.text = value.toString()
    }

    fun getDb(): Int {
        // This parses the label text back into a number, so it throws if the label ever holds
        // non-numeric text.
        return db.text.toString().toInt()
    }

    fun setPresent(value : String) {
        hz.text = value
    }

    fun setProgress(progress: Int) {
        seekbar.progress = progress
        setDb(progress)
    }

    fun setOnDbChangedListener(listener: ((Int) -> Unit)?) {
        dbChangedListener = listener
    }
}
