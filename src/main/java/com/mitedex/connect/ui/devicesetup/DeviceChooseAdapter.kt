/*
 * Builds a sectioned list of every MitedexProducts value grouped under its category and shows it
 * in a RecyclerView. The flat items list is built once, at construction. getItemViewType maps each
 * entry to a view type by its runtime type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in a header or a product row. A tap on a product row passes a freshly
 * built MitedexProduct to the listener given in the constructor.
 */
package com.mitedex.connect.ui.devicesetup

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexDeviceCategory
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.MitedexProducts
import com.mitedex.connect.util.AppCenterErrorReporter
import kotlin.comparisons.compareBy

class DeviceChooseAdapter(
    val listener: (MitedexProduct) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat list mixing MitedexDeviceCategory headers and MitedexProducts rows. Sorted categories
     * A,A,B give [A, p1, p2, B, p3].
     */
    private val items: List<Any> = mutableListOf<Any>().apply {
        // Sort by category then by weight order
        val products = MitedexProducts.values()
            .sortedWith(
                compareBy(
                    { it.template.category },
                    { it.listOrderWeight }
                )
            )

        // Creates the list of MitedexProducts with CategoryHeaders
        // mixed in, each header placed before the products of its category
        var lastCategory: MitedexDeviceCategory? = null
        for(product in products) {
            // This works only because products is sorted by category first, so each category forms
            // one contiguous run and gets one header. lastCategory starts as null, so the first
            // product always gets a header. With no products the list stays empty.
            if (product.template.category != lastCategory) {
                add(product.template.category)
            }
            add(product)
            lastCategory = product.template.category
        }

    }

    class CategoryHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View = view
        val textView: TextView = view.findViewById(R.id.category_name)
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View = view
        val imageView: ImageView = view.findViewById(R.id.img_device)
        val deviceName: TextView = view.findViewById(R.id.txt_device_name)
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        /**
         * Categories map to 0 and products to 1, and only these two kinds are added to items.
         * These values must match the cases in onCreateViewHolder.
         */
        return when (items[position]) {
            is MitedexDeviceCategory -> 0
            is MitedexProducts -> 1
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> CategoryHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_category_header_item, parent, false))
            1 -> DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_item, parent, false))
            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when (holder) {
            is CategoryHeaderViewHolder -> {
                (item as MitedexDeviceCategory).let {
                    // The current params are copied into LinearLayout.LayoutParams so the top
                    // margin can be set. The margin is recomputed on every bind because holders
                    // are recycled between positions. The header at position 0 gets 0 so the list
                    // starts flush, and a later header, such as one at position 3, gets
                    // device_chooser_header_top_padding pixels to separate it from the previous
                    // section.
                    val params = LinearLayout.LayoutParams(holder.container.layoutParams)
                    params.topMargin =
                            if (position == 0) 0
                            else holder.container.resources.getDimensionPixelSize(R.dimen.device_chooser_header_top_padding)
                    holder.container.layoutParams = params

                    holder.textView.text = holder.textView.context.getText(it.description)
                }
            }
            is DeviceViewHolder -> {
                (item as MitedexProducts).let {
                    holder.deviceName.text = it.template.name
                    // A missing listImage resource is caught and reported instead of crashing. The
                    // name is still shown and the click listener below is still set.
                    try {
                        holder.imageView.setImageResource(it.template.listImage)
                    } catch (e: Resources.NotFoundException) {
                        e.printStackTrace()
                        AppCenterErrorReporter.trackError(DeviceChooseAdapter::class.java.name, e.message)
                    }
                    // Each click builds a new MitedexProduct from the template and passes that to
                    // the listener, not the enum value.
                    holder.container.setOnClickListener { _ -> listener(MitedexProduct.Builder(it.template).build())  }
                }
            }
        }
    }
}
