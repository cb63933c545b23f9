/*
 * Plays a video inside a WebView by reading an HTML asset and filling in the video id and start
 * time before loading it. The toolbar appears only when the args supply a title. The page's
 * JavaScript reports the playback time through reportTime, which updates currentTime.
 * onSaveInstanceState stores that value, and onActivityCreated restores it before setupWebView
 * builds the page, so a recreated fragment starts from the saved time.
 */
package com.mitedex.connect.ui.youtubevideo

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.video.VideoViewModel
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.AppCenterErrorReporter
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel

class YoutubeVideoFragment : StateFragment<AppState>(R.layout.youtube_video_fragment) {
    companion object {
        private const val ARG_CURRENT_TIME = "CURRENT_TIME"
        private const val COORDINATOR_ARGS = "com.milania.Coordinator.Args"
    }

    // Args passed in by the coordinator, falling back to the defaults when missing or unreadable
    private val args: YoutubeVideoArgs by lazy {
        val default = YoutubeVideoArgs()
        try {
            // Checks the type of a default instance to pick the matching Bundle getter, testing
            // Serializable before Parcelable.
            when (default as Any) {
                is Serializable -> arguments?.getSerializable(COORDINATOR_ARGS) as YoutubeVideoArgs?
                is Parcelable -> arguments?.getParcelable<Parcelable>(COORDINATOR_ARGS) as YoutubeVideoArgs?
                else -> null
            } ?: default
        } catch (ex: Exception) {
            // A failed cast or a failed bundle read falls back to the default args instead of
            // crashing.
            default
        }
    }
    override val viewModel: VideoViewModel by viewModel()
    private val webView: WebView by bindView(R.id.web_content)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val loader: ProgressBar by bindView(R.id.loader)
    /**
     * The JavaScript bridge writes this value off the main thread, and onSaveInstanceState reads
     * it on the main thread.
     */
    @Volatile
    private var currentTime: Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The saved time must be restored before setupWebView, because that is where it is
        // substituted into the page; a fresh start uses 0.
        if (savedInstanceState != null) {
            currentTime = savedInstanceState.getInt(ARG_CURRENT_TIME, 0)
        }
        setupToolbar()
        setupWebView()
    }

    private fun setupToolbar() {
        // A title of -1 means no toolbar, so the icon and click listener are also left unset.
        toolbar.isVisible = args.title != -1
        if (args.title != -1) {
            toolbar.title = getString(args.title)
            toolbar.navigationIcon = args.navigationIcon
            toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        }
    }

    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        val html = try {
            // This assumes there is an HTML file in assets
            val asset = resources.assets.open("youtube_video.html")
            // For example, a currentTime of 42 turns [CURRENT_TIME] into 42 in the page source.
            asset.bufferedReader().use { it.readText() }
                .replace("[CURRENT_TIME]", "$currentTime")
                .replace("[YOUTUBE_ID]", getString(args.videoId))
        } catch (ex: Exception) {
            // An error reading the asset or resolving the video id string is reported rather than
            // thrown.
            AppCenterErrorReporter.trackError(
                YoutubeVideoFragment::class.java.name,
                ex.message
            )
            ""
        }

        webView.settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            // Lets the embedded player start without the user tapping first.
            mediaPlaybackRequiresUserGesture = false
            allowFileAccess = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                // Replaces the WebView's default video poster with a single black pixel before
                // playback.
                return ColorDrawable(Color.BLACK).toBitmap(1, 1)
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The page can finish loading after the fragment's view is destroyed, so the
                // visibility changes are skipped then.
                if (this@YoutubeVideoFragment.view == null) return

                webView.isVisible = true
                loader.isVisible = false
            }

            // Blocks all navigation away from the loaded content
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return true
            }
        }
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // The page reaches this object as Mitedex and calls reportTime to keep currentTime current
        // for saving.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun reportTime(time: Int) {
                currentTime = time
            }
        }, "Mitedex")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the last reported time so that a recreated fragment resumes from it.
        outState.putInt(ARG_CURRENT_TIME, currentTime)
    }

    /**
     * Nothing on this screen depends on the app state.
     */
    override fun render(state: AppState) {}
}
