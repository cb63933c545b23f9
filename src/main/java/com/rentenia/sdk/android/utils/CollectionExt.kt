/*
 * Upsert helpers for mutable lists. An item equal to an existing element replaces it at the same
 * position; otherwise it is appended at the end.
 */
package com.rentenia.sdk.android.utils

fun <E> MutableList<E>.mergeList(items: List<E>): List<E> {
    items.forEach { item ->
        if (contains(item)) {
            // Only the first equal element is replaced, so any later duplicates stay in the list.
            val index = indexOf(item)
            removeAt(index)
            add(index, item)
        } else add(item)
    }
    return this
}

fun <E> MutableList<E>.mergeItem(item: E) {
    if (contains(item)) {
        val index = indexOf(item)
        removeAt(index)
        add(index, item)
    } else add(item)
}

fun <E> MutableList<E>.merIfNotNull(item: E?) {
    item?.let {
        if (contains(item)) {
            val index = indexOf(item)
            removeAt(index)
            add(index, item)
        } else add(item)
    }
}
