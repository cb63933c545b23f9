/*
 * Reads the fragment's navigation arguments when invoked. It picks the bundle entry under a fixed
 * key, reading it as Serializable or Parcelable to match the default. It falls back to the default
 * when the entry is absent or cannot be read as the args type.
 */
package com.mitedex.connect.ui.deviceupdates

import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

public class CoordinatorArgsProvider(
  private val thisCoordinatorArgs: Fragment,
  private val default: Any?
) : Function0<Any?> {
  override operator fun invoke(): Any? {
    if (default is Serializable) return try {
      thisCoordinatorArgs.arguments?.getSerializable("com.milania.Coordinator.Args")
          as DeviceFirmwareFragmentOneThreeArgs? ?: default
    } catch (e: Exception) {
      default
    }
    if (default is Parcelable) return try {
      thisCoordinatorArgs.arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args")
          as DeviceFirmwareFragmentOneThreeArgs? ?: default
    } catch (e: Exception) {
      default
    }
    // A default of neither kind is returned unchanged.
    return default
  }
}
