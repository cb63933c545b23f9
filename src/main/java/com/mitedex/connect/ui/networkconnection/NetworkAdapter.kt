/*
 * Shows Wi-Fi networks in a RecyclerView, one row per network with its SSID, a lock icon when the
 * network is encrypted, and a signal-strength icon. Each Item pairs a network with an optional
 * click callback. setItems replaces the whole list, sorted strongest signal first, and redraws
 * every row. onBindViewHolder then reads from that list by position.
 */
package com.mitedex.connect.ui.networkconnection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitedex.connect.R
import com.mitedex.connect.domain.services.feature.WifiEncryption
import com.mitedex.connect.domain.services.feature.WifiNetwork

class NetworkAdapter(items: List<Item>) : RecyclerView.Adapter<NetworkAdapter.ViewHolder>() {
    /**
     * Copied into a mutable list so setItems can clear and refill it; the constructor list keeps
     * its given order and is not sorted.
     */
    private val items = items.toMutableList()

    fun setItems(listItems: List<Item>){
        items.clear()
        // Higher rssi means stronger signal, so a network at -45 dBm lands above one at -70 dBm.
        items.addAll(listItems.sortedByDescending{ it.network.rssi})
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_network, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: NetworkAdapter.ViewHolder, position: Int) {
        val network = items[position].network

        holder.view.setOnClickListener{
            // The row view is passed to the callback; a click does nothing when the item has no
            // listener.
            items[position].listener?.invoke(holder.view)
        }

        // Yields "Home." for an open network, or "Home." followed by the localized password notice
        // and a period for an encrypted one.
        holder.view.contentDescription = network.ssid + "." +
                if (network.encryption != WifiEncryption.None) {
                    " " + holder.view.context.getString(R.string.requires_password) + "."
                } else ""

        holder.ssid.text = network.ssid
        // GONE rather than INVISIBLE, so open networks leave no empty gap where the lock icon
        // would be.
        holder.encryption.visibility = if (network.encryption != WifiEncryption.None) View.VISIBLE else View.GONE

        // Signal strength in dBm mapped to an icon
        holder.rssi.setImageResource(
            when (network.rssi) {
                in -50..0 -> R.drawable.wifi_very_good
                in -60..-51 -> R.drawable.wifi_good
                in -70..-61 -> R.drawable.wifi_ok
                else -> R.drawable.wifi_bad
            }
        )
    }

    data class Item(val network: WifiNetwork, val listener: ((View)->Unit)? = null)

    /**
     * Looks up the three child views once per holder, so binding does not repeat findViewById.
     */
    data class ViewHolder(val view: View) : RecyclerView.ViewHolder(view){
        val ssid: TextView = view.findViewById(R.id.ssid)
        val encryption: ImageView = view.findViewById(R.id.encryption)
        val rssi: ImageView = view.findViewById(R.id.rssi_level)
    }
}
