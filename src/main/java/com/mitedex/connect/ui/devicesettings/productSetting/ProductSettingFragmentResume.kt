/*
 * Parses the right and left version strings from the JSON in Constants.surrRxVersion, strips
 * double quotes from each and stores them in the fragment's fields. It then refreshes the UI on
 * the main thread. A parse failure is only printed.
 */
package com.mitedex.connect.ui.devicesettings.productSetting

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.state.AppStateRelay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun ProductSettingFragment.loadSurrRxVersion() {
    try {
        val data = JSONObject(Constants.surrRxVersion)
        rightSurrRxVersion =
            data.get(ProductSettingFragment.RIGHT).toString().replace(
                ProductSettingFragment.DELIMITER_DOUBLE_QUOTE,
                ProductSettingFragment.EMPTY_STRING
            )
        leftSurrRxVersion = data.get(ProductSettingFragment.LEFT).toString().replace(
            ProductSettingFragment.DELIMITER_DOUBLE_QUOTE,
            ProductSettingFragment.EMPTY_STRING
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // This runs even when parsing threw, so the UI then shows the fields' earlier values.
    withContext(Dispatchers.Main) {
        updateUI(AppStateRelay().state)
    }
}
