/*
 * Checks, under Robolectric, that navigation actions dispatched to a store reach a two-screen
 * coordinator and swap the fragment shown in a container. Actions pass through ActionCoordinator's
 * middleware and the registered listener. The test gives the coordinator its container and start
 * route, registers the listener, then dispatches Navigate and Back, reading the shown fragment
 * after idling the main looper each time. The listener is removed at the end because
 * ActionCoordinator's listener list outlives the test.
 */
package com.milania.oskit

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.milania.oskit.domain.store.OSStore
import com.milania.oskit.domain.store.middleware.ActionCoordinator
import com.milania.oskit.domain.store.middleware.ActionCoordinatorListener
import com.milania.oskit.domain.store.middleware.CoordinatorActions
import com.milania.oskit.presentation.coordinator.Coordinator
import com.milania.oskit.presentation.coordinator.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

class FirstFragment : Fragment()
class SecondFragment : Fragment()

val first = Route(FirstFragment::class)
val second = Route(SecondFragment::class)

class TwoScreenCoordinator : Coordinator(first, second)

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoordinatorTest {
    @Test
    fun navigatesForwardAndBackBetweenTwoFragments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A generated id lets findFragmentById find what the coordinator places in this container.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val coordinator = TwoScreenCoordinator()
        coordinator.init(activity, container, first)
        // The listener passes the coordinator actions it receives from the middleware on to this
        // coordinator.
        val listener = ActionCoordinatorListener(coordinator)
        ActionCoordinator.addListener(listener)
        val store = OSStore(::counterReducer, CounterState(), listOf(ActionCoordinator.createMiddleware()))
        // The main looper is idled before each lookup so that pending fragment transactions have
        // run.
        val shown = { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.findFragmentById(container.id) }

        assertEquals(FirstFragment::class.java, shown()!!.javaClass)
        store.dispatch(CoordinatorActions.Navigate(second))
        assertEquals(SecondFragment::class.java, shown()!!.javaClass)
        assertEquals(second, coordinator.getCurrentRoute())

        store.dispatch(CoordinatorActions.Back())
        assertEquals(FirstFragment::class.java, shown()!!.javaClass)
        assertEquals(first, coordinator.getCurrentRoute())
        // The first screen is never popped: back reports false so the activity can finish.
        assertFalse(coordinator.back())
        ActionCoordinator.removeListener(listener)
    }
}
