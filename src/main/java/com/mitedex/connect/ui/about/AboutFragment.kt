/*
 * Shows the about screen: each row forwards its click to AboutViewModel, which handles navigation
 * and telemetry, so the fragment holds no navigation logic itself. All listeners and the version
 * text are set once in onActivityCreated, and render does nothing with AppState.
 */
package com.mitedex.connect.ui.about

import android.os.Bundle
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.ListItem
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AboutFragment : StateFragment<AppState>(R.layout.about_fragment) {
  /**
   * Resolved through Koin on first access. LazyThreadSafetyMode.NONE skips locking, so that first
   * access must come from a single thread, here the main thread inside onActivityCreated.
   */
  override val viewModel: AboutViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<AboutViewModel>() }

  private val appVersionCell: ListItem by bindView(R.id.app_version_cell)
  private val privacyPolicyCell: ListItem by bindView(R.id.privacy_policy_cell)
  private val termsOfUseCell: ListItem by bindView(R.id.terms_of_use_cell)
  private val acknowledgmentsCell: ListItem by bindView(R.id.acknowledgments_cell)
  private val eulaCell: ListItem by bindView(R.id.end_user_license_agreement_cell)
  private val toolbar: Toolbar by bindView(R.id.toolbar)
  private val accessibilityCell: ListItem by bindView(R.id.accessibility_cell)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs on each onActivityCreated call, so a recreated fragment records the view again.
    viewModel.trackView("About")
    toolbar.setNavigationOnClickListener { viewModel.backButtonClicked() }
    // The version is a fixed literal set once, not derived from any state.
    appVersionCell.setValue("1.20.0 (1365)")
    privacyPolicyCell.setOnClickListener { viewModel.privacyPolicyClicked() }
    termsOfUseCell.setOnClickListener { viewModel.termsOfUseClicked() }
    eulaCell.setOnClickListener { viewModel.eulaClicked() }
    acknowledgmentsCell.setOnClickListener { viewModel.acknowledgmentsClicked() }
    accessibilityCell.setOnClickListener { viewModel.accessibilityClicked() }
  }

  override fun render(state: AppState) {
  }
}
