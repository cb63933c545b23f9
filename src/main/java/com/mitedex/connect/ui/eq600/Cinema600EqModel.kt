/*
 * A serializable preset row holding a display name, a numeric id and a mutable selection flag.
 */
package com.mitedex.connect.ui.eq600

import java.io.Serializable

data class Cinema600EqModel(
    val eqName: String,
    val eqId: Int,
    var isEqSelected: Boolean
): Serializable
