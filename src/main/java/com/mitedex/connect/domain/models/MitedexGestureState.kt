/*
 * Groups an enabled flag with the list of gesture event statuses.
 */
package com.mitedex.connect.domain.models

data class MitedexGestureState(
    val isEnabled: Boolean,
    val gestures: List<EventStatus>
)
