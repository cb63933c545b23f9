/*
 * Holds one button setting, default "off", parsed from a list of text lines.
 */
package com.rentenia.sdk.android.api.ui.model

import com.rentenia.sdk.android.utils.Extensions

class UiControlConfig(private val button: String = "off")
{
    override fun toString(): String = "(button:$button)"

    /**
     * Uses only lines[1]; fewer than two lines throws IndexOutOfBoundsException.
     */
    fun map(lines: List<String>): UiControlConfig
    {
        return UiControlConfig(
                button = Extensions.getStringValue(lines[1])
        )
    }

}
