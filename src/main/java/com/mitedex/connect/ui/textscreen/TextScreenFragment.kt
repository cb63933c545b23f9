/*
 * Shows either a string resource in a TextView or a page in a WebView, based on the TextScreenArgs
 * passed under the coordinator's argument key. The toolbar's title and icon come from the same
 * arguments. The arguments are read lazily once. If the bundle is missing or holds another type,
 * the default TextScreenArgs are used. render does nothing, so this screen ignores state changes.
 */
package com.mitedex.connect.ui.textscreen

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class TextScreenFragment : StateFragment<AppState>(R.layout.text_screen_fragment) {
    override val viewModel: TextScreenViewModel by viewModel()

    private val args by lazy {
        try { arguments?.getSerializable("com.milania.Coordinator.Args") as TextScreenArgs } catch (e: Exception) { TextScreenArgs() }
    }

    private val webView: WebView by bindView(R.id.web_content)

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val text: TextView by bindView(R.id.text_content)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A body of -1 means no text resource was given, so the file string resource is loaded as
        // a URL. The WebView is made visible only on this path.
        if (args.body == -1) {
            webView.apply {
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                visibility = View.VISIBLE
                loadUrl(getString(args.file))
            }
        } else {
            text.setText(args.body)
        }



        toolbar.apply {
            setTitle(resources.getString(args.title))
            setNavigationIcon(args.navigationIcon)
            setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
        }
    }

    override fun render(state: AppState) {
    }
}
