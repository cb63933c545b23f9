/*
 * Stores product registrations as Gson JSON keyed by device UUID, plus one model-number string, in
 * a private SharedPreferences file. Setters write asynchronously through apply() and log
 * exceptions instead of throwing. Getters log and fall back to null or an empty string, so callers
 * see failures only as missing values.
 */
package com.mitedex.connect.domain.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexDeviceModelVariantSerializer
import com.mitedex.connect.domain.models.ProductRegistration
import com.mitedex.connect.domain.models.mitedexDeviceModelVariantSerializerType
import timber.log.Timber

class RegistrationAppPreferences {
  companion object {
    private const val PREFERENCES = "com.mitedex.connect.REGISTERPREFERENCES"
  }

  private val gson: Gson =
    GsonBuilder().registerTypeAdapter(mitedexDeviceModelVariantSerializerType, MitedexDeviceModelVariantSerializer).create()

  /**
   * Fetched anew on each access from Constants.mContext; a null context throws here, and each
   * method's try block catches and logs it.
   */
  private val preferences: SharedPreferences
    get() = Constants.mContext!!.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

  fun setProductRegistration(deviceUUID: String?, productRegistration: ProductRegistration?) {
    // A null UUID or null registration leaves any stored entry unchanged rather than clearing it.
    if (deviceUUID == null) return
    if (productRegistration == null) return
    try {
      val productRegJson = gson.toJson(productRegistration)
      preferences.edit().putString(deviceUUID, productRegJson).apply()
    } catch (exception: Exception) {
      Timber.e(exception)
    }
  }

  fun getProductRegistration(deviceUUID: String?): ProductRegistration? {
    return try {
      val productRegJson = preferences.getString(deviceUUID, null)
      productRegJson?.let { gson.fromJson(productRegJson, ProductRegistration::class.java) }
    } catch (exception: Exception) {
      Timber.e(exception, "Error: ${exception.localizedMessage}")
      null
    }
  }

  fun setProductForMacAddress(modelNum : String?) {
    try {
      // Only the empty string is skipped; a null modelNum still reaches putString, which removes
      // the key when given null.
      if(modelNum == "") return
      preferences.edit().putString("prefMacAddress", modelNum).apply()
    } catch (exception: Exception) {
      Timber.e(exception)
    }
  }

  fun getProductForMacAddress(): String {
    return try {
      preferences.getString("prefMacAddress", "") ?: ""
    } catch (exception: Exception) {
      Timber.e(exception, "Error: ${exception.localizedMessage}")
      ""
    }
  }

}
