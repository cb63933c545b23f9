/*
 * RecyclerView adapter for products found during a scan. Each row shows a shortened name with
 * either a setup button or a progress spinner. Items arrive one at a time through setItems or as a
 * whole list through setAllItems, and clearList empties them. isReadyForSetup decides each row's
 * state and its accessibility text, and tapping the setup button hands that row's product to the
 * listener. Stable ids are packed from each item's address.
 */
package com.mitedex.connect.ui.welcome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.deviceTemplates.MitedexProducts
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.util.AppCenterErrorReporter

class ScanResultAdapter(val listener: (MitedexProduct) -> Unit) :
    RecyclerView.Adapter<ScanResultAdapter.ScanViewHolder>() {

    /**
     * The methods below pair each change to this list with a notify call so the RecyclerView stays
     * in step.
     */
    internal val items: MutableList<MitedexProduct> = mutableListOf()

    /**
     * A null product is ignored; otherwise it is appended and only the new last position is
     * announced.
     */
    fun setItems(item: MitedexProduct?) {
        if (item != null) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }
    }

    fun setAllItems(deviceList: List<MitedexProduct>) {
        items.clear()
        // Drops any null entries before replacing the contents, then redraws every row.
        items.addAll(deviceList.filterNotNull())
        notifyDataSetChanged()
    }

    fun clearList() {
        items.clear()
        notifyDataSetChanged()
    }

    private fun isReadyForSetup(device: MitedexProduct): Boolean {
        // A T5 true-wireless product is ready only once it has partner candidates; any other
        // product is ready when its template matches the template of some MitedexProducts entry.
        if (device.template == t5TrueWirelessDeviceTemplate) return device.partnerCandidates.isNotEmpty()
        else {
            var result = false
            for (product in MitedexProducts.values()) {
                if (product.template == device.template) {
                    result = true
                    break
                }
            }
            return result
        }
    }

    class ScanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container = itemView
        val setupButton: MaterialButton = itemView.findViewById(R.id.btn_setup_device)
        val deviceName: TextView = itemView.findViewById(R.id.txt_device_found)
        val setupProgress: ProgressBar = itemView.findViewById(R.id.progress_setup_item)
        val macText: TextView = itemView.findViewById(R.id.txt_mac)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = inflater.inflate(R.layout.device_scan_item, parent, false)
        return ScanViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ScanViewHolder, position: Int) {
        holder.setupButton.setOnClickListener {
            listener(items[position])
        }
        // The visible name drops a leading "Mitedex "; the accessibility strings below reuse this
        // shortened name.
        holder.deviceName.text = items[position].label.removePrefix("Mitedex ")
        // Button and spinner are opposites: a ready item shows the button and hides the spinner,
        // and a not-ready item does the reverse.
        holder.setupButton.visibility =
            if (isReadyForSetup(items[position])) View.VISIBLE else View.GONE
        holder.setupProgress.visibility =
            if (isReadyForSetup(items[position])) View.GONE else View.VISIBLE
        holder.container.contentDescription =
            if (isReadyForSetup(items[position])) holder.container.context.getString(
                R.string.ada_device_scan_ready, holder.deviceName.text
            ) else holder.container.context.getString(
                R.string.ada_device_scan_not_ready, holder.deviceName.text
            )
        holder.setupButton.contentDescription =
            holder.setupButton.context.getString(R.string.ada_device_scan_setup, holder.deviceName.text)
    }

    // Packs the hex parts of the device address into one id; unparsable parts are reported and skipped
    override fun getItemId(position: Int): Long {
        // Part i is shifted left by 8*i bits and ORed in, so "0A:1B" gives 0x0A | (0x1B shl 8) =
        // 0x1B0A; a part that fails to parse leaves its 8 bits zero.
        var result = 0L
        items[position].address.split(":").forEachIndexed() { index: Int, s: String ->
            try {
                result = result or (s.toLong(16) shl index * 8)
            } catch (e: Exception) {
                AppCenterErrorReporter.trackError(this::class.java.name, e.message)
            }
        }
        return result
    }

}
