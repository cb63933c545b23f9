package com.mitedex.connect.ui.channellevels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R

/**
 * Single-choice list that sets the selected flags on the passed-in items directly, so the caller's
 * list always reflects the checked row.
 */
class DeviceChannelLevelsAdapter(
        deviceInputList: MutableList<DeviceChannelLevelsModel>,
        ctx: Context,
        clickListener: OnDeviceChannelLevelsClickListener
) : RecyclerView.Adapter<DeviceChannelLevelsAdapter.ViewHolder>() {

    val list = deviceInputList // Main list
    val context = ctx // Context
    val listener = clickListener // Click handler
    /**
     * -1 means no row is checked yet.
     */
    var previousPosition = -1 // Store clicked position

    // Inflate recycler item view // Connect XML
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder((LayoutInflater.from(parent.context)).inflate(
                    R.layout.item_device_eq, parent,
                    false
            ))

    // Binding position and view // Show data on views
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the object of current list position
        val data = list[position]
        holder.inputName.text = data.channleName
        holder.inputSelected.isChecked = data.isChannleSelected // RadioButton checked
        // Storing current position as previous position
        if (data.isChannleSelected) previousPosition = position
    }

    // Getting size // Returns size
    override fun getItemCount(): Int = list.size

    // Inner class // Holds views
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var inputName: TextView = view.findViewById(R.id.device_input_title)
        var inputSelected: RadioButton = view.findViewById(R.id.device_input_rb)

        // Constructor for inner class
        init {
            // Item click function handling case for RadioButton Checked
            view.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Tapping the row that is already checked does nothing and does not notify the
                // listener.
                if (!(previousPosition == adapterPosition)) {
                    // The listener runs before the flags change, so it still sees the old
                    // selection in the list.
                    listener.onDeviceChannelLevelsClick(list[adapterPosition])
                    previousPosition = adapterPosition
                    // To change current checked position
                    clearSelections() // Clear all selection
                    list[adapterPosition].isChannleSelected =
                            true // Current item true to radio button true
                    // Rebinds every row so the row that was checked before is unchecked too.
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun clearSelections() =
            list.indices.forEach { list[it].isChannleSelected = false }

    // Setting checked radio button state
    fun updateDeviceInputData(input: Int) {
        // If no row has this id, the selection and previousPosition stay as they were.
        for (i in list.indices) {
            if (list[i].channelId == input) {
                previousPosition = i
                clearSelections() // Clear all selection
                list[i].isChannleSelected = true // Current item true to radio button true
                notifyDataSetChanged()
                break
            }
        }
    }

    // To get int position for update
    fun getSelectedPosition(id: Int): Int {
        for (i in list.indices) if (list[i].channelId == id) return i
        // An unknown id gives 0, which looks the same as the first row.
        return 0
    }
}
