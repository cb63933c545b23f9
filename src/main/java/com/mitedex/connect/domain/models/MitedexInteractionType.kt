/*
 * Pairs an interaction command with an icon resource and mutable selection flag.
 */
package com.mitedex.connect.domain.models

import androidx.annotation.DrawableRes

data class MitedexInteractionType(
    val interaction: InteractionCommands = InteractionCommands.UNASSIGNED,
    @DrawableRes val icon: Int = 0,
    var isSelected: Boolean = false
)
