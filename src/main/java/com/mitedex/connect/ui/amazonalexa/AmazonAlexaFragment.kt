/*
 * Renders an Amazon Alexa settings screen from the shared AppState: a busy indicator, an error
 * dialog and a list of account, media and help rows. Most user actions and lifecycle events are
 * forwarded to AmazonAlexaViewModel, and the screen itself is redrawn only from the state passed
 * to render. Connection status decides which account rows appear. Workflow status drives the
 * indicator text, the error message and a callback while connected. The isInSetup argument changes
 * the tracked view name and is passed to the view model for the connected and things-to-try
 * callbacks.
 */
package com.mitedex.connect.ui.amazonalexa

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.mitedex.connect.R
import com.mitedex.connect.domain.services.feature.AmazonAlexaConnectionStatus
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaWorkflowError
import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaWorkflowStatus
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import com.milania.oskit.presentation.coordinator.coordinatorArgs

import org.koin.androidx.viewmodel.ext.android.viewModel

class AmazonAlexaFragment : StateFragment<AppState>(R.layout.amazon_alexa_fragment) {
    /**
     * Resolved through Koin's viewModel delegate, so the instance is tied to this fragment's
     * ViewModel scope rather than created on each access.
     */
    override val viewModel: AmazonAlexaViewModel by viewModel()

    /**
     * isInSetup is read in three places: trackView, onWorkflowStatusConnected and
     * onThingsToTryClicked.
     */
    private val args: AmazonAlexaFragmentArgs by coordinatorArgs(AmazonAlexaFragmentArgs())
    private val activityIndicator: ActivityIndicator by bindView(R.id.activity_indicator)
    private val toolbar: Toolbar by bindView(R.id.header_toolbar)
    private val list: RecyclerView by bindView(R.id.button_list)
    /**
     * Built lazily on the first Error render and reused afterwards, so render only swaps its
     * message. Binding the lifecycle owner ties the dialog to this fragment, and every dismissal,
     * including the positive button, reports errorDialogDismissed to the view model.
     */
    private val errorDialog by lazy {
        MaterialDialog(requireContext()).apply {
            lifecycleOwner(this@AmazonAlexaFragment)
            title(res = R.string.error)
            positiveButton()
            onDismiss { viewModel.errorDialogDismissed() }
        }
    }

