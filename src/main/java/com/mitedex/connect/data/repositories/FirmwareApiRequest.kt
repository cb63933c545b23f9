/*
 * Parcelable carrier for a device serial, a product ID and a locale, written and rebuilt field by
 * field.
 */
package com.mitedex.connect.data.repositories

import android.os.Parcel
import android.os.Parcelable

data class FirmwareApiRequest(val deviceSerial: String, val productID: String, val locale: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceSerial)
        parcel.writeString(productID)
        parcel.writeString(locale)
    }

    class Creator : android.os.Parcelable.Creator<FirmwareApiRequest> {

        override fun createFromParcel(inParcel: Parcel): FirmwareApiRequest {
            // Reads the strings in write order; a null string fails the non-null assertion.
            return FirmwareApiRequest(inParcel.readString()!!, inParcel.readString()!!, inParcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FirmwareApiRequest?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        /**
         * JvmField exposes CREATOR as the static field that Android's Parcelable mechanism looks
         * up.
         */
        @JvmField val CREATOR = Creator()

    }
}
