/*
 * Checks the effect reducer middleware on a counter store. Start launches a run effect under
 * cancel id job that waits and then dispatches Add(1), and Stop aborts that id. One test lets the
 * effect finish; the other aborts it mid-wait and checks that nothing arrives.
 */
package com.milania.oskit

import android.os.Looper
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.OSStore
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.abortEffect
import com.milania.oskit.domain.store.middleware.effectReducer.createEffectReducerMiddleware
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

object Start : OSAction
object Stop : OSAction

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EffectTest {
    /**
     * delayMs sets how long the run effect waits before its Add(1), so each test can place Stop
     * before or after that point.
     */
    private fun store(delayMs: Long) = OSStore(
        ::counterReducer,
        CounterState(),
        listOf(createEffectReducerMiddleware({ _: CounterState, action: OSAction ->
            when (action) {
                // The run effect waits, then hands back an effect that dispatches Add(1).
                Start -> runEffect({ delay(delayMs); dispatchEffect(Add(1)) }, cancelId = "job")
                // Cancels the run effect still registered under job, if there is one.
                Stop -> abortEffect("job")
                else -> EOE
            }
        }))
    )

    /** Runs the main looper, where effects dispatch, for the given time. */
    private fun runMainFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // idle() runs only what is due at that moment, so it is repeated on wall time until the
        // effect's result has had time to be posted.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aRunEffectDispatchesItsResult() {
        val store = store(50)
        store.dispatch(Start)
        // 500 ms leaves a wide margin over the 50 ms wait.
        runMainFor(500)
        assertEquals(1, store.state.count)
    }

    @Test
    fun anAbortedRunEffectDispatchesNothing() {
        val store = store(300)
        store.dispatch(Start)
        // Stop arrives about 50 ms into the 300 ms wait, so the abort lands before the effect
        // could dispatch.
        Thread.sleep(50)
        store.dispatch(Stop)
        // 700 ms runs well past the 300 ms wait, so a missed abort would show as a count of 1.
        runMainFor(700)
        assertEquals(0, store.state.count)
    }
}
