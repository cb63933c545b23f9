/*
 * Shows interaction types as rows, each with an icon, a name from toName and a radio button. The
 * owner fills the list through setItems. Clicking a row hands that item to the listener, then
 * rebuilds the list so only the clicked row is selected and redraws every row.
 */
package com.mitedex.connect.ui.interaction

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexInteractionType
import com.mitedex.connect.domain.models.toName

class DeviceInteractionsTypeAdapter(val listener: (MitedexInteractionType) -> Unit):
    RecyclerView.Adapter<DeviceInteractionsTypeAdapter.ViewModel>() {

    private val items = mutableListOf<MitedexInteractionType>()
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, so the name lookup in
     * onBindViewHolder finds it set.
     */
    private var context: Context? = null

    fun setItems(listOfItems: List<MitedexInteractionType>) {
        this.items.clear()
        this.items.addAll(listOfItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewModel {
        context = parent.context
        val view =  LayoutInflater.from(parent.context)
            .inflate(R.layout.radio_button_item, parent, false)

        return ViewModel(view)
    }

    override fun onBindViewHolder(holder: ViewModel, position: Int) {
        val interactionType = items[position]
        holder.name.text = interactionType.interaction.toName(context!!)
        holder.icon.setImageResource(interactionType.icon)
        holder.radioButton.isChecked = items[position].isSelected
        // Uses the position captured at this bind. The listener gets the item before its flags
        // change. Then, for three rows with row 1 clicked, the flags become false, true, false,
        // and setItems redraws all rows.
        holder.itemView.setOnClickListener {
            listener(items[position])
            // Mark only the clicked item as selected
            setItems(items.mapIndexed { index, it -> it.copy(isSelected = index == position) })

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewModel(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.img_preset_icon)
        val name: TextView = view.findViewById(R.id.txt_preset_name)
        val radioButton: RadioButton = view.findViewById(R.id.rad_select_preset)
    }

}
