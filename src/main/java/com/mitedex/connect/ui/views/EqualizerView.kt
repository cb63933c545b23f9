/*
 * Shows a row of equalizer band views, one per band in the held list, and reports each dB change.
 * setBands replaces the list and then either rebuilds the children or re-renders the existing
 * ones. A child's dB change is written into a fresh copy of the list, which goes to the
 * band-changed listener with the band's index and whether the user made the change.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.core.view.children
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexEqualizerBand

class EqualizerView(context: Context, attrs: AttributeSet? = null): LinearLayout(context, attrs){

    /**
     * Starts empty, so the first setupBands call in init adds no children.
     */
    private var bands = listOf<MitedexEqualizerBand>()
    private val bandContainer: LinearLayout
    private var bandChangedListener: ((List<MitedexEqualizerBand>, selectedPosition: Int, fromUser: Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.equalizer_view, this)
        bandContainer = findViewById(R.id.band_container)
        setupBands()
    }

    fun setBands(bands: List<MitedexEqualizerBand>) {
        this.bands = bands
        setupBands()
    }

    fun getBands() = bands

    private fun setupBands() {
        // Existing children are reused when the counts match; for example, ten new bands over ten
        // children only re-render, while nine over ten rebuild all the children.
        if (bandContainer.childCount != bands.size){

            bandContainer.removeAllViews()

            bands.forEachIndexed { index, mitedexEqualizerBand ->
                val band = EqualizerBandView(context)
                renderBand(band, mitedexEqualizerBand, index)
                bandContainer.addView(band)
            }
        } else {
            bandContainer.children.forEachIndexed { index, child ->
                renderBand(child as EqualizerBandView, bands[index], index)
            }
        }
    }

    /**
     * Each band is 32 dp wide with 8 dp margins on both sides, so it takes 48 dp of the row; at
     * density 2 that is a 64 px width and 16 px margins.
     */
    private fun renderBand(view: EqualizerBandView, band: MitedexEqualizerBand, position: Int) {
        val bandWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics
        ).toInt()
        val marginWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
        ).toInt()
        LayoutParams(bandWidth, LayoutParams.MATCH_PARENT).apply {
            setMargins(marginWidth, 0, marginWidth, 0)
        }.let { layoutParams ->
            view.layoutParams = layoutParams
        }

        view.setDb(band.db)
        view.setHz(band.hz)

        // Re-rendering replaces this listener, so the captured position always matches the child's
        // current index.
        view.setOnDbChangedListener { db, fromUser ->
            bands = bands.toMutableList().apply {
                this[position] = this[position].copy(db = db)
            }

            bandChangedListener?.invoke(bands, position, fromUser)
        }
    }

    fun setOnBandChangedListener(listener: ((List<MitedexEqualizerBand>, selectedPosition: Int, fromUser: Boolean) -> Unit)?) {
        bandChangedListener = listener
    }
}
