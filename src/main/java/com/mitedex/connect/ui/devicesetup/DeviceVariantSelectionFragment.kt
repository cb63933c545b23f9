/*
 * Shows the variants of the product under setup so the user can pick one. Each render call takes
 * the variant list and the English title from the product's template in AppState. Picks made in
 * the adapter go to DeviceSetupViewModel.productModelVariantChanged. The next button asks the view
 * model to move on from the VARIANT_SELECTION step. The listeners, layout manager, adapter and
 * divider are attached in onResume, so they are set again on every resume.
 */
package com.mitedex.connect.ui.devicesetup

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.LazyThreadSafetyMode

class DeviceVariantSelectionFragment :
    StateFragment<AppState>(R.layout.device_variant_selection_fragment) {
    override val viewModel: DeviceSetupViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<DeviceSetupViewModel>()
    }

    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val nextButton by bindView<Button>(R.id.btn_next)
    private val title by bindView<TextView>(R.id.txt_title)
    private val variantList by bindView<RecyclerView>(R.id.recycler_variant_container)

    /**
     * The adapter is built with the fragment and lives as long as it does. viewModel is resolved
     * lazily the first time a variant is reported.
     */
    private val variantAdapter = DeviceVariantAdapter {
        viewModel.productModelVariantChanged(it)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Device Setup Variant List")
    }

    override fun render(state: AppState) {
        with (state.setup) {
            // If the product, its template or its variant list is null, the adapter keeps whatever
            // items it already had.
            productUnderSetup?.template?.modelVariants?.let {
                variantAdapter.setItems(it)
            }

            // If the product, its template or its message is null, the title is set to null and
            // shows no text.
            title.text = productUnderSetup?.template?.deviceVariantSelectionMessage?.get(
                Localization.EN)

            // Only this template gets the continue label. For any other template the button keeps
            // the text it already has.
            if (productUnderSetup?.template == t5ANCTrueWirelessDeviceTemplate)
                nextButton.text = getString(R.string.str_continue)
        }
    }

    override fun onResume() {
        super.onResume()

        toolbar.setNavigationOnClickListener { viewModel.cancelSetup() }
        viewModel.resetScanState()

        nextButton.setOnClickListener { viewModel.navigateToNextStep(SetupStep.VARIANT_SELECTION) }

        variantList.layoutManager = LinearLayoutManager(requireContext())
        variantList.adapter = variantAdapter
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            ContextCompat.getDrawable(requireContext(), R.drawable.list_item_separator)?.let {
                setDrawable(it)
            }

            // onResume can run many times on the same RecyclerView. The count check stops a new
            // divider being added on each resume.
            if (variantList.itemDecorationCount == 0) variantList.addItemDecoration(this)
        }
    }
}
