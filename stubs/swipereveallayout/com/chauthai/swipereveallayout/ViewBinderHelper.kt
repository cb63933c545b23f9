// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (not served): remembers which rows
// of a list are open by their id, restores that state when a recycled layout is bound again, and
// with openOnlyOne closes the other rows when one opens.
package com.chauthai.swipereveallayout

class ViewBinderHelper {

    private val openIds = mutableSetOf<String>()
    private val layouts = mutableMapOf<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(swipeLayout: SwipeRevealLayout, id: String) {
        // A recycled layout may still be registered under the id of the row it showed before.
        layouts.entries.removeAll { it.value === swipeLayout }
        layouts[id] = swipeLayout
        swipeLayout.onOpened = { opened ->
            if (openOnlyOne) {
                layouts.filter { it.value !== opened }.forEach { it.value.close(true) }
                openIds.clear()
            }
            openIds.add(id)
        }
        swipeLayout.onClosed = { openIds.remove(id) }
        if (id in openIds) swipeLayout.open(false) else swipeLayout.close(false)
    }
}
