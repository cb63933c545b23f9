/*
 * Maps control types and press counts to user-visible strings through Android string resources,
 * and combines a press count with a control type into a ControlIndex. Each when has no else
 * branch, so adding an enum constant stops compilation until it is handled.
 */
package com.mitedex.connect.domain.models

import android.content.Context
import com.mitedex.connect.domain.R

fun ControlType.toName(context: Context): String = when (this) {
    ControlType.MEDIA -> context.getString(R.string.media)
    ControlType.TELEPHONY -> context.getString(R.string.telephony)
}

fun PressNumber.toName(context: Context): String = when (this) {
    PressNumber.SINGLE -> context.getString(R.string.single_click)
    PressNumber.DOUBLE -> context.getString(R.string.double_click)
    PressNumber.TRIPLE -> context.getString(R.string.triple_click)
}

/**
 * Example: DOUBLE with TELEPHONY yields ControlIndex.DOUBLE_TELEPHONY; the return type is inferred
 * from the branches.
 */
fun controlTypeToControlIndex(pressNumber: PressNumber, controlType: ControlType) = when (pressNumber) {
    PressNumber.SINGLE -> when (controlType) {
        ControlType.MEDIA -> ControlIndex.SINGLE_MEDIA
        ControlType.TELEPHONY -> ControlIndex.SINGLE_TELEPHONY
    }

    PressNumber.DOUBLE -> when (controlType) {
        ControlType.MEDIA -> ControlIndex.DOUBLE_MEDIA
        ControlType.TELEPHONY -> ControlIndex.DOUBLE_TELEPHONY
    }

    PressNumber.TRIPLE -> when (controlType) {
        ControlType.MEDIA -> ControlIndex.TRIPLE_MEDIA
        ControlType.TELEPHONY -> ControlIndex.TRIPLE_TELEPHONY
    }
}
