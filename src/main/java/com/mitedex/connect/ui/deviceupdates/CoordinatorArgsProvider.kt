/*
 * Exposes a fragment's DeviceFirmwareFragmentFivesArgs as a no-argument function, picking the
 * bundle accessor from the default value's type.
 */
package com.mitedex.connect.ui.deviceupdates

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

internal class CoordinatorArgsProvider(
  private val fragment: Fragment,
  private val defaultValue: Any?,
): () -> Any? {
  override fun invoke(): Any? {
    // Falls back to the default value when the arguments are missing or of another type
    return try {
      // A missing entry yields null and the elvis returns defaultValue, while a stored object of
      // another class fails the cast and reaches the catch.
      when {
        defaultValue is Serializable -> fragment.arguments?.getSerializable("com.milania.Coordinator.Args") as DeviceFirmwareFragmentFivesArgs? ?: defaultValue
        defaultValue is Parcelable -> fragment.arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args") as DeviceFirmwareFragmentFivesArgs? ?: defaultValue
        else -> defaultValue
      }
    }catch(e:Exception){
        defaultValue
    }
  }
}
