/*
 * Binds input options to rows, each with a name, an icon and a radio button. A row tap reports the
 * model to the listener, moves the selection flag to that model and redraws every row.
 * updateDeviceInputData does the same by input id but does not call the listener. Selection state
 * lives in the models' mutable isInputSelected flags, and previousPosition remembers the last
 * selected index.
 */
package com.mitedex.connect.ui.deviceinput

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R

class DeviceInputAdapter(
    val list: List<DeviceInputModel>,
    val context: Context,
    val listener: OnDeviceInputClickListener
) : RecyclerView.Adapter<DeviceInputAdapter.ViewHolder>() {

    /**
     * -1 means nothing is selected yet; tap positions are compared against this value to ignore
     * repeat taps.
     */
    var previousPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_input, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.inputName.text = data.inputName
        holder.inputImage.setImageDrawable(ContextCompat.getDrawable(context, data.inputImage))
        holder.inputSelected.isChecked = data.isInputSelected
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var inputName: TextView = view.findViewById(R.id.device_input_title)
        var inputImage: ImageView = view.findViewById(R.id.device_input_iv)
        var inputSelected: RadioButton = view.findViewById(R.id.device_input_rb)

        init {
            view.setOnClickListener {
                // Ignores taps on a row that has no adapter position, such as one being removed.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Tapping the row that is already selected does nothing, so the listener is not
                // told twice about the same input.
                if (previousPosition == adapterPosition) return@setOnClickListener
                previousPosition = adapterPosition

                listener.onDeviceInputClick(list[adapterPosition])

                // Clearing all flags before setting one leaves a single row selected. The full
                // rebind is needed because both the old and the new radio buttons change.
                clearSelections()
                list[adapterPosition].isInputSelected = true
                notifyDataSetChanged()
            }
        }
    }

    fun clearSelections() {
        for (i in list.indices) {
            list[i].isInputSelected = false
        }
    }

    /**
     * Finds the row whose inputId matches the argument; for example, 5 matches index 3 of the list
     * from setDeviceInputData. An id with no match leaves the selection unchanged.
     */
    fun updateDeviceInputData(input: Int) {
        for (i in list.indices) {
            if (list[i].inputId == input) {
                previousPosition = i
                clearSelections()
                list[i].isInputSelected = true
                notifyDataSetChanged()
                break
            }
        }
    }
}
