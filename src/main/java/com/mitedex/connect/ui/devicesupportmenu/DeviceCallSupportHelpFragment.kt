/*
 * Shows a support screen that lists three regional call-support entries. When the activity is
 * created it records a view event and wires the toolbar. Each render asks MainActivity to check
 * the state for a factory reset and then rebuilds the list from string resources. The US and
 * Australia entries open a phone number, while Europe opens a dialog whose positive button opens a
 * help web page; every tap first records a named event through the view model.
 */
package com.mitedex.connect.ui.devicesupportmenu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceCallSupportHelpFragment :
    StateFragment<AppState>(R.layout.device_call_support_help_fragment) {

    override val viewModel: DeviceCallSupportHelpViewModel by viewModel()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val settingsContainer: RecyclerView by bindView(R.id.settings_container)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("App Support")
        toolbar.setNavigationOnClickListener { viewModel.backButtonClicked() }
        toolbar.setTitle(getString(R.string.support))
    }

    override fun render(state: AppState) {
        (activity as MainActivity).checkForFactoryReset(state)
        val supportAmerica = resources.getString(R.string.call_support_america)
        val supportEurope = resources.getString(R.string.call_support_europe)
        val supportAustralia = resources.getString(R.string.call_support_australia)

        // A new adapter is built on every render, and passing true removes and recycles the views
        // already shown instead of keeping them for reuse.
        settingsContainer.swapAdapter(
            ListItemAdapter(
                mutableListOf(
                    ListItemAdapter.Entry.Item(R.drawable.help_support, supportAmerica, onClick = {
                        viewModel.trackView("Tapped Call US Support")
                        onCallBtnClick("+1-800-555-0100")
                    }),

                    ListItemAdapter.Entry.Item(R.drawable.help_support, supportEurope, onClick = {
                        viewModel.trackView("Tapped Call Europe Support")
                        onPromptEuropeSupport()
                    }),
                    ListItemAdapter.Entry.Item(R.drawable.help_support, supportAustralia, onClick = {
                        viewModel.trackView("Tapped Call Australia Support")
                        onCallBtnClick("+61-1800-555-010")
                    })

                )
            ), true
        )
    }

    /**
     * Reached only from the Europe dialog's positive button; ACTION_VIEW hands the web address to
     * whichever app handles it.
     */
    private fun onFindDealerClick() {
        requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/hc/en-us/articles/360024735451")))
    }

    private fun onCallBtnClick(callNum: String) {
        // A tel: URI with ACTION_VIEW opens the dialer with the number filled in, so the user
        // still has to place the call.
        requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("tel", callNum, null)))
    }

    private fun onPromptEuropeSupport() {
        MaterialDialog(requireContext()).show {
            // Binding the dialog to the fragment's lifecycle dismisses it when the fragment is
            // destroyed, so no window is left behind.
            lifecycleOwner(this@DeviceCallSupportHelpFragment)
            title(text = getString(R.string.support))
            // Back presses and outside taps do not close the dialog, so it ends only through one
            // of its two buttons.
            cancelable(false)
            message(text = getString(R.string.call_support_europe_msg))
            positiveButton(text = getString(R.string.call_support_find_dealer)) {
                viewModel.trackView("Tapped Find a Dealer")
                onFindDealerClick()
            }
            negativeButton(text = getString(R.string.ok)) {
                dismiss()
            }
        }
    }

}
