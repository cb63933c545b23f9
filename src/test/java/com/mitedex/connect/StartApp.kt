/*
 * Runs the app once on the host and records where it settles. The test drives the main looper in
 * rounds of 100 ms, compares a text snapshot of the screen (route plus visible texts) between
 * rounds, and stops once the snapshot holds still or time runs out.
 */
package com.mitedex.connect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The host's part of a start (README: "Start"): Robolectric makes the manifest's Application,
 * the stand-ins start, then MainActivity; the main looper runs until the screen settles; the
 * screen's route and visible texts are printed and a screenshot is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val standIns = StandIns()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var last = ""
        var stableFor = 0
        // The loop ends after ten identical snapshots in a row (about a second of rounds) or after
        // 30 seconds. On timeout the last snapshot is still printed and drawn.
        val end = System.currentTimeMillis() + 30_000
        while (stableFor < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            val now = describe(activity)
            // Any change resets the count. For example, snapshots A, A, B need ten more Bs in a
            // row before the loop ends.
            stableFor = if (now == last) stableFor + 1 else 0
            last = now
        }
        println(last)
        val root = activity.window.decorView
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero
        // sizes, which a view that is not laid out reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        standIns.stop()
    }

    private fun describe(activity: MainActivity): String {
        // Gets the coordinator from the running Koin context, so this only works before
        // StandIns.stop() ends Koin.
        val route = KoinContextHandler.get().get<AppCoordinator>().getCurrentRoute()
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // isShown is false when the view or any ancestor is hidden, so a hidden view's whole
            // subtree is skipped.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return "screen: ${route.fragment.simpleName}\ntexts: ${texts.joinToString(" | ")}"
    }
}
