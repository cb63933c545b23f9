/*
 * Shows a support screen with three call entries, each tapped entry first logging a telemetry view
 * event through the view model. The US and Australia entries open the phone dialer with a fixed
 * number. The Europe entry instead opens a dialog whose positive button logs another event and
 * opens a dealer web page. Back navigation goes through the view model's coordinator, and render
 * only hands each new state to MainActivity's factory-reset check.
 */
package com.mitedex.connect.ui.devicesupportmenu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeviceCallSupportMenuFragment : StateFragment<AppState>(R.layout.device_call_support_menu_fragment) {
    /**
     * NONE skips locking, so the first read must happen on a single thread; here that is the main
     * thread inside lifecycle callbacks.
     */
    override val viewModel: DeviceCallSupportMenuViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<DeviceCallSupportMenuViewModel>() }

    /**
     * Listeners are attached here, after the layout exists, because the bindView properties below
     * look views up by id.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("App Support")

        toolbar.setNavigationOnClickListener { viewModel.backButtonClicked() }
        toolbar.setTitle(getString(R.string.support))
        callItemUSA.setOnClickListener {
            viewModel.trackView("Tapped Call US Support")
            onCallBtnClick("+1-800-555-0199")
        }
        callItemEurope.setOnClickListener {
            viewModel.trackView("Tapped Call Europe Support")
            onPromptEuropeSupport()
        }
        callItemAustralia.setOnClickListener {
            viewModel.trackView("Tapped Call Australia Support")
            onCallBtnClick("+61-1800-555-019")
        }
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * MainActivity.
     */
    override fun render(state: AppState) {
        (activity as MainActivity).checkForFactoryReset(state)
    }

    private fun onFindDealerClick() {
        val action = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/hc/en-us/articles/360024735451"))
        requireActivity().startActivity(action)
    }

    private fun onCallBtnClick(callNum: String) {
        // ACTION_VIEW with a tel URI opens the dialer with the number filled in but does not place
        // the call, so no call permission is needed.
        val action = Intent(Intent.ACTION_VIEW, Uri.fromParts("tel", callNum, null))
        requireActivity().startActivity(action)
    }

    private fun onPromptEuropeSupport() {
        MaterialDialog(requireContext()).show {
            // Ties the dialog to this fragment's lifecycle so it closes when the fragment is
            // destroyed.
            lifecycleOwner(this@DeviceCallSupportMenuFragment)
            title(text = getString(R.string.support))
            // Back presses and outside taps do nothing, so the user must choose one of the two
            // buttons.
            cancelable(false)
            message(text = getString(R.string.call_support_europe_msg))
            positiveButton(text = getString(R.string.call_support_find_dealer)) {
                viewModel.trackView("Tapped Find a Dealer")
                onFindDealerClick()
            }
            negativeButton(text = getString(R.string.ok)) { dismiss() }
        }
    }

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val callItemUSA by bindView<ListItem>(R.id.item_call_support_usa)
    private val callItemEurope by bindView<ListItem>(R.id.item_call_support_europe)
    private val callItemAustralia by bindView<ListItem>(R.id.item_call_support_australia)
}
