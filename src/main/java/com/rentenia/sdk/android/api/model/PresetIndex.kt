/*
 * Records whether a custom or a factory preset is selected: setting either index zeroes the other,
 * and index folds both into a single number.
 */
package com.rentenia.sdk.android.api.model

class PresetIndex {

    private var lastCustomIndex = 0
    private var lastFactoryIndex = 0

    private var internalCustomIndex = 0
    private var internalFactoryIndex = 0

    var customIndex: Int
        get() = internalCustomIndex
        set(value) {
            internalFactoryIndex = 0
            internalCustomIndex = value
            lastCustomIndex = value
        }

    var factoryIndex: Int
        get() = internalFactoryIndex
        set(value) {
            internalCustomIndex = 0
            internalFactoryIndex = value
            lastFactoryIndex = value
        }

    /**
     * A nonzero factory index wins; otherwise the custom index is offset by 100, so custom 3 gives
     * 103 and both zero give 100.
     */
    val index: Int
        get() = if (factoryIndex != 0) {
            factoryIndex
        } else {
            customIndex + 100
        }

}
