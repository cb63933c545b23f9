/*
 * Callback for clicks on a Cinema600EqModel item.
 */
package com.mitedex.connect.ui.eq

import com.mitedex.connect.ui.eq600.Cinema600EqModel

interface OnCinema600EqClickListener {
    fun onDevice600EqClick(eqObject: Cinema600EqModel)
}
