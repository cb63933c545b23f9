/*
 * Options for CoordinatorDialog. dismissible defaults to false and becomes the dialog's
 * isCancelable.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CoordinatorDialogArgs(
    val dismissible: Boolean = false,
) : Parcelable
