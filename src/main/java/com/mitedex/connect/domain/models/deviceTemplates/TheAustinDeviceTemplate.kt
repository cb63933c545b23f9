/*
 * Builds one fixed, read-only description of a powered speaker model as a single top-level
 * MitedexDeviceTemplate value. The value collects the model's supported features, its one colour
 * variant, its images, and its localized help and instruction content. Most text is looked up from
 * string resources through Constants.getString when the value is built, while images and most
 * labels are kept as resource ids.
 */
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
 * Kotlin initializes this top-level val once, on first access, so any text returned by
 * Constants.getString is stored at that moment and does not change later. The feature list has 28
 * entries, and each entry pairs a feature type with two default SemVer values. The single
 * variant's modelNumber matches baseModelNumber. Its colour is opaque black: red, green and blue
 * are 0 and alpha is 1. Every localized map and name holds only an Localization.EN entry. The same
 * hero drawable serves as the template's product image, list image and variant image.
 */
val theAustinDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_the_austin_name),
    baseModelNumber = "1073098",
    features = listOf(
        MitedexDeviceFeature(MitedexDeviceFeatureType.ADJUST_SOUND, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_VOLUME, SemVer(),  SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MUTE, SemVer(),           SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE, SemVer(),  SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRACK_INCREMENT, SemVer(),    SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRACK_DECREMENT, SemVer(),    SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.BASS, SemVer(),            SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MID, SemVer(),             SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TREBLE, SemVer(),          SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQ_MODES, SemVer(),  SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PINK_NOISE, SemVer(),  SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SINE_GENERATOR, SemVer(),  SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.RESET_SYSTEM, SemVer(),    SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.AUDIO_INPUT, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRANSFER_FILE, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRANSFER_STATUS, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.APPLY_STATUS, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DFU_SERVICE, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DEVICE_NAME, SemVer(),    SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.LOUD, SemVer(),            SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQUALIZER, SemVer(),       SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.HELP, SemVer(),            SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.FACTORY_RESET, SemVer(),   SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SOUND_ADJUSTMENTS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.BATTERY, SemVer(),         SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.FUNCTION_SOUNDS, SemVer(), SemVer()),
        ),
    category = MitedexDeviceCategory.PoweredSpeaker,
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    isSoftwareUpdateManaged = true,
    isSetupItemDisplayRequired = true,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1073098",
            modelDescription =
            MitedexLocalizedName(
                listOf(
                    LocalizedName(Constants.getString(R.string.mitedex_the_austin_name), Localization.EN)
                )
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    listOf(
                        LocalizedName(Constants.getString(R.string.color_black), Localization.EN)
                    )
                ),
                red = 0.0f,
                green = 0.0f,
                blue = 0.0f,
                alpha = 1f,
            ),
            productImage = R.drawable.austin_hero,
        )
    ),
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(title = R.string.the_nashville_quickstart_00, image = R.drawable.austin_qsg, video = -1, altText = -1),
        )
    ),
    faqItems = mapOf(
        Localization.EN to
                listOf(
                    FaqItem(R.string.the_nashville_faq_button_description, "https://support.example/hc/en-us/articles/19009810949012-Music-City-Series-Austin-Button-Description"),
                    FaqItem(R.string.the_nashville_faq_battery_charging, "https://support.example/hc/en-us/articles/19009853964692-Music-City-Series-Austin-Battery-Charging"),
                    FaqItem(R.string.the_nashville_faq_connecting_ble, "https://support.example/hc/en-us/articles/19009881399700-Music-City-Series-Austin-Connecting-via-Bluetooth"),
                    FaqItem(R.string.the_nashville_faq_broadcast_mode, "https://support.example/hc/en-us/articles/19009944422548-Music-City-Series-Austin-Broadcast-Mode-Pairing"))
            ),
    manualUrl = "https://docs.example/Manuals/Bluetooth/Music+City+FY24/Austin+Manual.pdf",
    productImage = R.drawable.austin_hero,
    listImage = R.drawable.austin_hero,
    softwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(
            R.drawable.the_fives_software_update,
            R.string.the_fives_software_instruction_alt,
        ),
    ),
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            R.drawable.austin_qsg,
            R.string.the_nashville_quickstart_00,
        ),
    ),
    deviceVariantSelectionMessage = mapOf(
        Localization.EN to Constants.getString(R.string.message_selction_three_plus)
    ),
    bleDFUPreUpdateInstructions = mapOf(
        Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)
    ),
    mcuOfflineInstruction = mapOf(
        Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction)
    ),
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
)
