/*
 * A navigation drawer menu, inflated from a layout, whose rows each report an Item to a single
 * MenuItemClickListener. The listener can be replaced at any time through
 * setOnMenuItemClickListener, and each tap reads whichever listener is current.
 */
package com.mitedex.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.mitedex.connect.R

class DrawerMenu @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : LinearLayout(context, attrs) {

    /**
     * Internal so that DemoItemClickListener in the same module can read it.
     */
    internal var menuItemClickListener: MenuItemClickListener? = null

    enum class Item {
        HOME, FIND, ABOUT, SUPPORT, ANNOUNCEMENTS, REPORT_DEFECT, DEMO
    }

    /**
     * The help row reports SUPPORT. Taps are ignored while no listener is set.
     */
    init {
        inflate(context, R.layout.drawer_menu, this)
        findViewById<ListItem>(R.id.item_home).setOnClickListener { menuItemClickListener?.menuItemClicked(Item.HOME) }
        findViewById<ListItem>(R.id.item_about).setOnClickListener { menuItemClickListener?.menuItemClicked(Item.ABOUT) }
        findViewById<ListItem>(R.id.item_help).setOnClickListener { menuItemClickListener?.menuItemClicked(Item.SUPPORT) }
        findViewById<ListItem>(R.id.item_report_defect).setOnClickListener { menuItemClickListener?.menuItemClicked(Item.REPORT_DEFECT) }
        // The demo row uses a separate listener class that holds this menu and reads
        // menuItemClickListener at tap time, so it follows later listener changes.
        findViewById<ListItem>(R.id.item_demo).setOnClickListener(DemoItemClickListener(this))
    }

    fun setOnMenuItemClickListener(menuItemClickListener: MenuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener
    }

    interface MenuItemClickListener {
        fun menuItemClicked(item: Item)
    }
}
