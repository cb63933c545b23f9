/*
 * Shows a list of DeviceItem rows in a RecyclerView, each a swipe-to-reveal row whose hidden side
 * offers a remove action. Callers replace the whole list through setItems, which redraws every
 * row. onBindViewHolder then sets every indicator, label and listener from the item at that
 * position. The open or closed swipe state lives in one shared ViewBinderHelper keyed by label,
 * not in the holders.
 */
package com.mitedex.connect.ui.deviceswitcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.ui.views.BatteryIcon

class DeviceSwitcherAdapter :
    RecyclerView.Adapter<DeviceSwitcherAdapter.DeviceItemViewHolder>() {

    /**
     * The adapter's own copy of the caller's list, changed only by setItems.
     */
    private val items: MutableList<DeviceItem> = mutableListOf()
    /**
     * Remembers each row's swipe state across view recycling, keyed by the id passed to bind.
     */
    private val swipeBinderHelper = ViewBinderHelper()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return DeviceItemViewHolder(inflater.inflate(R.layout.user_device_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: DeviceItemViewHolder, position: Int) {
        // Makes swiping one row open close any other row that is open.
        swipeBinderHelper.setOpenOnlyOne(true)
        // Keyed by label, so two items with the same label share one swipe state.
        swipeBinderHelper.bind(holder.container, items[position].label)

        // Holders are recycled, so every branch below sets visibility and level on the battery
        // indicators; otherwise a row could keep icons or battery values from the item it showed
        // before.
        if (items[position].isSelected) {
            holder.connectedIcon.visibility = View.VISIBLE

            if (items[position].isConnected) {
                holder.connectedBLE.visibility = View.VISIBLE

                if(Constants.isCurrentDeviceCinemaBar()) {
                    holder.connectedBLE.setImageResource(R.drawable.wifi_very_good)
                }
            } else {
                holder.connectedBLE.visibility = View.GONE
            }

            // Battery icons appear only for a connected item that reports a battery; for example,
            // isSelected true, isConnected false and hasBattery true shows the selected icon but
            // hides the Bluetooth icon and both batteries at 0.
            if (items[position].isConnected && items[position].hasBattery) {
                // When this returns true, only the first battery is shown and the second is hidden
                // and zeroed; otherwise both levels are shown.
                if(Constants.isCurrentDeviceNashVilleAustin()){
                    holder.batteryIcon.visibility = View.VISIBLE
                    holder.batteryIcon.setBatteryLevel(items[position].batteryLevel)
                    holder.batteryIcon2.visibility = View.GONE
                    holder.batteryIcon2.setBatteryLevel(0.0f)
                } else {
                    holder.batteryIcon.visibility = View.VISIBLE
                    holder.batteryIcon2.visibility = View.VISIBLE

                    holder.batteryIcon.setBatteryLevel(items[position].batteryLevel)
                    holder.batteryIcon2.setBatteryLevel(items[position].batteryLevel2)
                }
            } else {
                holder.batteryIcon.visibility = View.GONE
                holder.batteryIcon2.visibility = View.GONE
                holder.batteryIcon.setBatteryLevel(0.0f)
                holder.batteryIcon2.setBatteryLevel(0.0f)
            }
        } else {
            holder.connectedIcon.visibility = View.GONE
            holder.connectedBLE.visibility = View.GONE
            holder.batteryIcon.visibility = View.GONE
            holder.batteryIcon2.visibility = View.GONE
            holder.batteryIcon.setBatteryLevel(0.0f)
            holder.batteryIcon2.setBatteryLevel(0.0f)
        }
        holder.labelText.text = items[position].label
        holder.categoryIcon.setImageResource(items[position].categoryIcon)
        holder.itemLayout.contentDescription = items[position].label
        // A null listener is passed as null, which clears any click handler left from the holder's
        // previous item.
        holder.itemLayout.setOnClickListener(items[position].itemClickListener?.let { it1 -> View.OnClickListener(it1) })

        // Gives accessibility services a description built from the remove string resource with
        // the item's label.
        holder.removeLayout.contentDescription =
            holder.container.context.resources.getString(
                R.string.ada_device_switcher_remove,
                items[position].label
            )
        holder.removeLayout.setOnClickListener(
            items[position].removeItemClickListener?.let { it1 ->
                View.OnClickListener(
                    it1
                )
            }
        )
    }

    /**
     * Copies the list, so later changes to itemList do not reach the adapter until setItems is
     * called again; notifyDataSetChanged rebinds every visible row.
     */
    fun setItems(itemList: List<DeviceItem>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Looks up each view once when the holder is created, so binding does not repeat findViewById.
     */
    class DeviceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: SwipeRevealLayout = itemView.findViewById(R.id.container)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.lin_item)
        val removeLayout: LinearLayout = itemView.findViewById(R.id.lin_remove)
        val labelText: TextView = itemView.findViewById(R.id.txt_label)
        val categoryIcon: ImageView = itemView.findViewById(R.id.product_category_icon)
        val batteryIcon: BatteryIcon = itemView.findViewById(R.id.battery)
        val batteryIcon2: BatteryIcon = itemView.findViewById(R.id.battery2)
        val connectedIcon: ImageView = itemView.findViewById(R.id.connected_icon)
        val connectedBLE: ImageView = itemView.findViewById(R.id.connected_bluetooth)
    }
}
