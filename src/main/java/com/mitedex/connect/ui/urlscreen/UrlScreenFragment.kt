/*
 * Shows a web page in a WebView, with the toolbar's title, navigation icon and URL taken from
 * UrlScreenArgs in the fragment arguments. In onActivityCreated it first reports a view event
 * through the view model, then configures and loads the WebView, then sets up the toolbar.
 * onPageFinished hides the loader and shows the WebView. render does nothing with the app state.
 */
package com.mitedex.connect.ui.urlscreen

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
import org.koin.androidx.viewmodel.ext.android.viewModel

class UrlScreenFragment : StateFragment<AppState>(R.layout.url_screen_fragment) {

    // region: - Variables
    override val viewModel: UrlScreenViewModel by viewModel()

    // Arguments passed by the coordinator; falls back to the defaults when missing or unreadable
    private val args: UrlScreenArgs by lazy {
        val default = UrlScreenArgs()
        try {
            arguments?.getSerializable("com.milania.Coordinator.Args") as UrlScreenArgs? ?: default
        } catch (e: Exception) {
            default
        }
    }
    private val webView: WebView by bindView(R.id.web_content)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val loader: ProgressBar by bindView(R.id.loader)
    // endregion

    // region: - Lifecycle
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view name is the title text plus " Web", e.g. "Help" becomes "Help Web".
        viewModel.trackView(getString(args.title) + " Web")

        // If no URL resource is given, the WebView loads an empty string.
        val urlString = if (args.url != -1) {
            getString(args.url)
        } else {
            ""
        }

        // Pages fit the screen width and can be pinch-zoomed without on-screen buttons, and the
        // cache is bypassed.
        with(webView.settings) {
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        webView.webViewClient = object : WebViewClient() {
            // Keeping the default means links open inside this WebView.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ) =
                super.shouldOverrideUrlLoading(view, request)

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The page can finish loading after the view is destroyed, so this skips the bound
                // views.
                if (getView() == null) return
                webView.visibility = View.VISIBLE
                loader.visibility = View.GONE
            }
        }
        webView.loadUrl(urlString)

        with(toolbar) {
            title = resources.getString(args.title)
            navigationIcon = args.navigationIcon
            // The view model handles this by asking the coordinator to go back.
            setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        }
    }
    // endregion

    // region: - Render
    override fun render(state: AppState) {
    }
    // endregion

}
