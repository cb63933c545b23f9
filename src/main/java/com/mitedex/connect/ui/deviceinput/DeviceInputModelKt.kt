/*
 * Builds the fixed list of six input choices for the input adapter. Each choice has a localized
 * name from the given context, an icon and a numeric id, and all start unselected.
 */
@file:JvmName("DeviceInputModelKt")

package com.mitedex.connect.ui.deviceinput

import android.content.Context
import com.mitedex.connect.R

/**
 * Returns a new mutable list on each call, so selection flags set through one adapter do not carry
 * over to another list.
 */
fun setDeviceInputData(context: Context): ArrayList<DeviceInputModel>{

    val list = ArrayList<DeviceInputModel>()

    list.add(
        DeviceInputModel(
            inputName = context.getString(R.string.device_tv),
            inputId = 1,
            inputImage = R.drawable.ic_tv,
            isInputSelected = false,
        )
    )

    list.add(
        DeviceInputModel(
            inputName = context.getString(R.string.device_bt),
            inputId = 2,
            inputImage = R.drawable.bluetooth,
            isInputSelected = false
        )
    )

    list.add(
        DeviceInputModel(
            inputName = context.getString(R.string.device_optical),
            inputId = 3,
            inputImage = R.drawable.ic_optical,
            isInputSelected = false
        )
    )

    // List order differs from id order, since id 5 comes before id 4. A row's position is
    // therefore not its id, and the adapter matches rows by inputId.
    list.add(
        DeviceInputModel(
            inputName = context.getString(R.string.device_usb),
            inputId = 5,
            inputImage = R.drawable.ic_usb,
            isInputSelected = false
        )
    )

    list.add(
        DeviceInputModel(
            inputName = context.getString(R.string.device_analog),
            inputId = 4,
            inputImage = R.drawable.ic_aux_cabel,
            isInputSelected = false
        )
    )

    list.add(
        DeviceInputModel(
            inputName = context.getString(R.string.device_phono),
            inputId = 6,
            inputImage = R.drawable.ic_phono,
            isInputSelected = false
        )
    )

    return list
}
