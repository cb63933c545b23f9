package com.mitedex.connect.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.ListSectionHeader
import com.mitedex.connect.ui.views.ListSimpleItem
import com.mitedex.connect.ui.views.ListToggleItem

class ListItemAdapter(items: List<Entry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied into a private mutable list, so setItems clearing it never touches the list the
     * caller passed in.
     */
    private val items = items.toMutableList()

    fun setItems(listItems: List<Entry>) {
        items.clear()
        items.addAll(listItems)
        // Rebinds every row with no item animations, since the whole list is replaced at once.
        notifyDataSetChanged()
    }

    data class ItemViewHolder(val view: ListItem) : RecyclerView.ViewHolder(view)
    data class ItemToggleViewHolder(val view: ListToggleItem) : RecyclerView.ViewHolder(view)
    data class SectionHeaderViewHolder(val view: ListSectionHeader) : RecyclerView.ViewHolder(view)
    data class SimpleItemViewHolder(val view: ListSimpleItem) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    // View types: 0 = section header, 1 = item, 2 = toggle item, 3 = simple item
    override fun getItemViewType(position: Int) = when (items[position]) {
        is Entry.Item -> 1
        is Entry.ToggleItem -> 2
        is Entry.SectionHeader -> 0
        is Entry.SimpleItem -> 3
    }

    /**
     * Any view type other than 0, 2 or 3 falls through to ListItem, so these numbers must stay in
     * step with getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0)
                SectionHeaderViewHolder(ListSectionHeader(parent.context))
            else if (viewType == 2)
                ItemToggleViewHolder(ListToggleItem(parent.context))
            else if (viewType == 3)
                SimpleItemViewHolder(ListSimpleItem(parent.context))
            else
                ItemViewHolder(ListItem(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // If the entry at this position does not match the holder's type, binding is skipped
            // and the recycled view keeps whatever it showed before.
            if (items[position] !is Entry.Item) return
            val item = items[position] as Entry.Item
            // Every property is reassigned on each bind, because a recycled view still carries the
            // previous entry's icons, listeners and alpha.
            with(holder) {
                with(view) {
                    primaryIcon = item.primaryIcon
                    secondaryIcon = item.secondaryIcon
                    // A null secondarylistener passes null here, which clears any click listener
                    // left on the recycled view.
                    findViewById<ImageView>(R.id.secondary_icon).setOnClickListener(item.secondarylistener?.let {
                        View.OnClickListener { view -> it(view) }
                    })
                    value = item.value
                    label = item.label
                    secondaryIconContentDescription = item.secondaryIconContentDescription
                    setDisclosureIndicator(item.hasDisclosureIcon)
                    setOnClickListener(item.listener?.let { View.OnClickListener { view -> it(view)} })
                    setHeight(item.height)
                    isEnabled = item.enabled
                    // Disabled rows are drawn at 40% opacity, and isEnabled is set as well.
                    alpha = if (!item.enabled) 0.4f else 1.0f
                }
            }
        }
        else if (holder is ItemToggleViewHolder) {
            if (items[position] !is Entry.ToggleItem) return
            val item = items[position] as Entry.ToggleItem
            with(holder) {
                with(view) {
                    primaryIcon = item.primaryIcon
                    secondaryIcon = item.secondaryIcon
                    findViewById<ImageView>(R.id.secondary_icon).setOnClickListener(item.secondarylistener?.let {
                        View.OnClickListener { view -> it(view) }
                    })

                    value = item.value
                    label = item.label
                    secondaryIconContentDescription = item.secondaryIconContentDescription
                    setDisclosureIndicator(item.hasDisclosureIcon)
                    setOnClickListener(item.listener?.let { View.OnClickListener { view -> it(view)} })
                    setOnCheckedChangeListener(item.toggleListener)
                    setToggleState(item.toggleStatus, item.enabled)
                    setHeight(item.height)
                    isEnabled = item.enabled
                    alpha = if (!item.enabled) 0.4f else 1.0f
                }
            }
        }
        else if (holder is SectionHeaderViewHolder) {
            if (items[position] !is Entry.SectionHeader) return
            val item = items[position] as Entry.SectionHeader
            with(holder) {
                with(view) {
                    label = item.label
                    hasTopMargin = item.hasTopMargin
                }
            }
        }
        else if (holder is SimpleItemViewHolder) {
            if (items[position] !is Entry.SimpleItem) return
            val item = items[position] as Entry.SimpleItem
            with(holder) {
                with(view) {
                    label = item.label
                    hasTopMargin = item.hasTopMargin
                }
            }
        }
    }

    /**
     * Because the class is sealed, getItemViewType must cover every subclass; a new subclass also
     * needs its own branch in onCreateViewHolder and onBindViewHolder.
     */
    sealed class Entry {
        /**
         * Headers get a top margin by default, while SimpleItem defaults to none.
         */
        data class SectionHeader(
                val label: String,
                val hasTopMargin: Boolean = true
        ) : Entry()

        data class Item(
                val primaryIcon: Int = 0,
                val label: String = "",
                val value: String = "",
                val secondaryIcon: Int = 0,
                val hasDisclosureIcon: Boolean = true,
                val listener: ((View) -> Unit)? = null,
                val secondarylistener: ((View) -> Unit)? = null,
                val enabled: Boolean = true,
                val secondaryIconContentDescription: String? = null,
                val height: ListItem.Height = ListItem.Height.Normal
        ) : Entry()

        data class ToggleItem(
                val primaryIcon: Int = 0,
                val label: String = "",
                val value: String = "",
                val secondaryIcon: Int = 0,
                val hasDisclosureIcon: Boolean = true,
                val listener: ((View) -> Unit)? = null,
                val secondarylistener: ((View) -> Unit)? = null,
                val toggleClickListener: ((View) -> Unit)? = null,
                val toggleListener: ((CompoundButton, Boolean) -> Unit)? = null,
                val enabled: Boolean = true,
                val toggleStatus: Int = -1,
                val secondaryIconContentDescription: String? = null,
                val height: ListToggleItem.Height = ListToggleItem.Height.Normal
        ) : Entry()

        data class SimpleItem(
                val label: String,
                val hasTopMargin: Boolean = false
        ) : Entry()
    }
}
