/*
 * Shows a three-tab picker for where the speaker stands (wall, corner or other) and writes the
 * matching boundary-gain value to the device through the view model. Picking a tab changes the
 * picture and info text, sends getBytesForBoundryGain with 7, 4 or 10, and logs telemetry. On
 * resume it connects if needed and requests the current gain, and render maps a reported 7, 4 or
 * 10 back to its tab. isTabFromRender is raised around each programmatic select so that the
 * listener does not resend or re-log the value. The toolbar, continue and skip controls only hand
 * navigation to the view model.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForBoundryGain
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RoomLocationFragment : StateFragment<AppState>(R.layout.setup_room_location) {

    override val viewModel by viewModel<DeviceSetupFivesViewModel>()
    private val tabLayout by bindView<TabLayout>(R.id.tab_layout)
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val speakerImage by bindView<ImageView>(R.id.iv_speaker_placement)
    private val speakerInfoText by bindView<TextView>(R.id.txt_room_location_info)
    private val skipText by bindView<TextView>(R.id.txt_skip)
    private val continueButton by bindView<MaterialButton>(R.id.btn_continue)
    /**
     * True only while render is selecting a tab, so onTabSelected, which TabLayout calls from
     * inside select(), skips the write and the telemetry.
     */
    private var isTabFromRender: Boolean = false

    /**
     * Gives the device-name prefix that starts every telemetry string on this page.
     */
    private val cinemaStreamUtil = CinemaStreamUtil()

    companion object {
        // These positions must follow the order of the tabs in the layout, since both the listener
        // and render index tabs by them.
        const val POS_WALL = 0
        const val POS_CORNER = 1
        const val POS_OTHERS = 2

        //Telemetry
        const val TELE_ROOM_LOCATION = "- Room Location -"

        // The current device's name is put in front when the page view is sent.
        val TELE_ROOM_LOCATION_VIEW_PAGE = "- View Page - Room Location"

    }


    private var appState: AppState? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Track view setup/room location page
        cinemaStreamUtil.sendCinemaBarTelemetry("${cinemaStreamUtil.isNameOfFivesSevensNines()} $TELE_ROOM_LOCATION_VIEW_PAGE")

        // Back navigation is left to the view model, as are the continue and skip actions below.
        toolbar.setNavigationOnClickListener {
            viewModel.back()
        }

        continueButton.setOnClickListener {
            viewModel.redirectToDynamicBass()
        }

        skipText.setOnClickListener {
            // Skip goes to the registration prompt while a product is under setup, and to the help
            // flow when there is none.
            if (AppStateRelay().state.setup.productUnderSetup != null)
                viewModel.registrationPromptClicked()
            else
                viewModel.helpButtonClicked()
        }
        // Runs once per onActivityCreated and adds both the dividers and the selection listener.
        setVerticalLinesInTabs()

    }

    private fun setVerticalLinesInTabs() {
        // The first child of a TabLayout holds the tab views; if it is not a LinearLayout, only
        // the dividers are skipped, because return@let leaves just this block and the listener is
        // still added.
        tabLayout.getChildAt(0)?.let { tab ->
            val tabLinearLayout = tab as? LinearLayout ?: return@let
            tabLinearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val drawable = GradientDrawable()
            drawable.setColor(requireContext().getColor(android.R.color.black))
            // In the horizontal tab strip only the width of 2 px counts, giving a thin vertical
            // line; with dividerPadding 0 it spans the full strip height.
            drawable.setSize(2, 1)
            tabLinearLayout.dividerPadding = 0
            tabLinearLayout.dividerDrawable = drawable
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!isTabFromRender) {
                    // Each case sets the image, the gain bytes, the info text and the telemetry
                    // together; for example, Corner sends getBytesForBoundryGain(4), which render
                    // later maps back to POS_CORNER.
                    when (tab.position) {
                        POS_WALL -> {
                            speakerImage.setImageResource(R.drawable.roomloaction_wall)
                            viewModel.onRoomLocationClicked(getBytesForBoundryGain(7))
                            speakerInfoText.text = getString(R.string.roomlocationinfo_3db)
                            viewModel.trackRoomLocation("${cinemaStreamUtil.isNameOfFivesSevensNines()} $TELE_ROOM_LOCATION ${getString(R.string.txt_wall)}") //Telemetry
                        }
                        POS_CORNER -> {
                            speakerImage.setImageResource(R.drawable.roomlocation_corner)
                            viewModel.onRoomLocationClicked(getBytesForBoundryGain(4))
                            speakerInfoText.text = getString(R.string.roomlocationinfo_6db)
                            viewModel.trackRoomLocation("${cinemaStreamUtil.isNameOfFivesSevensNines()} $TELE_ROOM_LOCATION ${getString(R.string.txt_corner)}") //Telemetry
                        }
                        POS_OTHERS -> {
                            speakerImage.setImageResource(R.drawable.roomlocation_other)
                            viewModel.onRoomLocationClicked(getBytesForBoundryGain(10))
                            speakerInfoText.text = getString(R.string.roomlocationinfo_0db)
                            viewModel.trackRoomLocation("${cinemaStreamUtil.isNameOfFivesSevensNines()} $TELE_ROOM_LOCATION ${getString(R.string.txt_other)}") //Telemetry
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
    }

    override fun onResume() {
        super.onResume()
        // Reconnects on every resume when the current device is not connected, before the gain is
        // requested.
        if(!CinemaStreamUtil().isCurrentDeviceConnected()){
            viewModel.connectToDevice()
        }
        viewModel.getBoundryGainData()
    }

    override fun render(state: AppState) {
        this.appState = state
        // Any gain other than 7, 4 or 10 leaves the tab, image and text as they were.
        when (state.deviceBleInteractionsState.boundryGain) {
            7 -> {
                speakerImage.setImageResource(R.drawable.roomloaction_wall)
                // The flag is set before select() and cleared right after, so only user taps reach
                // the write path in the listener.
                isTabFromRender = true
                tabLayout.getTabAt(POS_WALL)?.select()
                isTabFromRender = false
                speakerInfoText.text = getString(R.string.roomlocationinfo_3db)
            }
            4 -> {
                speakerImage.setImageResource(R.drawable.roomlocation_corner)
                isTabFromRender = true
                tabLayout.getTabAt(POS_CORNER)?.select()
                isTabFromRender = false
                speakerInfoText.text = getString(R.string.roomlocationinfo_6db)
            }
            10 -> {
                speakerImage.setImageResource(R.drawable.roomlocation_other)
                isTabFromRender = true
                tabLayout.getTabAt(POS_OTHERS)?.select()
                isTabFromRender = false
                speakerInfoText.text = getString(R.string.roomlocationinfo_0db)
            }
        }
    }
}
