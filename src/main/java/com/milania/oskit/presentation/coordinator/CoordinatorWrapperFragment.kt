/*
 * Fragment that, once its view exists, starts the sub-coordinator named in its arguments inside
 * the coordinatorRoot view. It uses the route from the arguments as the start route. Nothing
 * starts unless the arguments hold both a sub-coordinator class and a coordinator.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import com.milania.oskit.R
import java.io.Serializable

class CoordinatorWrapperFragment : Fragment(R.layout.sub_coordinator_wrapper) {
    /**
     * Read on first access. Because the args type is Parcelable, not Serializable, the Parcelable
     * branch runs. A missing bundle or entry, or any exception, falls back to default args, whose
     * null class makes onViewCreated do nothing.
     */
    val args by lazy {
        val default = CoordinatorWrapperArgs()
        try {
            when (default as Any) {
                is Serializable -> (arguments?.getSerializable("com.milania.Coordinator.Args") as? CoordinatorWrapperArgs ?: default)
                is Parcelable -> (arguments?.getParcelable("com.milania.Coordinator.Args") ?: default)
                else -> default
            }
        } catch (e: Exception) {
            default
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        args.subCoordinatorClass?.let { subCoordinatorClass ->
            args.coordinator?.initSubCoordinator(
                subCoordinatorClass,
                this,
                requireView().findViewById(R.id.coordinatorRoot),
                args.route,
            )
        }
    }
}
