/*
 * Renders a flat list of mixed Entry rows in a RecyclerView. getItemViewType maps each Entry
 * subclass to a view-type constant, onCreateViewHolder builds the matching view for that constant,
 * and onBindViewHolder copies the entry's fields onto the view. The adapter works on its own
 * mutable copy of the list, which only setItems replaces, and it refreshes all rows at once.
 */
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


/**
 * View-type ids shared by getItemViewType and onCreateViewHolder. They must stay distinct, or two
 * row kinds would get the same view class.
 */
private const val TYPE_SECTION_HEADER = 0
private const val TYPE_ITEM = 1
private const val TYPE_ITEM_TOGGLE = 2
private const val TYPE_SIMPLE_ITEM = 3

class ListItemAdapter(items: List<Entry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * toMutableList makes a new list, so later changes to the caller's list are not seen here.
     * Only setItems updates the rows.
     */
    private val items = items.toMutableList()

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound,
     * with no per-item animation. An empty list leaves zero rows.
     */
    fun setItems(listItems: List<Entry>) {
        items.clear()
        items.addAll(listItems)
        notifyDataSetChanged()
    }

    data class ItemViewHolder(val view: ListItem) : RecyclerView.ViewHolder(view)
    data class ItemToggleViewHolder(val view: ListToggleItem) : RecyclerView.ViewHolder(view)
    data class SectionHeaderViewHolder(val view: ListSectionHeader) : RecyclerView.ViewHolder(view)
    data class SimpleItemViewHolder(val view: ListSimpleItem) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * The when covers every subclass of the sealed Entry, so a new subclass will not compile until
     * it is mapped here. For example, an Entry.ToggleItem returns 2 and gets a ListToggleItem
     * view.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is Entry.Item -> TYPE_ITEM
        is Entry.ToggleItem -> TYPE_ITEM_TOGGLE
        is Entry.SectionHeader -> TYPE_SECTION_HEADER
        is Entry.SimpleItem -> TYPE_SIMPLE_ITEM
    }

    /**
     * Any view type other than the header, toggle and simple ones falls through to ListItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_SECTION_HEADER)
                SectionHeaderViewHolder(ListSectionHeader(parent.context))
            else if (viewType == TYPE_ITEM_TOGGLE)
                ItemToggleViewHolder(ListToggleItem(parent.context))
            else if (viewType == TYPE_SIMPLE_ITEM)
                SimpleItemViewHolder(ListSimpleItem(parent.context))
            else
                ItemViewHolder(ListItem(parent.context))

    /**
     * Dispatches on the holder's class. Each branch first checks that the entry at this position
     * has the matching type and returns without binding if it does not.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            if (items[position] !is Entry.Item) return
            val item = items[position] as Entry.Item
            with(holder) {
                with(view) {
                    setPrimaryIcon(item.iconResId)
                    setSecondaryIcon(item.valueIcon)
                    // A null onValueIconClicked passes null here, which clears any click listener
                    // left on the recycled view.
                    findViewById<ImageView>(R.id.secondary_icon).setOnClickListener(item.onValueIconClicked?.let {
                        View.OnClickListener { view -> it(view) }
                    })
                    setValue(item.value)
                    setLabel(item.title)
                    setSecondaryIconContentDescription(item.secondaryIconContentDescription)
                    setDisclosureIndicator(item.disclosureVisible)
                    setOnClickListener(item.onClick?.let { View.OnClickListener { view -> it(view)} })
                    setHeight(item.height)
                    // Sets both enabled state and alpha on every bind, so a recycled row that was
                    // dimmed to 0.4 returns to 1.0 when the new entry is enabled.
                    isEnabled = item.isEnabled
                    alpha = if (!item.isEnabled) 0.4f else 1.0f
                }
            }
        }
        else if (holder is ItemToggleViewHolder) {
            if (items[position] !is Entry.ToggleItem) return
            val item = items[position] as Entry.ToggleItem
            with(holder) {
                with(view) {
                    // A ToggleItem's id is used as its primary icon resource.
                    setPrimaryIcon(item.id)
                    setSecondaryIcon(item.actionIconResId)
                    findViewById<ImageView>(R.id.secondary_icon).setOnClickListener(item.onActionClick?.let {
                        View.OnClickListener { view -> it(view) }
                    })

                    setValue(item.value)
                    setLabel(item.title)
                    setSecondaryIconContentDescription(item.secondaryIconContentDescription)
                    setDisclosureIndicator(item.showArrow)
                    setOnClickListener(item.onClick?.let { View.OnClickListener { view -> it(view)} })
                    // onToggleChange may be null. The listener is set before the toggle state is
                    // applied.
                    setOnCheckedChangeListener(item.onToggleChange)
                    // null leaves the switch as it is (-1).
                    setToggleState(when (item.checked) { null -> -1; true -> 1; false -> 0 }, item.isEnabled)
                    setHeight(item.height)
                    isEnabled = item.isEnabled
                    alpha = if (!item.isEnabled) 0.4f else 1.0f
                }
            }
        }
        else if (holder is SectionHeaderViewHolder) {
            // Section headers take only a label and a top-margin flag from their entry.
            if (items[position] !is Entry.SectionHeader) return
            val item = items[position] as Entry.SectionHeader
            with(holder) {
                with(view) {
                    setLabel(item.title)
                    setHasTopMargin(item.includeFirstDivider)
                }
            }
        }
        else if (holder is SimpleItemViewHolder) {
            if (items[position] !is Entry.SimpleItem) return
            val item = items[position] as Entry.SimpleItem
            with(holder) {
                with(view) {
                    setLabel(item.label)
                    setHasTopMargin(item.hasTopMargin)
                }
            }
        }
    }

    /**
     * Each subclass corresponds to exactly one view type and view class above.
     */
    sealed class Entry {
        /**
         * includeFirstDivider defaults to true and is passed to setHasTopMargin, so headers get a
         * top margin unless the flag is turned off.
         */
        data class SectionHeader(
                val title: String,
                val includeFirstDivider: Boolean = true
        ) : Entry()

        /**
         * Every field has a default, so Entry.Item() is valid. Unset icon ids are 0, and the text
         * fields are empty strings.
         */
        data class Item(
                val iconResId: Int = 0,
                val title: String = "",
                val value: String = "",
                val valueIcon: Int = 0,
                val disclosureVisible: Boolean = true,
                val onClick: ((View) -> Unit)? = null,
                val onValueIconClicked: ((View) -> Unit)? = null,
                val isEnabled: Boolean = true,
                val secondaryIconContentDescription: String? = null,
                val height: ListItem.Height = ListItem.Height.Normal
        ) : Entry()

        /**
         * checked defaults to null, which the binder maps to -1, leaving the switch state
         * untouched. true maps to 1 and false to 0.
         */
        data class ToggleItem(
                val id: Int = 0,
                val title: String = "",
                val value: String = "",
                val actionIconResId: Int = 0,
                val showArrow: Boolean = true,
                val onClick: ((View) -> Unit)? = null,
                val onActionClick: ((View) -> Unit)? = null,
                val toggleClickListener: ((View) -> Unit)? = null,
                val onToggleChange: ((CompoundButton, Boolean) -> Unit)? = null,
                val isEnabled: Boolean = true,
                val checked: Boolean? = null,
                val secondaryIconContentDescription: String? = null,
                val height: ListToggleItem.Height = ListToggleItem.Height.Normal
        ) : Entry()

        /**
         * Unlike SectionHeader, the top margin here is off by default.
         */
        data class SimpleItem(
                val label: String,
                val hasTopMargin: Boolean = false
        ) : Entry()
    }
}
