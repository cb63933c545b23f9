/*
 * Carries one flag, isInSetup, as a Parcelable so it can travel in a Bundle; the flag is written
 * as the int 1 or 0.
 */
package com.mitedex.connect.ui.networkconnection

import android.os.Parcel
import android.os.Parcelable

data class NetworkConnectionFragmentArgs(val isInSetup: Boolean = false) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isInSetup) 1 else 0)
    }
    companion object CREATOR : Parcelable.Creator<NetworkConnectionFragmentArgs> {
        override fun createFromParcel(parcel: Parcel) =
            NetworkConnectionFragmentArgs(parcel.readInt() != 0)

        override fun newArray(size: Int): Array<NetworkConnectionFragmentArgs?> = arrayOfNulls(size)
    }
}
