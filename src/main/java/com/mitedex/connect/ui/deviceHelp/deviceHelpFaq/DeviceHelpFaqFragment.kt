/*
 * Shows the current device's FAQ entries as a tappable list and opens the chosen entry in the help
 * web view. Each render rebuilds the list from AppState and swaps in a new ListItemAdapter. Taps
 * and the toolbar's navigation button are passed to DeviceHelpFaqViewModel, which drives the
 * coordinator and telemetry.
 */
package com.mitedex.connect.ui.deviceHelp.deviceHelpFaq

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceHelpFaqFragment : StateFragment<AppState>(R.layout.device_help_faq_fragment) {

    override val viewModel: DeviceHelpFaqViewModel by viewModel()

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device FAQ List")

        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
    }

    override fun render(state: AppState) {
        (activity as MainActivity).checkForFactoryReset(state)

        // Only the English FAQ set is used, and each title is a string resource id resolved here.
        // A missing device, template or English entry yields an empty list rather than a crash.
        val faqList = state.devices.currentDevice?.template?.faqItems?.get(Localization.EN)?.map { faq ->
            ListItemAdapter.Entry.Item(
                title = getString(faq.title),
                onClick = {
                    viewModel.displayInWebView(faq.url, getString(faq.title))
                }
            )
        } ?: listOf()

        // Passing true recycles the old rows, so every state update replaces the whole list.
        settingsContainer.swapAdapter(
            ListItemAdapter(faqList),
            true
        )
    }
}
