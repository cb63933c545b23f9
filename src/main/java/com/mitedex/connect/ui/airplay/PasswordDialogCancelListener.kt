/*
 * Cancels the fragment's shared set-password dialog when its Cancel button is tapped, reaching the
 * dialog through the owning listener.
 */
package com.mitedex.connect.ui.airplay

import android.view.View
import com.mitedex.connect.ui.airplay.AirPlayFragment.SetPasswordClickListener

class PasswordDialogCancelListener(private val owner: SetPasswordClickListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        owner.fragment.setPasswordDialog.cancel();
    }

}
