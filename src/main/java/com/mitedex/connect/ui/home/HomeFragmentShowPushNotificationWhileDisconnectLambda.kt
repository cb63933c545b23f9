/*
 * Dialog button callback with an empty body, so invoking it changes no state.
 */
package com.mitedex.connect.ui.home

import com.afollestad.materialdialogs.MaterialDialog

internal object HomeFragmentShowPushNotificationWhileDisconnectLambda : Function1<MaterialDialog, Unit> {
	override fun invoke(it: MaterialDialog) {
		// do nothing
	}
}
