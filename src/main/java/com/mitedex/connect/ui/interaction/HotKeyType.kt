/*
 * Pairs a press number with a control type, defaulting to single-press media.
 */
package com.mitedex.connect.ui.interaction

import com.mitedex.connect.domain.models.ControlType
import com.mitedex.connect.domain.models.PressNumber

data class HotKeyType(val pressNumber: PressNumber = PressNumber.SINGLE, val name: ControlType = ControlType.MEDIA)
