package com.mitedex.connect.ui.adapters

/**
 * Distinct view-type ids; any two sharing a value would mix layouts.
 */
private const val TYPE_SECTION_HEADER = 0
private const val TYPE_ITEM = 1
private const val TYPE_ITEM_TOGGLE = 2
private const val TYPE_SIMPLE_ITEM = 3
