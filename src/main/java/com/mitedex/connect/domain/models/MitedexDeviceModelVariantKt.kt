/*
 * Exposes a Gson reflection Type for MitedexDeviceModelVariant, built through an anonymous
 * TypeToken subclass.
 */
@file:JvmName("MitedexDeviceModelVariantKt")

package com.mitedex.connect.domain.models

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

val mitedexDeviceModelVariantSerializerType: Type =
    object : TypeToken<MitedexDeviceModelVariant>() {}.type
