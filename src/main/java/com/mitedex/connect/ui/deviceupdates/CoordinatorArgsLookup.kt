/*
 * Supplies the fragment's DeviceFirmwareFragmentArgs when invoked as a Function0, picking the
 * bundle getter by the runtime type of the default value.
 */
package com.mitedex.connect.ui.deviceupdates

import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.jvm.functions.Function0

private const val COORDINATOR_ARGS_KEY = "com.milania.Coordinator.Args"

/**
 * Reads the coordinator arguments from the fragment's bundle. Returns [defaultValue] if they are
 * missing or cannot be read.
 */
class CoordinatorArgsLookup(
    private val fragment: Fragment,
    private val defaultValue: Any?
) : Function0<Any?> {

    override fun invoke(): Any? {
        return try {
            // A Serializable default reads with getSerializable and a Parcelable one with
            // getParcelable; any other default, null included, is returned without touching the
            // bundle.
            when (defaultValue) {
                is Serializable -> fragment.arguments?.getSerializable(COORDINATOR_ARGS_KEY)
                        as DeviceFirmwareFragmentArgs? ?: defaultValue
                is Parcelable -> fragment.arguments?.getParcelable<Parcelable>(COORDINATOR_ARGS_KEY)
                        as DeviceFirmwareFragmentArgs? ?: defaultValue
                else -> defaultValue
            }
        } catch (ex: Exception) {
            // A stored value that is not DeviceFirmwareFragmentArgs makes the cast throw, and that
            // case also ends here.
            defaultValue
        }
    }

}
