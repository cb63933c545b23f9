/*
 * Shows a seek bar for the device's sound level and draws the current level as a number inside its
 * thumb. Each AppState render enables the bar and copies adjustSoundLevel into it. The first
 * render also inflates the thumb layout and attaches the change listener. When the user moves the
 * bar, the thumb is redrawn and the level goes to the view model.
 */
package com.mitedex.connect.ui.adjustsound

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class AdjustSoundFragment : StateFragment<AppState>(R.layout.adjust_sound_fragment) {
    override val viewModel : AdjustSoundViewModel by viewModel()
    /**
     * Defaults to not being in setup when no arguments are passed, which picks the close icon.
     */
    private val args : AdjustSoundFragmentArgs by coordinatorArgs(AdjustSoundFragmentArgs())
    private val toolbar : Toolbar by bindView(R.id.toolbar)
    private val soundAdjustSeekBar : SeekBar by bindView(R.id.seek_mode)
    /**
     * Guards the one-time thumb and listener setup, so later renders reuse the same thumb view and
     * listener.
     */
    private var hasRendered = false
    /**
     * Inflated on the first render; setSoundProgress and the listener both draw into it, so both
     * rely on that setup having run.
     */
    private lateinit var thumbView : View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Adjust Sound")
        toolbar.apply {
            setNavigationIcon(if (args.isInSetup) R.drawable.toolbar_back else R.drawable.toolbar_close)
            setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        }
    }

    override fun render(state: AppState) {

        if (!hasRendered) {
            // With no parent, the layout is never attached to the screen; it is only measured and
            // drawn to a bitmap in getThumb.
            thumbView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_seekbar_thumb, null, false)
            soundAdjustSeekBar.thumb = getThumb(requireContext(), thumbView, 0)
            soundAdjustSeekBar.setOnSeekBarChangeListener(

                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Each change rebuilds the thumb bitmap so its label matches, e.g.
                        // progress 7 draws a thumb labelled 7.
                        seekBar?.thumb = getThumb(requireContext(), thumbView, progress)
                        viewModel.setAdjustSound(progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) { /* Method not in use */ }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) { /* Method not in use */ }
                }
            )
            hasRendered = true
        }

        val deviceState = state.deviceBleInteractionsState
        soundAdjustSeekBar.isEnabled = true

        setSoundProgress(deviceState.adjustSoundLevel)
    }

    private fun setSoundProgress(soundProgress : Int) {
        soundAdjustSeekBar.progress = soundProgress
        soundAdjustSeekBar.thumb = getThumb(requireContext(), thumbView, soundProgress)
    }

    /**
     * Draws the thumb layout, showing the level, into a bitmap the seek bar uses as its thumb.
     */
    private fun getThumb(context: Context, view: View, progress: Int): Drawable {
        view.findViewById<TextView>(R.id.tvProgress).text = progress.toString()
        // UNSPECIFIED lets the layout take its own content size, which can change with the number
        // of digits in the label.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height, e.g. a 0x0
        // measure gives a 1x1 bitmap.
        val width = view.measuredWidth.coerceAtLeast(1)
        val height = view.measuredHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Gives the detached view bounds before it is drawn onto the bitmap's canvas.
        view.layout(0, 0, width, height)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }
}
