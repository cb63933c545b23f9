/*
 * Turns a fixed list of Item descriptions into DeviceSettingButton views laid out in a
 * three-column grid that does not scroll vertically. Each holder is created 115dp wide. Binding
 * copies visibility, enabled state, image, text and click handler from the item at that position.
 */
package com.mitedex.connect.ui.home

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.ui.views.DeviceSettingButton

class DeviceSettingButtonAdapter(
    private val items: List<Item>
) : RecyclerView.Adapter<DeviceSettingButtonAdapter.ViewHolder>() {

    data class Item(
        val image: Int = 0,
        val imageRes: Int = 0,
        val label: String = "",
        val labelRes: Int = 0,
        val showSpacer: Boolean = false,
        val disabled: Boolean = false,
        val onClick: ((View) -> Unit)? = null,
    )

    /**
     * With three spans, seven items fill three rows, the last holding one button.
     */
    class LayoutManager(context: Context) : GridLayoutManager(context, 3) {
        override fun canScrollVertically() = false
    }

    data class ViewHolder(val view: DeviceSettingButton) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return DeviceSettingButton(parent.context).apply {
            // Converts 115dp to pixels for this screen. At density 2.0 that is 230 px, and toInt
            // truncates any fraction.
            layoutParams = ViewGroup.LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115f, context.resources.displayMetrics).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.let(DeviceSettingButtonAdapter::ViewHolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A spacer item still counts in getItemCount but its button is hidden.
        holder.view.visibility = if (items[position].showSpacer) View.GONE else View.VISIBLE
        holder.view.setEnable(!items[position].disabled)
        holder.view.setImage(items[position].image)
        holder.view.setText(
            items[position].imageRes,
            items[position].label,
            items[position].labelRes
        )
        // Binding null for an item without onClick clears any listener a recycled holder kept from
        // an earlier item.
        holder.view.setOnClickListener(items[position].onClick?.let { l -> View.OnClickListener { v -> l(v) } })
    }
}
