/*
 * Defines the shared Bundle keys and a lazy reader for coordinator arguments stored in a
 * fragment's arguments.
 */
@file:JvmName("CoordinatorKt")

package com.milania.oskit.presentation.coordinator

import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

const val COORDINATOR_ARGS = "com.milania.Coordinator.Args"
const val COORDINATOR_STATE_CURRENT_ROUTE = "com.milania.Coordinator.State.CurrentRoute"
const val COORDINATOR_STATE_BACKSTACK = "com.milania.Coordinator.State.Backstack"

inline fun <reified T> Fragment.coordinatorArgs(default: T): Lazy<T> {
    return lazy {
        try {
            // The branch is chosen by the runtime type of default, and Serializable is tested
            // first. A missing key or a value that fails the reified cast to T returns default. A
            // default that is neither Serializable nor Parcelable always returns itself.
            when (default) {
                is Serializable -> {
                    val args = arguments?.getSerializable(COORDINATOR_ARGS)
                    if (args != null) return@lazy args as T
                }
                is Parcelable -> {
                    val args = arguments?.getParcelable<Parcelable>(COORDINATOR_ARGS)
                    if (args != null) return@lazy args as T
                }
            }
            default
        } catch (e: Exception) {
            default
        }
    }
}