    /**
     * Runs once per activity creation. For example, with isInSetup true the tracked name is
     * "Device Setup Amazon Alexa", and otherwise it is "Device Amazon Alexa".
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.setNavigationOnClickListener {
            viewModel.onNavigationButtonClicked()
        }

        viewModel.trackView(
            if (args.isInSetup) "Device Setup Amazon Alexa" else "Device Amazon Alexa"
        )
    }

    /**
     * Reported on every resume, not only the first, so returning from the Alexa app or a help link
     * notifies the view model again.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onScreenPresented()
    }

    override fun render(state: AppState) {
        val amazonAlexaState = state.amazonAlexaState

        // A status that is not busy hides the indicator, and otherwise the first matching busy
        // subtype sets its text. A busy status that is none of Disconnecting, Connecting or
        // LoadingData matches no branch, so the indicator keeps its previous text and visibility.
        when {
            amazonAlexaState.workflowStatus.isBusy == false -> activityIndicator.visibility = View.GONE
            amazonAlexaState.workflowStatus is AmazonAlexaWorkflowStatus.Disconnecting -> {
                activityIndicator.setText(getString(R.string.amazon_alexa_disconnecting))
                activityIndicator.visibility = View.VISIBLE
            }
            amazonAlexaState.workflowStatus is AmazonAlexaWorkflowStatus.Connecting -> {
                activityIndicator.setText(getString(R.string.amazon_alexa_connecting))
                activityIndicator.visibility = View.VISIBLE
            }
            amazonAlexaState.workflowStatus is AmazonAlexaWorkflowStatus.LoadingData -> {
                activityIndicator.setText(getString(R.string.loading))
                activityIndicator.visibility = View.VISIBLE
            }
        }

        // onWorkflowStatusConnected is called on every render in which the status is Connected,
        // not only on the change into it, so any state update while connected triggers it again.
        when (val status = amazonAlexaState.workflowStatus) {
            is AmazonAlexaWorkflowStatus.Connected -> viewModel.onWorkflowStatusConnected(args.isInSetup)
            is AmazonAlexaWorkflowStatus.Error -> {
                // This when is used as a value and has no else branch, so every
                // AmazonAlexaWorkflowError value must be listed here for it to compile.
                val errorRes = when (status.error) {
                    AmazonAlexaWorkflowError.CouldNotConnect -> R.string.amazon_alexa_error_could_not_connect
                    AmazonAlexaWorkflowError.CouldNotDisconnect -> R.string.amazon_alexa_error_could_not_disconnect
                    AmazonAlexaWorkflowError.CouldNotLoadData -> R.string.amazon_alexa_error_could_not_load_status
                }
                // Only the message changes; the dialog is shown once while the Error lasts.
                errorDialog.message(res = errorRes)
                if (!errorDialog.isShowing) errorDialog.show()
            }
            else -> {}
        }

        // A new adapter is built on each render, and passing true to swapAdapter removes and
        // recycles the old views. listOfNotNull drops the nulls from the connection helpers. For
        // example, when Connected the list starts with the manage-account header and the
        // disconnect row. When Disconnected it starts with the sign-in header and the connect row.
        // With any other status both pairs are dropped, and the list begins at the play-media
        // header.
        list.swapAdapter(
            ListItemAdapter(
                listOfNotNull(
                    ifConnected(state) {
                        ListItemAdapter.Entry.SectionHeader(getString(R.string.amazon_alexa_manage_account), false)
                    },
                    ifDisconnected(state) {
                        ListItemAdapter.Entry.SectionHeader(getString(R.string.amazon_alexa_sign_in), false)
                    },
                    ifConnected(state) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.close,
                            title = getString(R.string.amazon_alexa_open_disconnect_amazon_alexa),
                            onClick = { viewModel.disconnectAlexaClicked() },
                            height = ListItem.Height.Small
                        )
                    },
                    ifDisconnected(state) {
                        ListItemAdapter.Entry.Item(
                            iconResId = R.drawable.amazon_alexa,
                            title = getString(R.string.amazon_alexa_connect),
                            value = "",
                            onClick = { viewModel.connectAlexaClicked() },
                            height = ListItem.Height.Small
                        )
                    },
                    ListItemAdapter.Entry.SectionHeader(getString(R.string.amazon_alexa_play_media)),
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.amazon_alexa,
                        title = getString(R.string.amazon_alexa_amazon_alexa_app),
                        value = "",
                        onClick = { openAmazonAlexaApp() },
                        height = ListItem.Height.Small
                    ),
                    ListItemAdapter.Entry.SectionHeader(getString(R.string.amazon_alexa_help)),
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.info_bubble,
                        title = getString(R.string.amazon_alexa_things_to_try_title),
                        onClick = { viewModel.onThingsToTryClicked(args.isInSetup) },
                        height = ListItem.Height.Small
                    ),
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.info_bubble,
                        title = getString(R.string.amazon_alexa_help_1_title),
                        value = "",
                        valueIcon = R.drawable.launch,
                        false,
                        onClick = {
                            viewModel.onHelpLinkClicked(
                                R.string.amazon_alexa_help_1,
                                R.string.amazon_alexa_help_1_title
                            )
                        },
                        height = ListItem.Height.Small
                    ),
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.info_bubble,
                        title = getString(R.string.amazon_alexa_help_2_title),
                        value = "",
                        valueIcon = R.drawable.launch,
                        false,
                        onClick = {
                            viewModel.onHelpLinkClicked(
                                R.string.amazon_alexa_help_2,
                                R.string.amazon_alexa_help_2_title
                            )
                        },
                        height = ListItem.Height.Small
                    ),
                    ListItemAdapter.Entry.Item(
                        iconResId = R.drawable.info_bubble,
                        title = getString(R.string.amazon_alexa_help_3_title),
                        value = "",
                        valueIcon = R.drawable.launch,
                        false,
                        onClick = {
                            viewModel.onHelpLinkClicked(
                                R.string.amazon_alexa_help_3,
                                R.string.amazon_alexa_help_3_title
                            )
                        },
                        height = ListItem.Height.Small
                    )
                )
            ),
            true
        )
    }

    /**
     * block runs only when connectionStatus equals Connected, so its getString and entry
     * construction are skipped otherwise. The null it returns in that case is what listOfNotNull
     * drops.
     */
    private inline fun ifConnected(
        state: AppState,
        block: () -> ListItemAdapter.Entry?
    ): ListItemAdapter.Entry? {
        return when {
            state.amazonAlexaState.connectionStatus == AmazonAlexaConnectionStatus.Connected -> block.invoke()
            else -> null
        }
    }

    /**
     * Mirror of ifConnected for Disconnected. A status that is neither value makes both helpers
     * return null.
     */
    private inline fun ifDisconnected(
        state: AppState,
        block: () -> ListItemAdapter.Entry?
    ): ListItemAdapter.Entry? {
        return when {
            state.amazonAlexaState.connectionStatus == AmazonAlexaConnectionStatus.Disconnected -> block.invoke()
            else -> null
        }
    }

    /**
     * Unlike the other rows, this action does not go through the view model. It fires an
     * ACTION_VIEW intent whose URI is parsed from a string resource, and the system picks the
     * activity that handles it.
     */
    private fun openAmazonAlexaApp() {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.amazon_alexa_deep_link)))
        )
    }
}
