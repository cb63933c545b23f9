/*
 * A dialog fragment that hosts a sub coordinator. Its arguments are read lazily through
 * coordinatorArgs, which falls back to a default CoordinatorWrapperArgs. onCreate sets
 * cancelability from the args data. onCreateView installs a Back key listener that routes Back to
 * the coordinator. onStart sizes the window, and onViewCreated attaches the sub coordinator inside
 * coordinatorRoot.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.milania.oskit.R
import kotlin.math.min

internal class CoordinatorDialog : DialogFragment() {
    val args by coordinatorArgs(CoordinatorWrapperArgs())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = args.data
        if (data != null) {
            // Any non-null data must be a RouteData.Parcelable wrapping CoordinatorDialogArgs, or
            // the casts throw. With no data, isCancelable keeps DialogFragment's default.
            val dialogArgs = (data as RouteData.Parcelable<*>).value as CoordinatorDialogArgs
            isCancelable = dialogArgs.dismissible
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sub_coordinator_wrapper, container, false)

        // Back navigates the coordinator, unless a non-dismissible dialog has nothing left to pop
        dialog?.setOnKeyListener { _, keyCode, event ->
            val coordinator = args.coordinator
            val subCoordinatorClass = args.subCoordinatorClass
            when {
                // Acting only on ACTION_UP means one Back press runs back() once, not on both key
                // down and key up.
                event.action != KeyEvent.ACTION_UP -> false
                keyCode != KeyEvent.KEYCODE_BACK -> false
                // Returning false here leaves Back to the dialog's own handling.
                coordinator == null || subCoordinatorClass == null -> false
                else -> {
                    val subCoordinator = coordinator.findSubCoordinatorForClass(coordinator, subCoordinatorClass)
                    // If no sub coordinator is found, the null comparison gives false, so back()
                    // still runs. For example, a found sub coordinator with an empty back stack on
                    // a non-cancelable dialog gives true, and the press is swallowed.
                    val shouldConsume = subCoordinator?.hasBackStack() == false && !isCancelable
                    when {
                        shouldConsume -> true
                        else -> {
                            // In every branch that reaches the coordinator the event is consumed,
                            // so the dialog never cancels itself on Back here.
                            coordinator.back()
                            true
                        }
                    }
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // Sizes are in pixels. For example, on a 1080x2000 screen with density 2.75, width
        // is min(864, 1375) = 864 and height is min(1800, 2200) = 1800.
        val width = run {
            val sw80 = (resources.displayMetrics.widthPixels * 0.80f).toInt()
            // Caps the width at 500dp, converted to pixels through the screen density.
            val seventy320Dp = (500 * resources.displayMetrics.density).toInt()
            min(sw80, seventy320Dp)
        }

        val height = run {
            val sh90 = (resources.displayMetrics.heightPixels * 0.90f).toInt()
            val sh700dp = (800 * resources.displayMetrics.density).toInt()
            min(sh90, sh700dp)
        }

        val widthToHeightRatio = 3f / 4f
        // The height follows a 3:4 width-to-height ratio, capped by the height limit. From the
        // example above, 864 / 0.75 = 1152, and min(1152, 1800) = 1152, so the window is 864x1152.
        val heightFromWidth = min((width / widthToHeightRatio).toInt(), height)

        // If the dialog has no window, no size is applied.
        requireDialog().window?.setLayout(width, heightFromWidth)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a sub coordinator class nothing is attached. Otherwise it is rooted at
        // coordinatorRoot and starts at the args route.
        val subCoordinatorClass = args.subCoordinatorClass ?: return
        args.coordinator?.initSubCoordinator(
            clazz = subCoordinatorClass,
            fragment = this,
            container = requireView().findViewById(R.id.coordinatorRoot),
            startRouteOverride = args.route
        )
    }
}
