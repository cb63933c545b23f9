/*
 * Pairs one GestureEvent and one HotKeyEvent with a Status; all three are required and non-null.
 */
package com.mitedex.connect.domain.models

data class EventStatus(
    val gestureEvent: GestureEvent,
    val hotKeyEvent: HotKeyEvent,
    val action: Status
)
