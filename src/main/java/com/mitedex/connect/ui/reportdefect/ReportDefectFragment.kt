/*
 * Shows a web-hosted defect report form inside a WebView, under a toolbar whose navigation icon
 * asks the view model to go back. Each time the fragment resumes, it sets the toolbar title,
 * installs a WebViewClient, enables JavaScript and loads the form's fixed address, so the page
 * reloads on every resume. When a page finishes loading, the client shows the WebView and hides
 * the progress bar.
 */
package com.mitedex.connect.ui.reportdefect

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportDefectFragment :
    StateFragment<AppState>(R.layout.report_defect_fragment) {

    override val viewModel by viewModel<ReportDefectViewModel>()

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val webview by bindView<WebView>(R.id.web_content)
    private val progress by bindView<ProgressBar>(R.id.progressBar)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.setNavigationOnClickListener { viewModel.backButtonClicked() }
    }

    override fun onResume() {
        super.onResume()

        toolbar.title = getString(R.string.title_report_defect)
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Delegating to the default returns false, so links followed inside the form load
                // in this same WebView.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A page can finish after the fragment's view is destroyed, and returning here
                // keeps the bound views from being touched without a view.
                if (this@ReportDefectFragment.view == null) return
                webview.isVisible = true
                progress.isVisible = false
            }
        }

        webview.settings.apply {
            javaScriptEnabled = true
        }

        webview.loadUrl("https://defect-form.example/forms/report")
    }

    override fun render(state: AppState) {
    }
}
