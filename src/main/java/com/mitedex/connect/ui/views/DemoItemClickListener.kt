/*
 * Reports a tap as DrawerMenu.Item.DEMO to the menu's current listener, and does nothing if no
 * listener is set.
 */
package com.mitedex.connect.ui.views

import android.view.View

internal class DemoItemClickListener(
    private val menu: DrawerMenu
) : View.OnClickListener {
    override fun onClick(v: View?) {
        menu.menuItemClickListener?.menuItemClicked(DrawerMenu.Item.DEMO)
    }
}
