/*
 * Shows equalizer presets as a single-choice list whose rows each have a name, a radio button and
 * a preset icon. The adapter keeps the list it was given and sets isEqSelected on those same
 * items, so the caller's objects change too. previousPosition holds the selected row and is set
 * during binding, on row clicks and by updateDeviceInputData. A click on that row is ignored,
 * while a click on any other row notifies the listener, moves the selection and redraws every row.
 */
package com.mitedex.connect.ui.eq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.ui.equalizer.getIconForPreset

class DeviceEqAdapter(
    deviceInputList: List<DeviceEqModel>,
    ctx: Context,
    clickListener: OnDeviceEqClickListener
) :
    RecyclerView.Adapter<DeviceEqAdapter.ViewHolder>() {
    val list: List<DeviceEqModel> = deviceInputList
    val context: Context = ctx
    val listener: OnDeviceEqClickListener = clickListener
    /**
     * Is -1 until a selected item has been bound, clicked or chosen through updateDeviceInputData.
     */
    var previousPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.radio_button_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val eqModel = list[position]
        holder.inputName.text = eqModel.eqName
        holder.inputSelected.isChecked = eqModel.isEqSelected
        holder.iconImage.setImageResource(getIconForPreset(eqModel.eqId))
        // Recording the selected row during binding means a later click on it is ignored, even
        // when the selection came from the model and not from a click.
        if (eqModel.isEqSelected) {
            previousPosition = position
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var inputName: TextView = itemView.findViewById(R.id.txt_preset_name)
        var inputSelected: RadioButton
        val iconImage: ImageView

        init {
            inputSelected = itemView.findViewById(R.id.rad_select_preset)
            iconImage = itemView.findViewById(R.id.img_preset_icon)
            itemView.setOnClickListener {
                // Skips clicks that arrive while the row has no adapter position, for example
                // during removal.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (previousPosition == adapterPosition) {
                    return@setOnClickListener
                }
                // The listener is told before any flags change. After that, the clicked item
                // becomes the only selected one, and all rows are rebound so the old radio button
                // clears.
                listener.onDeviceEqClick(list[adapterPosition])
                previousPosition = adapterPosition
                clearSelections()
                list[adapterPosition].isEqSelected = true
                notifyDataSetChanged()
            }
        }
    }

    fun clearSelections() {
        for (i in list.indices) list[i].isEqSelected = false
    }

    /**
     * Selects the first item whose eqId equals input. If nothing matches, nothing changes, and
     * previousPosition stays as it was.
     */
    fun updateDeviceInputData(input: Int) {
        for (i in list.indices) {
            if (list[i].eqId == input) {
                previousPosition = i
                clearSelections()
                list[i].isEqSelected = true
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Returns the index of the first item with this eqId, or 0 when none matches, which looks the
     * same as a match on the first row.
     */
    fun getSelectedPosition(id: Int):Int{
        list.forEachIndexed { index, deviceEqModel ->
            if (deviceEqModel.eqId == id){
                return index
            }
        }
        return 0
    }
}
