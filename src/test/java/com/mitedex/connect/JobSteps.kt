package com.mitedex.connect

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milania.oskit.domain.store.middleware.ActionCoordinator
import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.ui.MainActivity
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Shared steps of the job tests: a start past permissions and terms, polling the main looper, finding views. */
object JobSteps {
    /** The user has granted the permissions and accepted the terms (stored as the app stores them); then the app starts. */
    fun startAtWelcome(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        app.getSharedPreferences("com.mitedex.connect.PREFERENCES", Context.MODE_PRIVATE).edit().putInt("acceptedPrivacyTerms", 1).commit()
        // Frames run as the clock moves (waitFor moves it), so endless animations can't hold the looper.
        ShadowChoreographer.setPaused(true)
        forgetEarlierActivities()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Robolectric leaves each test's MainActivity undestroyed, so its navigation listener would stay on the
     * process-wide ActionCoordinator and take the next test's navigation to its dead coordinator first.
     */
    fun forgetEarlierActivities() =
        (ActionCoordinator::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(ActionCoordinator) as MutableList<*>).clear()

    fun screen(): String = KoinContextHandler.get().get<AppCoordinator>().getCurrentRoute().fragment.simpleName ?: ""

    /** Runs the main looper until [condition] holds; fails with what the screen shows after [seconds]. */
    fun waitFor(activity: Activity, what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("waiting for $what; ${describe(activity)}")
    }

    fun views(activity: Activity): List<View> {
        val all = mutableListOf<View>()
        fun walk(view: View) {
            if (!view.isShown) return
            all.add(view)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return all
    }

    fun text(activity: Activity, text: String): View? =
        views(activity).firstOrNull { it is TextView && it.text.toString().equals(text, ignoreCase = true) }

    fun <T : View> view(activity: Activity, id: Int): T? = activity.findViewById<T>(id)?.takeIf { it.isShown }

    /** Waits for a shown view with [text] and clicks it. */
    fun click(activity: Activity, text: String) {
        waitFor(activity, "'$text'") { text(activity, text) != null }
        var target: View = text(activity, text)!!
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    fun describe(activity: Activity): String =
        "screen: ${screen()}; texts: " + views(activity).filterIsInstance<TextView>().filter { it.text.isNotBlank() }.joinToString(" | ") { it.text }
}
