/*
 * Shows the equalizer presets as radio-button rows and reports taps to the listener. setItems
 * replaces the whole list and redraws it. onBindViewHolder fills each row's name, icon and checked
 * state from its item. A tap on a row passes that row's equalizer to the listener, then rebuilds
 * the list so only the tapped row is selected. The selection is kept in the items themselves, so
 * the radio buttons only mirror that list.
 */
package com.mitedex.connect.ui.equalizer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexEqualizer

class EqualizerPresetAdapter(
    val listener: (eq: MitedexEqualizer) -> Unit
) : RecyclerView.Adapter<EqualizerPresetAdapter.ViewHolder>() {
    /**
     * Each row's selected state comes only from this list.
     */
    private val items = mutableListOf<MitedexEqualizerPresetItem>()

    data class MitedexEqualizerPresetItem(
        val eq: MitedexEqualizer,
        val isSelected: Boolean
    )

    /**
     * Every call replaces all items and asks for a full redraw, so callers pass the complete list
     * each time.
     */
    fun setItems(itemList: List<MitedexEqualizerPresetItem>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.radio_button_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.presetName.text = getEqPreset(items[position].eq.preset, holder.itemView.context)
        holder.iconImage.setImageResource(getIconForPreset(items[position].eq.preset))
        holder.radioButton.isChecked = items[position].isSelected

        holder.itemView.setOnClickListener {
            listener(items[position].eq)
            // For example, tapping position 1 of three items gives selected flags false, true,
            // false, which become the new list and cause every row to rebind.
            setItems(items.mapIndexed { index, item ->
                item.copy(isSelected = index == position)
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val presetName: TextView = view.findViewById(R.id.txt_preset_name) as TextView
        val iconImage: ImageView = view.findViewById(R.id.img_preset_icon) as ImageView
        val radioButton: RadioButton = view.findViewById(R.id.rad_select_preset) as RadioButton
    }
}
