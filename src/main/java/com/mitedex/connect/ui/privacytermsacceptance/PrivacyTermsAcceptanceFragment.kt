/*
 * Shows the privacy and terms acceptance screen: each of the three link views asks the view model
 * to open a detail page, and the accept button hands acceptance to the view model, which records
 * it and leaves the screen. The click listeners are wired once the activity exists, and the screen
 * view is logged to telemetry at that same point. While the screen is resumed, back presses are
 * blocked, so accepting is the only way forward.
 */
package com.mitedex.connect.ui.privacytermsacceptance

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrivacyTermsAcceptanceFragment :
    StateFragment<AppState>(R.layout.privacy_terms_acceptance_fragment) {
    override val viewModel by viewModel<PrivacyTermsAcceptanceViewModel>()

    private val text by bindView<TextView>(R.id.privacy_terms_body)
    private val acceptBtn by bindView<Button>(R.id.btn_accept)
    private val privacyPolicyButton by bindView<TextView>(R.id.privacy_policy_button)
    private val termsOfUseButton by bindView<TextView>(R.id.terms_of_use_button)
    private val eulaButton by bindView<TextView>(R.id.end_user_license_agreement_button)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.trackView("Terms Acceptance")

        requireActivity().setTitle(R.string.title_privacy_terms_acceptance)

        privacyPolicyButton.setOnClickListener {
            viewModel.privacyPolicyLinkClicked()
        }

        termsOfUseButton.setOnClickListener {
            viewModel.termsOfUseLinkClicked()
        }

        eulaButton.setOnClickListener {
            viewModel.eulaLinkClicked()
        }

        acceptBtn.setOnClickListener {
            viewModel.acceptPrivacyPolicyAndTerms()
        }
    }

    override fun render(state: AppState) {
    }

    /**
     * The callback is registered with this fragment as its lifecycle owner, so the dispatcher
     * drops it when the fragment is destroyed.
     */
    override fun onResume() {
        super.onResume()

        // Enabled callback that does nothing, so back presses are swallowed on this screen
        requireActivity().onBackPressedDispatcher.addCallback(this) {
        }
    }
}
