package com.mitedex.connect.domain.models.deviceTemplates

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.R
import com.mitedex.connect.domain.models.FaqItem
import com.mitedex.connect.domain.models.MitedexColor
import com.mitedex.connect.domain.models.MitedexDeviceCategory
import com.mitedex.connect.domain.models.MitedexDeviceFeature
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexDeviceFirmwareVersionFormat
import com.mitedex.connect.domain.models.MitedexDeviceModelVariant
import com.mitedex.connect.domain.models.MitedexDeviceTemplate
import com.mitedex.connect.domain.models.MitedexLocalizedName
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.LocalizedName
import com.mitedex.connect.domain.models.PairingHelpImage
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.models.SoftwareInstructionImage
import com.mitedex.connect.domain.utils.SemVer

/**
 * An immutable static global of the specifications for The Three Plus
 */
@get:JvmName("theThreePlusDeviceTemplate")
val theThreePlusDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_the_three_plus_name),
    baseModelNumber = "1072050",
    features = listOf (
        MitedexDeviceFeature(MitedexDeviceFeatureType.ADJUST_SOUND, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_VOLUME, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MUTE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRACK_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRACK_DECREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.BASS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MID, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TREBLE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.NIGHT_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQ_MODES, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.INPUT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PINK_NOISE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SINE_GENERATOR, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.RESET_SYSTEM, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.AUDIO_INPUT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRANSFER_FILE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRANSFER_STATUS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.APPLY_STATUS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DFU_SERVICE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DEVICE_NAME, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.AUTO_POWER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TOGGLE_POWER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.LOUD, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.HELP, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.FACTORY_RESET, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SOUND_ADJUSTMENTS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.FUNCTION_SOUNDS, SemVer(), SemVer())
    ),
    category = MitedexDeviceCategory.PoweredSpeaker,
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isSoftwareUpdateManaged = false,
    isSetupItemDisplayRequired = true,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            "1072050",
            MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_the_three_plus_black_name), Localization.EN))),
            MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_matte_black), Localization.EN))), .75f, .75f, .75f, 1f),
            R.drawable.three_plus_ebony_hero
        ),
        MitedexDeviceModelVariant(
            "1072052",
            MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_the_three_plus_walnut_name), Localization.EN))),
            MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_walnut), Localization.EN))), .75f, .75f, .75f, 1f),
            R.drawable.three_plus_walnut_hero
        )
    ),
    quickStartItems = mapOf(
        Localization.EN to
        listOf(
            QuickStartPage(R.string.the_fives_quickstart_00, R.drawable.the_three_quick_start_0, altText = R.string.the_fives_quickstart_alt_00),
            QuickStartPage(R.string.the_one_three_quickstart_01, R.drawable.the_three_quick_start_1, altText = R.string.the_fives_quickstart_alt_01),
            QuickStartPage(R.string.the_three_quickstart_02, R.drawable.the_three_quick_start_2, altText = R.string.the_fives_quickstart_alt_02),
            QuickStartPage(R.string.the_one_three_quickstart_03, R.drawable.the_three_quick_start_3, altText = R.string.the_fives_quickstart_alt_03),
            QuickStartPage(R.string.the_one_three_quickstart_04, R.drawable.the_three_quick_start_4, altText = R.string.the_fives_quickstart_alt_04),
            QuickStartPage(R.string.the_one_three_quickstart_05, R.drawable.the_three_quick_start_5, altText = R.string.the_fives_quickstart_alt_05)
        )
    ),
    faqItems = mapOf(
        Localization.EN to
            listOf(
            FaqItem(R.string.the_one_three_faq_controls_walk_through, "https://support.vendor.example/hc/en-us/articles/17375895303956-The-Three-Plus-Controls"),
            FaqItem(R.string.the_one_three_faq_connecting_ble, "https://support.vendor.example/hc/en-us/articles/17376054736020-The-Three-Plus-Connecting-via-Bluetooth"),
            FaqItem(R.string.the_one_three_faq_factory_reset, "https://support.vendor.example/hc/en-us/articles/17375838355988-The-Three-Plus-Factory-Reset"),
            FaqItem(R.string.the_one_three_faq_broadcast_mode, "https://support.vendor.example/hc/en-us/articles/17393953777428-The-Three-Plus-Enabling-Broadcast-Mode"),
        )
    ),
    manualUrl = "https://docs.vendor.example/Manuals/Tabletops/The+Three+Plus-Manual.pdf",
    productImage = R.drawable.three_plus_ebony_hero,
    listImage = R.drawable.three_plus_ebony_hero,
    softwareInstructionImage = mapOf(Localization.EN to SoftwareInstructionImage(R.drawable.the_fives_software_update, R.string.the_fives_software_instruction_alt)),
    pairingHelpImage = mapOf(Localization.EN to PairingHelpImage(R.drawable.the_three_quick_start_1, R.string.the_three_plus_pairing_help_alt)),
    deviceVariantSelectionMessage = mapOf(Localization.EN to Constants.getString(R.string.message_selction_three_plus)),
    bleDFUPreUpdateInstructions = mapOf(Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)),
    mcuOfflineInstruction = mapOf(Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction))
)

/**
 * Retrieves the immutable static global of the specifications for The Three Plus
 */
fun getTheThreePlusDeviceTemplate(): MitedexDeviceTemplate {
    // Every call returns the same instance, so callers share one template object. The
    // top-level val is built once, in the file's static initializer, the first time anything in
    // this file is used. All the Constants.getString calls above run only at that moment, and
    // their results are stored in the template. Later calls here never look the strings up again.
    // The template's sku, "1072050", is also the SKU of the first variant, the matte black one.
    // The heroImage and productTileImage both reuse that variant's three_plus_ebony_hero drawable,
    // so the walnut variant's image appears only through its own variant entry. Every feature
    // entry passes two default SemVer() values. Every localized map (quick start, FAQs, software
    // update, pairing help and messages) has only a Localization.EN key, so any lookup for another
    // Localization finds no entry in these maps.
    return theThreePlusDeviceTemplate
}
