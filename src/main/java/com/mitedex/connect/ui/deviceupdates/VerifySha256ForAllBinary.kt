/*
 * Delegates to the fragment's downloadSha256VerifyForAllBinary, suspending until it returns.
 */
package com.mitedex.connect.ui.deviceupdates

internal suspend fun DeviceFirmwareFragmentFives.verifySha256ForAllBinary() {
    downloadSha256VerifyForAllBinary()
}
