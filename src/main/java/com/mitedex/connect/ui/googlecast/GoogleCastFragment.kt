/*
 * Shows Google Cast version and status taken from Constants, plus a help entry, as a list of rows.
 * Every render call builds a fresh entry list and swaps a new ListItemAdapter into the
 * RecyclerView. The rows depend only on Constants, not on the AppState fields. Toolbar navigation
 * and the learn-more row forward to the view model. A telemetry event goes out on every resume.
 */
package com.mitedex.connect.ui.googlecast

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.adapters.ListItemAdapter
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GoogleCastFragment : StateFragment<AppState>(R.layout.google_cast_fragment) {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access creates the view model without
     * synchronization.
     */
    override val viewModel: GoogleCastViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<GoogleCastViewModel>() }
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val list: RecyclerView by bindView(R.id.button_list)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.setNavigationOnClickListener { viewModel.onNavigationButtonClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen or app sends the event again.
        CinemaStreamUtil().sendCinemaBarTelemetry("Cinema Soundbar - View Page - GoggleCast")
    }

    override fun render(state: AppState) {
        state.amazonAlexaState

        // None of the five entries can be null here, so all are kept. An empty Constants string
        // shows the not-available text instead of a blank value.
        val entries = listOfNotNull(
            ListItemAdapter.Entry.SectionHeader(getString(R.string.title_header_google_cast_information)),
            ListItemAdapter.Entry.Item(
                title = getString(R.string.title_google_cast_version),
                value = if (Constants.googleCastVersion.isEmpty()) getString(R.string.outmode_not_available) else Constants.googleCastVersion,
                height = ListItem.Height.Small,
            ),

            ListItemAdapter.Entry.Item(
                title = getString(R.string.title_google_cast_status),
                value = if (Constants.googleCastStatus.isEmpty()) getString(R.string.outmode_not_available) else Constants.googleCastStatus,
                height = ListItem.Height.Small,
            ),

            ListItemAdapter.Entry.SectionHeader(getString(R.string.title_google_cast_help)),
            ListItemAdapter.Entry.Item(
                iconResId = R.drawable.info_bubble,
                title = getString(R.string.learn_more),
                valueIcon = R.drawable.launch,
                onClick = {
                    viewModel.onLearnModeClicked(requireContext())
                },
                height = ListItem.Height.Small,
            ),
        )

        // Passing true makes RecyclerView remove and recycle the views of the old adapter instead
        // of reusing them for the new one.
        list.swapAdapter(ListItemAdapter(entries), true)
    }
}
