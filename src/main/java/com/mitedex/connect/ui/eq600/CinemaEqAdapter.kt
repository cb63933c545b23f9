/*
 * Shows the Cinema 600 presets as a single-choice radio list whose selection lives in the
 * isEqSelected flag of each model rather than in the adapter. previousPosition caches the selected
 * row. It is set by taps, by updateDeviceInputData when a preset id arrives, and as a side effect
 * of binding a selected row. Every selection change clears all flags, marks one row and redraws
 * the whole list.
 */
package com.mitedex.connect.ui.eq600

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.ui.eq.OnCinema600EqClickListener
import com.mitedex.connect.ui.equalizer.getIconForPresetCinema600

class CinemaEqAdapter(
    val list: List<Cinema600EqModel>,
    val context: Context,
    val listener: OnCinema600EqClickListener
) : RecyclerView.Adapter<CinemaEqAdapter.ViewHolder>() {

    /**
     * A value of -1 means no selected row is known yet, so the first tap on any row is accepted.
     */
    var previousPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.radio_button_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(list[position]) {
            holder.inputName.text = eqName
            holder.inputSelected.isChecked = isEqSelected
            holder.iconImage.setImageResource(getIconForPresetCinema600(eqId))
            if (isEqSelected) {
                previousPosition = position
            }

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var inputName: TextView = view.findViewById(R.id.txt_preset_name)
        var inputSelected: RadioButton = view.findViewById(R.id.rad_select_preset)
        val iconImage: ImageView = view.findViewById(R.id.img_preset_icon)

        init {
            view.setOnClickListener {
                // Taps on the already selected row are ignored, so the listener fires only on a
                // real change. It is called before the flags change, so it still sees the old
                // selection state.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (previousPosition == adapterPosition) {
                    return@setOnClickListener
                } else {
                    listener.onDevice600EqClick(list[adapterPosition])
                    previousPosition = adapterPosition
                    clearSelections()
                    list[adapterPosition].apply { isEqSelected = true }
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun clearSelections() {
        for (list_item in list) {
            list_item.isEqSelected = false
        }
    }


    /**
     * Only the first row whose eqId matches is selected; if none matches, the current selection is
     * left unchanged.
     */
    fun updateDeviceInputData(input: Int) {
        for ((position, myEq) in list.withIndex()) {
            if (myEq.eqId == input) {
                previousPosition = position;
                clearSelections()
                list[position].isEqSelected = true
                notifyDataSetChanged()

                break;
            }
        }
    }

    /**
     * Returns the index of the first matching eqId, or 0 when none matches, so an unknown id
     * points at the first row.
     */
    fun getSelectedPosition(id: Int): Int {
        list.forEachIndexed { index, it ->
            if (it.eqId == id) return index
        }

        return 0
    }


}
