/*
 * Action that saves the current device template's name through the home view model; invoke only
 * delegates to updateProductName. If there is no current device or template, toString on the null
 * name yields the text "null", and that is what gets saved.
 */
package com.mitedex.connect.ui.home

import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsState

class ProductNameUpdater(
    private val bleInteractionsState: DeviceBleInteractionsState,
    private val appState: AppState,
    private val fragment: HomeFragment,
    val state: AppState
) : () -> Unit {
    override fun invoke() {
        updateProductName()
    }

    fun updateProductName() {
        val currentProductName = state.devices.currentDevice?.template?.name.toString()
        fragment.viewModel.saveProductName(state.devices.currentDevice?.template?.name.toString())

    }
}
