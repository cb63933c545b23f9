/*
 * Shows help content in a WebView: either the page at args.url or, when the url is empty, the
 * label rendered as HTML. Arguments arrive through the coordinator. The client, settings and
 * content are set again on every resume, and loading stops on pause. The progress bar stays
 * visible until a page finishes, and telemetry and back navigation go to
 * DeviceHelpWebViewViewModel.
 */
package com.mitedex.connect.ui.deviceHelp.deviceHelpWebView

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceHelpWebViewFragment : StateFragment<AppState>(R.layout.device_help_web_view_fragment) {

    override val viewModel: DeviceHelpWebViewViewModel by viewModel()
    /**
     * Falls back to empty arguments, which leads to the inline HTML path in onResume.
     */
    private val args: DeviceHelpArgs by coordinatorArgs(DeviceHelpArgs())

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val webview: WebView by bindView(R.id.web_content)
    private val progress: ProgressBar by bindView(R.id.progressBar)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The label is a readable name only when a url is given, so only then is it tracked; for
        // example, "Setup" is sent as "Setup Web".
        if (args.url.isNotEmpty()) {
            viewModel.trackView(args.label + " Web")
        }

        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
    }

    override fun onResume() {
        super.onResume()

        if (args.url.isNotEmpty()) {
            toolbar.title = args.label
        } else {
            toolbar.title = resources.getString(R.string.title_release_notes)
        }

        webview.webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A page can finish after the view is destroyed; this check keeps the bound views
                // from being touched when no view exists.
                if (getView() == null) return
                webview.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        }

        val settings: WebSettings = webview.settings
        settings.javaScriptEnabled = true // allows running Javascript

        if (args.url.isEmpty()) {
            webview.loadDataWithBaseURL(null, args.label, "text/html", "UTF-8", null)
        } else {
            webview.loadUrl(args.url)
        }
    }

    override fun onPause() {
        super.onPause()
        webview.stopLoading()
    }

    override fun render(state: AppState) {}
}
