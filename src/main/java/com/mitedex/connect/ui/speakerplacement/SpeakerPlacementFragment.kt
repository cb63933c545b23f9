/*
 * Lets the user choose a speaker position from three tabs, shows the matching illustration, sends
 * the chosen boundary gain to the device through the view model and logs telemetry for each
 * choice. Data flows both ways: a tab tap dispatches a gain value, while render maps the gain
 * reported in state back onto the tabs and image. The isTabFromRender flag is shared between
 * render and the tab listener so that tabs selected by code are not echoed back to the device.
 * onResume requests fresh gain data, and the updated state that follows drives render.
 */
package com.mitedex.connect.ui.speakerplacement

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForBoundryGain
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class SpeakerPlacementFragment :
	StateFragment<AppState>(R.layout.speaker_placement_fragment) {
	override val viewModel: SpeakerPlacementViewModel by viewModel()

	private val tabLayout by bindView<TabLayout>(R.id.tab_layout)
	private val toolbar by bindView<Toolbar>(R.id.toolbar_speaker_placement)
	private val speakerImage by bindView<ImageView>(R.id.iv_speaker_placement)

	private val cinemaStreamUtil = CinemaStreamUtil()

	/**
	 * Latest state passed to render; stays null until the first render call.
	 */
	private var appState: AppState? = null

	/**
	 * True only while render selects a tab by code, so onTabSelected returns early instead of
	 * writing the same gain back and logging a tap that never happened.
	 */
	private var isTabFromRender = false

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The title falls back to an empty string when no device is current.
		val data = AppStateRelay().state.devices.currentDevice?.nameOrProductName() ?: ""
		toolbar.setTitle(data)

		cinemaStreamUtil.sendCinemaBarTelemetry(cinemaStreamUtil.isNameOfFivesSevensNines() + " - View Page - Speaker Placement")

		val deviceTitle = AppStateRelay().state.devices.currentDevice?.nameOrProductName() ?: ""
		toolbar.setTitle(deviceTitle)
		toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
		setVerticalLinesInTabs()
	}

	/**
	 * Styles the tab strip and registers the selection listener; each call adds another listener,
	 * so it runs once per activity creation.
	 */
	private fun setVerticalLinesInTabs() {
		// The first child of a TabLayout is the strip that holds the tab views; dividers are only
		// drawn when it is a LinearLayout.
		val tabStrip: View = tabLayout.getChildAt(0)
		if (tabStrip is LinearLayout) {
			tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
			val drawable = GradientDrawable()
			drawable.setColor(requireContext().getColor(android.R.color.black))
			// Sets the divider to 2 px wide and 1 px high; with SHOW_DIVIDER_MIDDLE it is
			// stretched into a thin vertical line between tabs only.
			drawable.setSize(2, 1)
			tabStrip.dividerPadding = 0
			tabStrip.dividerDrawable = drawable
		}

		tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab) {
				if (isTabFromRender) return
				// Each position sends the same gain value that render maps back to it, for example
				// tab 1 sends getBytesForBoundryGain(4) and a reported gain of 4 reselects
				// POS_CORNER, so a round trip leaves the tab in place.
				when (tab.position) {
					POS_WALL -> {
						speakerImage.setImageResource(R.drawable.ic_speakerlocation_wall)
						viewModel.onSpeakerPlacementClicked(
							getBytesForBoundryGain(
								7
							)
						)
						viewModel.trackSpeakerPlacement(
							cinemaStreamUtil.isNameOfFivesSevensNines() + " - Speaker Placement - " + getString(
								R.string.txt_wall
							)
						)
					}
					POS_CORNER -> {
						speakerImage.setImageResource(R.drawable.ic_speakerlocation_corner)
						viewModel.onSpeakerPlacementClicked(
							getBytesForBoundryGain(
								4
							)
						)
						viewModel.trackSpeakerPlacement(
							cinemaStreamUtil.isNameOfFivesSevensNines() + " - Speaker Placement - " + getString(
								R.string.txt_corner
							)
						)
					}
					POS_OTHERS -> {
						speakerImage.setImageResource(R.drawable.ic_speakerlocation_other)
						viewModel.onSpeakerPlacementClicked(
							getBytesForBoundryGain(
								10
							)
						)
						viewModel.trackSpeakerPlacement(
							cinemaStreamUtil.isNameOfFivesSevensNines() + " - Speaker Placement - " + getString(
								R.string.txt_other
							)
						)
					}
				}
			}

			// Unselect and reselect are ignored, so tapping the tab that is already selected sends
			// nothing to the device.
			override fun onTabUnselected(tab: TabLayout.Tab?) {
			}

			override fun onTabReselected(tab: TabLayout.Tab?) {
			}
		})
	}

	override fun onResume() {
		super.onResume()
		// Runs on every return to the screen, so the tabs reflect the device even if its gain
		// changed elsewhere.
		viewModel.getBoundryGainData()
	}

	/**
	 * Lets the activity react to disconnect and factory reset first; a gain other than 7, 4 or 10
	 * leaves the image and tab unchanged.
	 */
	override fun render(state: AppState) {
		appState = state
		(activity as MainActivity).checkIfDisconnected(state)
		val currentDeviceInfo = state.deviceBleInteractionsState
		(activity as MainActivity).checkForFactoryReset(state)
		// Boundary gain values: 7 = wall, 4 = corner, 10 = other
		when (currentDeviceInfo.boundryGain) {
			7 -> {
				speakerImage.setImageResource(R.drawable.ic_speakerlocation_wall)
				// The flag is set before select() and cleared after it, so the listener call made
				// during select() sees it and skips the write.
				isTabFromRender = true
				tabLayout.getTabAt(POS_WALL)?.select()
				isTabFromRender = false
			}
			4 -> {
				speakerImage.setImageResource(R.drawable.ic_speakerlocation_corner)
				isTabFromRender = true
				tabLayout.getTabAt(POS_CORNER)?.select()
				isTabFromRender = false
			}
			10 -> {
				speakerImage.setImageResource(R.drawable.ic_speakerlocation_other)
				isTabFromRender = true
				tabLayout.getTabAt(POS_OTHERS)?.select()
				isTabFromRender = false
			}
		}
	}

	/**
	 * Tab indices, in the order the tabs appear in the layout.
	 */
	companion object {
		const val POS_WALL = 0
		const val POS_CORNER = 1
		const val POS_OTHERS = 2
	}
}
