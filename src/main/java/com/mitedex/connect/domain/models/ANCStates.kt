/*
 * Five states: ANC and transparency each on or off, plus NONE.
 */
package com.mitedex.connect.domain.models

enum class ANCStates {
    ANC_ON,
    ANC_OFF,
    TRANSPARENCY_ON,
    TRANSPARENCY_OFF,
    NONE
}
