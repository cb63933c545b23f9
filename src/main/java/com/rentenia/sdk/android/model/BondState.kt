/*
 * Bond states whose toString gives a lowercase, human-readable label.
 */
package com.rentenia.sdk.android.model

enum class BondState(private val stateName: String) {
    BONDED("bonded"),
    NOT_BONDED("not bonded"),
    BONDING("bonding");

    override fun toString(): String {
        return stateName
    }
}
