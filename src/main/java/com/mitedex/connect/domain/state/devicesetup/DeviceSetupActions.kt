/*
 * Declares the device setup actions, each an OSAction that is either a payload-free singleton or a
 * data class holding one value, such as a product, connection or firmware state, model variant or
 * routing type.
 */
package com.mitedex.connect.domain.state.devicesetup

import com.mitedex.connect.domain.models.DeviceRoutingType
import com.mitedex.connect.domain.models.MitedexDeviceModelVariant
import com.mitedex.connect.domain.models.MitedexProduct
import com.milania.oskit.domain.store.OSAction

/**
 * Acts only as a namespace: the nested types implement OSAction directly and are not subclasses of
 * this sealed class.
 */
sealed class DeviceSetupActions {
    data class ForcedUpdateStatusChange(val forceUpdate: Boolean) : OSAction

    object ScanningStopped : OSAction
    object Reset : OSAction
    object ResetInternal : OSAction
    object ResetScanState : OSAction
    object HasRegistered : OSAction
    object HasForcedUpdate : OSAction
    data class MusicStreamPromptStatusChanged(val status: MusicStreamingPromptStatus) : OSAction
    data class FoundProductChanged(val device: MitedexProduct) : OSAction
    /**
     * Unlike FoundProductChanged, this product may be null.
     */
    data class MitedexProductChange(val product: MitedexProduct?) : OSAction
    data class FirmwareVersionStateChanged(val state: FirmwareVersionState) : OSAction
    data class ConnectionStateChanged(val state: SetupConnectionState) : OSAction
    data class SetDeviceForOnboarding(val device: MitedexProduct) : OSAction
    data class ProductModelVariantChange(val variant: MitedexDeviceModelVariant) : OSAction
    data class DeviceRoutingTypeChanged(val routingType: DeviceRoutingType) : OSAction
}
