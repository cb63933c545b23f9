/*
 * Names a press count of one, two or three; no other count exists.
 */
package com.mitedex.connect.domain.models

enum class PressNumber {
    SINGLE, DOUBLE, TRIPLE
}
