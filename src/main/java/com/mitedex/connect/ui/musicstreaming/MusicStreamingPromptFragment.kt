/*
 * Shows the music streaming step of device setup, driven by the shared DeviceSetupViewModel.
 * onActivityCreated logs the view once and wires the toolbar to cancel setup and both buttons to
 * advance past MUSIC_STREAMING_PROMPT. onResume tells the view model each time the screen comes
 * back into view. render redraws everything from AppState: a spinner while the prompt status is
 * loading, the next or skip button depending on the Alexa connection, and a list holding an Alexa
 * entry only when the product has that feature.
 */
package com.mitedex.connect.ui.musicstreaming

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicesetup.MusicStreamingPromptStatus
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class MusicStreamingPromptFragment : StateFragment<AppState>(R.layout.music_streaming_prompt_fragment) {
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    override val viewModel: DeviceSetupViewModel by viewModel()
    private val skipButton: MaterialButton by bindView(R.id.btn_primary)
    private val nextButton: MaterialButton by bindView(R.id.button_next)
    private val activityIndicator: ActivityIndicator by bindView(R.id.activity_indicator)
    private val buttonTable: RecyclerView by bindView(R.id.button_table)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so returning from another screen signals
        // again.
        viewModel.onMusicStreamPromptScreenPresented()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Device Setup Streaming Service List")

        toolbar.setNavigationOnClickListener {
            viewModel.cancelSetup()
        }
        // Skip and next take the same route, so the visible label is the only difference.
        skipButton.setOnClickListener {
            viewModel.navigateToNextStep(SetupStep.MUSIC_STREAMING_PROMPT)
        }
        nextButton.setOnClickListener {
            viewModel.navigateToNextStep(SetupStep.MUSIC_STREAMING_PROMPT)
        }
    }

    override fun render(state: AppState) {
        val productUnderSetup = state.setup.productUnderSetup
        // With no product under setup, render changes nothing and the views keep their last state.
        if (productUnderSetup != null) {

            val musicStreamPromptStatus = state.setup.musicStreamPromptStatus
            val isMusicStreamPromptLoaded = musicStreamPromptStatus is MusicStreamingPromptStatus.Loaded
            // Alexa counts as connected only after the prompt status is Loaded, so a Connected
            // status seen while loading still shows skip.
            val isAlexaConnected = isMusicStreamPromptLoaded
                && state.amazonAlexaState.connectionStatus == AmazonAlexaConnectionStatus.Connected

            activityIndicator.isVisible = musicStreamPromptStatus is MusicStreamingPromptStatus.Loading

            // Exactly one of next and skip is visible: next only when loaded and connected, skip
            // in every other case, including while loading.
            if (isMusicStreamPromptLoaded && isAlexaConnected) {
                nextButton.isVisible = true
                skipButton.isVisible = false
            } else {
                nextButton.isVisible = false
                skipButton.isVisible = true
            }

            // listOfNotNull drops the null branch, so a product without the AMAZON_ALEXA feature
            // yields an empty list.
            val listItems = listOfNotNull(
                if (productUnderSetup.hasFeature(MitedexDeviceFeatureType.AMAZON_ALEXA))
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.amazon_alexa,
                        title = getString(R.string.title_amazon_alexa),
                        value = if (isAlexaConnected) getString(R.string.amazon_alexa_connected) else "",
                        onClick = {
                            viewModel.onAmazonAlexaButtonClicked()
                        })
                else null
            )
            // A fresh adapter is built on every render; passing true makes the RecyclerView remove
            // and recycle the old item views instead of reusing them.
            buttonTable.swapAdapter(ListItemAdapter(listItems), true)

        }
    }
}
