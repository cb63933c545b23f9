/*
 * Maps each InteractionCommands value to a localized display label by looking it up in string
 * resources through the given Context. The JvmName annotation fixes the Java class name that holds
 * this top-level extension function.
 */
@file:JvmName("MitedexInteractionTypeKt")

package com.mitedex.connect.domain.models

import android.content.Context
import com.mitedex.connect.domain.R
import com.mitedex.connect.domain.models.InteractionCommands.*

fun InteractionCommands.toName(context: Context): String {
    // Any command not matched here falls back to the same none label as UNASSIGNED.
    return when (this) {
        UNASSIGNED -> context.getString(R.string.none)
        ANCAT_TOGGLE -> context.getString(R.string.anc_off_transparency)
        VOLUME_DOWN -> context.getString(R.string.volume_down)
        VOLUME_UP -> context.getString(R.string.volume_up)
        //Media
        MEDIA_PLAY_TOGGLE -> context.getString(R.string.play_pause)
        MEDIA_PREV -> context.getString(R.string.previous_track)
        MEDIA_NEXT -> context.getString(R.string.next_track)
        TELEPHONY_TAKE -> context.getString(R.string.accept_call)
        TELEPHONY_REJECT_END -> context.getString(R.string.reject_end_call)
        TELEPHONY_TAKE_END -> context.getString(R.string.accept_end_call)
        else -> context.getString(R.string.none)
    }
}
