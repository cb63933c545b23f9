/*
 * A RecyclerView adapter that shows quick-start guide pages, one row per QuickStartPage, with the
 * page's title text and image. Each row's play button shows only when the page has a video.
 * Tapping it passes that page to the callback given to the constructor. setItems swaps the whole
 * list before rows are bound from it.
 */
package com.mitedex.connect.ui.devicesetup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitedex.connect.R
import com.mitedex.connect.domain.models.QuickStartPage

class DeviceQuickstartAdapter(private val playButtonClickedListener: (QuickStartPage) -> Unit) :
        RecyclerView.Adapter<DeviceQuickstartAdapter.QuickstartGuideViewHolder>() {
    private val items = mutableListOf<QuickStartPage>()

    /**
     * The adapter keeps its own list, so later changes to the caller's list are not shown until
     * setItems is called again. notifyDataSetChanged redraws every row because no per-item diff is
     * worked out.
     */
    fun setItems(itemList: List<QuickStartPage>) {
        items.clear()
        items.addAll(itemList)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickstartGuideViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.quickstart_item, parent, false)

        return QuickstartGuideViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: QuickstartGuideViewHolder, position: Int) {
        val item = items[position]
        // title is a string resource id; getText keeps any styling in that resource.
        holder.titleView.text = holder.titleView.resources.getText(item.title)
        holder.imageView.setImageResource(item.image)
        // -1 means the page has no alt text, so the content description is cleared.
        if (item.altText != -1) {
            holder.imageView.contentDescription = holder.imageView.context.getString(item.altText)
        } else {
            holder.imageView.contentDescription = null
        }

        // A video value of -1 means there is no video. GONE, unlike INVISIBLE, also frees the
        // button's space in the row.
        holder.playButton.visibility = if (item.video == -1) View.GONE else View.VISIBLE
        // The listener is set again on every bind, so a recycled holder reports the page it now
        // shows and not an earlier one.
        holder.playButton.setOnClickListener { playButtonClickedListener(item) }
    }

    /**
     * Views are looked up once when the holder is created, so binding a row does not repeat
     * findViewById.
     */
    class QuickstartGuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.txt_page_title)
        val imageView: ImageView = view.findViewById(R.id.manual_connection_image)
        val playButton: ImageButton = view.findViewById(R.id.play_button)
    }
}
