/*
 * Carries six component strings for a firmware request and makes them Parcelable so Android can
 * pass them between components.
 */
package com.mitedex.connect.data.repositories

import android.os.Parcel
import android.os.Parcelable

data class FirmwareV3ApiRequest(
    val Bluetooth: String,
    val SecondaryBootloader: String,
    val DSP: String,
    val MCU: String,
    val HDMI: String,
    val Surround: String,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes the six strings in declaration order, and createFromParcel reads them back in that
     * same order, so reordering either side silently swaps fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Bluetooth)
        parcel.writeString(SecondaryBootloader)
        parcel.writeString(DSP)
        parcel.writeString(MCU)
        parcel.writeString(HDMI)
        parcel.writeString(Surround)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirmwareV3ApiRequest> = object : Parcelable.Creator<FirmwareV3ApiRequest> {
            // Each read uses !!, so a null string in the parcel throws NullPointerException
            // instead of building a request.
            override fun createFromParcel(parcel: Parcel) = FirmwareV3ApiRequest(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int): Array<FirmwareV3ApiRequest?> = arrayOfNulls(size)
        }
    }
}
