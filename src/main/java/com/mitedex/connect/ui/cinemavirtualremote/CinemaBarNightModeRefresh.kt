/*
 * Re-applies the stored nightModeStatus to the night mode view.
 */
package com.mitedex.connect.ui.cinemavirtualremote

internal fun CinemaVirtualRemoteFragment.refreshNightModeView() {
    updateNightModeView(nightModeStatus)
}
