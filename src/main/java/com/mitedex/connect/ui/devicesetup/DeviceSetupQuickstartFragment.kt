/*
 * Pages through quick-start items for either the product being set up or the current device, as
 * chosen by the isInSetup argument. That argument also picks the tracked view name and the toolbar
 * style, and render copies the items from AppState into the pager's adapter.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import me.relex.circleindicator.CircleIndicator3
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSetupQuickstartFragment : StateFragment<AppState>(R.layout.device_setup_quickstart) {
	override val viewModel: DeviceSetupViewModel by viewModel<DeviceSetupViewModel>()
	private val args: QuickstartFragmentArgs by coordinatorArgs(QuickstartFragmentArgs())

	private val toolbar: Toolbar by bindView(R.id.toolbar_quickstart)
	private val pager: ViewPager2 by bindView(R.id.pager_quickstart)
	private val indicator: CircleIndicator3 by bindView(R.id.indicator)

	/**
	 * Video button clicks from any page go to the view model with the value the adapter passes.
	 */
	private val adapter = DeviceQuickstartAdapter { viewModel.quickStartVideoButtonClicked(it) }

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		viewModel.trackView(if (args.isInSetup) "Device Setup Quick Start" else "Device Quick Start")
		setToolbarBackground()
	}

	private fun setToolbarBackground() {
		val style = if (args.isInSetup) R.style.Toolbar_Setup else R.style.Toolbar_Clear
		// Only the background attribute of the chosen style is read, so index 0 below is that
		// attribute, and the array is recycled after use.
		val attrs = requireContext().obtainStyledAttributes(style, intArrayOf(android.R.attr.background))
		toolbar.background = attrs.getDrawable(0)
		attrs.recycle()
	}

	override fun onResume() {
		super.onResume()
		toolbar.setNavigationIcon(args.navigationIcon)
		toolbar.setNavigationOnClickListener { viewModel.back() }
		pager.adapter = adapter
	}

	override fun render(state: AppState) {
		val items = if (args.isInSetup) {
			state.setup.productUnderSetup?.template?.quickStartItems?.get(Localization.EN)
		} else {
			state.devices.currentDevice?.template?.quickStartItems?.get(Localization.EN)
		}
		// A missing device, template or English entry gives an empty list, so the pager shows no
		// pages instead of failing.
		adapter.setItems(items ?: emptyList())
		// Bound after setItems, so the indicator is set up once the adapter holds the new items.
		indicator.setViewPager(pager)
	}
}
