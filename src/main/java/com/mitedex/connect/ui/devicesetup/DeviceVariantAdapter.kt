/*
 * Shows the model variants of a device as a single-choice list of rows, each with an English name,
 * an image and a radio button. setItems replaces the list and redraws every row. The selected
 * index is shared by all rows. Binding checks the row that matches it, or row 0 while nothing has
 * been tapped, and reports that variant to the listener. A tap changes the index and redraws the
 * list.
 */
package com.mitedex.connect.ui.devicesetup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexDeviceModelVariant
import com.mitedex.connect.domain.models.Localization

class DeviceVariantAdapter(val listener: (MitedexDeviceModelVariant) -> Unit) : RecyclerView.Adapter<DeviceVariantAdapter.ProductViewHolder>() {
    private val items = arrayListOf<MitedexDeviceModelVariant>()

    /**
     * Holds -1 until a row is tapped. setItems does not reset it, so a stored index carries over
     * to a new list.
     */
    private var selectedItem = -1

    fun setItems(variants: List<MitedexDeviceModelVariant>) {
        this.items.clear()
        this.items.addAll(variants)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.device_product_variant, parent, false)

        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = items[position]
        // The last name tagged EN is used. Kotlin's last throws NoSuchElementException if a
        // variant has no English name.
        holder.label.text = item.modelDescription.names.last { it.localization == Localization.EN }.name
        holder.selected.contentDescription = item.modelDescription.names.last { it.localization == Localization.EN }.name

        try {
            holder.productImage.setImageResource(item.productImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Until the user picks one, the first variant counts as selected.
        if (selectedItem == -1 && position == 0 || selectedItem == position) {
            holder.selected.isChecked = true
            // This fires each time the checked row is bound, not only on a tap. The listener
            // therefore hears the default first variant even if the user never taps.
            listener(items[position])
        } else {
            holder.selected.isChecked = false
        }

        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound. For example, tapping row 2 stores 2,
            // and notifyDataSetChanged then rebinds row 0 unchecked and row 2 checked.
            selectedItem = position
            notifyDataSetChanged()
            listener(items[position])
        }
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.txt_product_label)
        val productImage: ImageView = itemView.findViewById(R.id.img_product_image)
        val selected: RadioButton = itemView.findViewById(R.id.rad_selection)
    }
}
