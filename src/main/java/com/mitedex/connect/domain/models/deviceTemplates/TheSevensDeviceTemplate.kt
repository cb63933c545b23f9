/*
 * Defines one immutable `MitedexDeviceTemplate` value, `theSevensDeviceTemplate`, that describes a
 * powered speaker model in full: the features it supports, its two colour variants, the firmware
 * and software update settings, and its help content. Nothing is computed beyond the constructor
 * call itself. Localized text is resolved through `Constants.getString` while the value is being
 * built. Every localized map in this template is keyed by `Localization.EN` alone.
 */
package com.mitedex.connect.domain.models.deviceTemplates

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.R
import com.mitedex.connect.domain.models.FaqItem
import com.mitedex.connect.domain.models.HowToVideo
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
 * As a top-level `val`, this template is built in the file class's static initializer the first
 * time anything reads it. Whatever `Constants.getString` depends on must therefore be usable
 * before that first read, and the strings it returns stay fixed for the rest of the process.
 * `baseModelNumber` matches the first variant's `modelNumber`, and the top-level `productImage`
 * and `listImage` reuse that variant's drawable. Each of the 41 features passes a no-argument
 * `SemVer()` as both its minimum app version and its minimum firmware version. The template as a
 * whole instead requires `SemVer(1,5,0)`, with both version formats set to `SEMANTIC`. Of the nine
 * quick-start pages, three (positions 1, 3 and 8, counting from zero) pass 0 in the third slot.
 * The other six put one of the video string resources in that slot, and each of those resources
 * also appears in `howToVideos`.
 */
val theSevensDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_the_sevens_name),
    baseModelNumber = "1071199",
    features = listOf(
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.ADJUST_SOUND, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MASTER_VOLUME, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MUTE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_VOLUME, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRACK_INCREMENT, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRACK_DECREMENT, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.BASS, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MID, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TREBLE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.NIGHT_MODE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.VOCAL_MODE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.POST_PROCESSING_MODE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.BOUNDRY_GAIN, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SUB_TOGGLE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_BIQUAD, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MASTER_BIQUAD, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.EQ_MODES, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.INPUT, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.PINK_NOISE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SINE_GENERATOR, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.LED_MODE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.RESET_SYSTEM, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.AUDIO_INPUT, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRANSFER_FILE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRANSFER_STATUS, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.APPLY_STATUS, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DFU_SERVICE, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DEVICE_NAME, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.AUTO_POWER, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TOGGLE_POWER, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.LOUD, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DYNAMIC_BASS, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.EQUALIZER, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.HELP, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SUBWOOFER, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.FACTORY_RESET, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DSP_VERSION, minAppVersion = SemVer(), minFirmwareVersion = SemVer()),
    ),
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1071199",
            color = MitedexColor(
                MitedexLocalizedName(listOf(LocalizedName(
                    Constants.getString(R.string.color_matte_black),
                    Localization.EN))),
                .75f,
                .75f,
                .75f,
                1f),
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_the_sevens_black_name),
                Localization.EN))),
            productImage = R.drawable.the_sevens_black_hero,
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1071202",
            color = MitedexColor(
                MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_walnut),
                    Localization.EN))),
                .75f,
                .75f,
                .75f,
                1f),
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_the_sevens_walnut_name),
                Localization.EN))),
            productImage = R.drawable.the_sevens_walnut_hero,
        ),
    ),
    category = MitedexDeviceCategory.PoweredSpeaker,
    minFirmwareVersion = SemVer(1,5,0),
    isFirmwareUpdateManaged = true,
    productImage = R.drawable.the_sevens_black_hero,
    listImage =  R.drawable.the_sevens_black_hero,
    pairingHelpImage = mapOf(Localization.EN to PairingHelpImage(R.drawable.the_fives_setup,R.string.the_sevens_pairing_help_alt)),
    isSoftwareUpdateManaged = true,
    isSetupItemDisplayRequired = true,
    quickStartItems = mapOf(Localization.EN to listOf(
            QuickStartPage(R.string.the_fives_quickstart_00, R.drawable.the_sevens_quick_start_0, R.string.the_fives_howto_video_setup, R.string.the_fives_quickstart_alt_00),
            QuickStartPage(R.string.the_fives_quickstart_01, R.drawable.the_sevens_quick_start_1, 0, R.string.the_fives_quickstart_alt_01),
            QuickStartPage(R.string.the_fives_quickstart_02, R.drawable.the_sevens_quick_start_2, R.string.the_fives_howto_video_hdmi, R.string.the_fives_quickstart_alt_02),
            QuickStartPage(R.string.the_fives_quickstart_03, R.drawable.the_sevens_quick_start_3, 0, R.string.the_fives_quickstart_alt_03),
            QuickStartPage(R.string.the_fives_quickstart_04, R.drawable.the_sevens_quick_start_4, R.string.the_fives_howto_video_usb, R.string.the_fives_quickstart_alt_04),
            QuickStartPage(R.string.the_fives_quickstart_05, R.drawable.the_sevens_quick_start_5, R.string.the_fives_howto_video_turntable, R.string.the_fives_quickstart_alt_05),
            QuickStartPage(R.string.the_fives_quickstart_06, R.drawable.the_sevens_quick_start_6, R.string.the_fives_howto_video_bluetooth, R.string.the_fives_quickstart_alt_06),
            QuickStartPage(R.string.the_fives_quickstart_07, R.drawable.the_sevens_quick_start_7, R.string.the_fives_howto_video_sub, R.string.the_fives_quickstart_alt_07),
            QuickStartPage(R.string.the_fives_quickstart_08, R.drawable.the_sevens_quick_start_8, 0, R.string.the_sevens_quickstart_alt_08)
        )),
    howToVideos = mapOf(Localization.EN to listOf(
            HowToVideo(R.string.the_fives_howto_video_title_placement, R.string.the_fives_howto_video_placement),
            HowToVideo(R.string.the_fives_howto_video_title_setup, R.string.the_fives_howto_video_setup),
            HowToVideo(R.string.the_fives_howto_video_title_connect_analog, R.string.the_fives_howto_video_analog),
            HowToVideo(R.string.the_fives_howto_video_title_connect_bluetooth, R.string.the_fives_howto_video_bluetooth),
            HowToVideo(R.string.the_fives_howto_video_title_connect_hdmi, R.string.the_fives_howto_video_hdmi),
            HowToVideo(R.string.the_fives_howto_video_title_connect_optical, R.string.the_fives_howto_video_optical),
            HowToVideo(R.string.the_fives_howto_video_title_connect_subwoofer, R.string.the_fives_howto_video_sub),
            HowToVideo(R.string.the_fives_howto_video_title_connect_turntable, R.string.the_fives_howto_video_turntable),
            HowToVideo(R.string.the_fives_howto_video_title_connect_usb, R.string.the_fives_howto_video_usb)
        )),
    faqItems = mapOf(Localization.EN to listOf(
            FaqItem(R.string.the_fives_faq_setup, "https://support.vendor.example/hc/en-us/articles/360042540191-The-Fives-Setup"),
            FaqItem(R.string.the_fives_faq_select_source, "https://support.vendor.example/hc/en-us/articles/360042114572-The-Fives-Selecting-a-Source"),
            FaqItem(R.string.the_fives_faq_connect_hdmi, "https://support.vendor.example/hc/en-us/articles/360043032612-The-Fives-Connecting-to-TV-through-HDMI-ARC-"),
            FaqItem(R.string.the_fives_faq_connect_tv, "https://support.vendor.example/hc/en-us/articles/6230401285396"),
            FaqItem(R.string.the_fives_faq_connect_computer, "https://support.vendor.example/hc/en-us/articles/6233106749844"),
            FaqItem(R.string.the_fives_faq_connect_turntable, "https://support.vendor.example/hc/en-us/articles/6236616011668"),
            FaqItem(R.string.the_fives_faq_bluetooth_pairing, "https://support.vendor.example/hc/en-us/articles/6230084737556"),
            FaqItem(R.string.the_fives_faq_reconnect_to_bluetooth, "https://support.vendor.example/hc/en-us/articles/360043664131-The-Fives-Reconnecting-to-Bluetooth"),
            FaqItem(R.string.the_fives_faq_connect_subwoofer, "https://support.vendor.example/hc/en-us/articles/360043664331-The-Fives-Connecting-a-Subwoofer"),
            FaqItem(R.string.the_fives_faq_factory_reset, "https://support.vendor.example/hc/en-us/articles/6229821331220"),
            FaqItem(R.string.the_fives_faq_enable_dynamic_eq, "https://support.vendor.example/hc/en-us/articles/360043666311-The-Fives-Enabling-Dynamic-Bass-EQ"),
            FaqItem(R.string.the_fives_faq_what_is_dynamic_eq, "https://support.vendor.example/hc/en-us/articles/360043228032-The-Fives-What-is-Dynamic-Bass-EQ-"),
            FaqItem(R.string.the_fives_faq_rc_functions, "https://support.vendor.example/hc/en-us/articles/6231054965524"),
            FaqItem(R.string.the_fives_faq_rc_universal_codes, "https://support.vendor.example/hc/en-us/articles/360043230132-The-Fives-Universal-Remote-Codes"),
            FaqItem(R.string.the_fives_faq_care_cleaning, "https://support.vendor.example/hc/en-us/articles/360042114812-The-Fives-Care-and-Cleaning"),
            FaqItem(R.string.the_sevens_nines_faq_connect_mitedex, "https://support.vendor.example/hc/en-us/articles/6237181354900"),
        )),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    softwareInstructionImage = mapOf(Localization.EN to SoftwareInstructionImage(
        R.drawable.the_fives_software_update,
        R.string.the_fives_software_instruction_alt)),
    deviceVariantSelectionMessage = mapOf(Localization.EN to Constants.getString(R.string.message_selction_sevens)),
    bleDFUPreUpdateInstructions = mapOf(Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)),
    mcuOfflineInstruction = mapOf(Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction)),
    manualUrl = "https://docs.vendor.example/Manuals/Speakers/TheSevens-Manual-v2.pdf"
)
