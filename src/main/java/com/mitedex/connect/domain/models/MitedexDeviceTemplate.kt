package com.mitedex.connect.domain.models

import com.mitedex.connect.domain.utils.SemVer

/**
 * The [MitedexDeviceTemplate] class contains the data that defines the capabilities
 * of a specific device model, together with its localized help resources.
 */
data class MitedexDeviceTemplate(
    val name: String = "",
    val baseModelNumber: String = "",
    val features: List<MitedexDeviceFeature> = listOf(),
    val category: MitedexDeviceCategory = MitedexDeviceCategory.Headphone,
    val minFirmwareVersion: SemVer = SemVer(),
    val firmwareVersionFormat: MitedexDeviceFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    val isFirmwareUpdateManaged: Boolean = false,
    val softwareVersionFormat: MitedexDeviceFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    val minimumSoftwareVersion: SemVer = SemVer(),
    val isSoftwareUpdateManaged: Boolean = false,
    val isSetupItemDisplayRequired: Boolean = false,
    val hasRequiredRegistration: Boolean = false,
    val isNetworkPrimaryConnection: Boolean = false,
    val eqPresets: List<MitedexEqualizerPreset> = listOf(),
    val mediaInteractionTypes: List<MitedexInteractionType> = listOf(),
    val telephonyInteractionTypes: List<MitedexInteractionType> = listOf(),
    val modelVariants: List<MitedexDeviceModelVariant> = listOf(),
    val quickStartItems: Map<Localization, List<QuickStartPage>> = mapOf(),
    val howToVideos: Map<Localization, List<HowToVideo>> = mapOf(),
    val faqItems: Map<Localization, List<FaqItem>> = mapOf(),
    val manualUrl: String = "",
    val productImage: Int = 0,
    val listImage: Int = 0,
    val softwareInstructionImage: Map<Localization, SoftwareInstructionImage> = mapOf(),
    val pairingHelpImage: Map<Localization, PairingHelpImage> = mapOf(),
    val deviceVariantSelectionMessage: Map<Localization, String> = mapOf(),
    val bleDFUPreUpdateInstructions: Map<Localization, String> = mapOf(),
    val mcuOfflineInstruction: Map<Localization, String> = mapOf()
)
