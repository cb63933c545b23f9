/*
 * Shows permission rows in a RecyclerView and passes taps on a row to the listener. setItems
 * replaces the whole list and redraws every row. onBindViewHolder builds the enabled or disabled
 * title and picks a checkmark or arrow icon from each item's flag. permissionsAllEnabled lets the
 * owner allow the next step only when every listed permission is granted.
 */
package com.mitedex.connect.ui.permission

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R

class PermissionAdapter(val listener: (MitedexPermission) -> Unit) : RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

    private val items = arrayListOf<MitedexPermission>()

    /**
     * With one item it returns that item's flag. Otherwise all() is used, which returns true for
     * an empty list, so a screen with no permissions counts as fully enabled.
     */
    fun permissionsAllEnabled(): Boolean {
        return if(items.size == 1) {
            items[0].enabled
        } else {
            items.all { it.enabled }
        }
    }

    /**
     * The list is cleared before adding, so repeated renders don't pile up duplicates; the
     * elements are copied into items and the caller's list is not kept.
     */
    fun setItems(map: List<MitedexPermission>) {
        items.clear()
        items.addAll(map)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_dark_sub, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val permissionTitle = items[position].permissionTitle
        val enabled = items[position].enabled
        val permissionSubTitle = items[position].permissionDescription
        holder.primaryIcon.setImageResource(items[position].icon)
        holder.title.text = if (enabled)
            holder.itemView.context.getString(R.string.enabled, permissionTitle) else
            holder.itemView.context.getString(R.string.disabled, permissionTitle)

        holder.subTitle.text = permissionSubTitle

        holder.actionIcon.setImageResource(if(items[position].enabled)
            R.drawable.ic_checkmark_circle_copper else R.drawable.arrow_right)

        // The lambda uses the position passed to this bind call. Any exception thrown by the
        // listener is printed and swallowed, so a failed permission request does not crash the
        // list.
        holder.itemView.setOnClickListener { _ ->
            try {
                listener(items[position])
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Finds the four child views of list_item_dark_sub once per holder, so binding a row needs no
     * more lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // View holder for adapter
        val primaryIcon: ImageView = view.findViewById(R.id.primary_icon)
        val title: TextView = view.findViewById(R.id.txt_title)
        val subTitle: TextView = view.findViewById(R.id.txt_sub_title)
        val actionIcon: ImageView = view.findViewById(R.id.arrow)
    }
}
