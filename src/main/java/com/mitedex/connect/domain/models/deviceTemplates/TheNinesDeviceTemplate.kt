/*
 * Defines one fixed, read-only device template for a powered speaker model, built by a single
 * constructor call and exposed as a top-level value. It lists the model's numbers, version rules,
 * supported feature types, colour variants and help content such as FAQ links, how-to videos,
 * quick-start pages and instruction images. Android resource ids are stored as ids, while some
 * display strings are resolved through Constants.getString. Every localized map has
 * Localization.EN as its only key, so a lookup for any other Localization finds no entry here.
 * Nothing in the file changes after initialization.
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
 * Constants.getString runs once, when this top-level property is first initialized, so the stored
 * names and messages keep the text returned at that moment. The template requires firmware
 * SemVer(1, 5, 0), but every one of the 41 features passes a no-argument SemVer() for both
 * firmware and app minimums, so they share one threshold. baseModelNumber equals the first
 * variant's model number "1071200", and the template's product and list images match that
 * variant's image. Quick-start pages 01, 03 and 08 omit video and use that parameter's default.
 * Page 02, for example, pairs the_nines_quick_start_2 with the HDMI video id, which also appears
 * in howToVideos.
 */
val theNinesDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_the_nines_name),
    baseModelNumber = "1071200",
    category = MitedexDeviceCategory.PoweredSpeaker,
    minFirmwareVersion = SemVer(1, 5, 0),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isSoftwareUpdateManaged = true,
    isSetupItemDisplayRequired = true,
    features = listOf(
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.ADJUST_SOUND,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MUTE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_INCREMENT,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_DECREMENT,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BASS,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MID,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TREBLE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.NIGHT_MODE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.VOCAL_MODE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.POST_PROCESSING_MODE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BOUNDRY_GAIN,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SUB_TOGGLE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_BIQUAD,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_BIQUAD,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQ_MODES,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.INPUT,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PINK_NOISE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SINE_GENERATOR,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LED_MODE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RESET_SYSTEM,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUDIO_INPUT,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_FILE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_STATUS,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.APPLY_STATUS,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DFU_SERVICE,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DEVICE_NAME,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUTO_POWER,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TOGGLE_POWER,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LOUD,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DYNAMIC_BASS,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQUALIZER,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.HELP,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SUBWOOFER,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FACTORY_RESET,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DSP_VERSION,
            minFirmwareVersion = SemVer(),
            minAppVersion = SemVer()
        )
    ),
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1071200",
            modelDescription = MitedexLocalizedName(
                listOf(LocalizedName(Constants.getString(R.string.mitedex_the_nines_black_name), Localization.EN))
            ),
            color = MitedexColor(
                MitedexLocalizedName(
                    listOf(LocalizedName(Constants.getString(R.string.color_matte_black), Localization.EN))
                ),
                0.75f,
                0.75f,
                0.75f,
                1.0f
            ),
            productImage = R.drawable.the_nines_black_hero
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1071201",
            modelDescription = MitedexLocalizedName(
                listOf(LocalizedName(Constants.getString(R.string.mitedex_the_nines_walnut_name), Localization.EN))
            ),
            color = MitedexColor(
                MitedexLocalizedName(
                    listOf(LocalizedName(Constants.getString(R.string.color_walnut), Localization.EN))
                ),
                0.75f,
                0.75f,
                0.75f,
                1.0f
            ),
            productImage = R.drawable.the_nines_walnut_hero
        )
    ),
    faqItems = mapOf(
        com.mitedex.connect.domain.models.Localization.EN to listOf(
            FaqItem(
                title = R.string.the_fives_faq_setup,
                url = "https://support.vendor.example/hc/en-us/articles/360042540191-The-Fives-Setup"
            ),
            FaqItem(
                title = R.string.the_fives_faq_select_source,
                url = "https://support.vendor.example/hc/en-us/articles/360042114572-The-Fives-Selecting-a-Source"
            ),
            FaqItem(
                title = R.string.the_fives_faq_connect_hdmi,
                url = "https://support.vendor.example/hc/en-us/articles/360043032612-The-Fives-Connecting-to-TV-through-HDMI-ARC-"
            ),
            FaqItem(
                title = R.string.the_fives_faq_connect_tv,
                url = "https://support.vendor.example/hc/en-us/articles/6237118043540"
            ),
            FaqItem(
                title = R.string.the_fives_faq_connect_computer,
                url = "https://support.vendor.example/hc/en-us/articles/6236982222612"
            ),
            FaqItem(
                title = R.string.the_fives_faq_connect_turntable,
                url = "https://support.vendor.example/hc/en-us/articles/6236683671188"
            ),
            FaqItem(
                title = R.string.the_fives_faq_bluetooth_pairing,
                url = "https://support.vendor.example/hc/en-us/articles/6236785865236"
            ),
            FaqItem(
                title = R.string.the_fives_faq_reconnect_to_bluetooth,
                url = "https://support.vendor.example/hc/en-us/articles/360043664131-The-Fives-Reconnecting-to-Bluetooth"
            ),
            FaqItem(
                title = R.string.the_fives_faq_connect_subwoofer,
                url = "https://support.vendor.example/hc/en-us/articles/360043664331-The-Fives-Connecting-a-Subwoofer"
            ),
            FaqItem(
                title = R.string.the_fives_faq_factory_reset,
                url = "https://support.vendor.example/hc/en-us/articles/6237173309844"
            ),
            FaqItem(
                title = R.string.the_fives_faq_enable_dynamic_eq,
                url = "https://support.vendor.example/hc/en-us/articles/360043666311-The-Fives-Enabling-Dynamic-Bass-EQ"
            ),
            FaqItem(
                title = R.string.the_fives_faq_what_is_dynamic_eq,
                url = "https://support.vendor.example/hc/en-us/articles/360043228032-The-Fives-What-is-Dynamic-Bass-EQ-"
            ),
            FaqItem(
                title = R.string.the_fives_faq_rc_functions,
                url = "https://support.vendor.example/hc/en-us/articles/6237057949076"
            ),
            FaqItem(
                title = R.string.the_fives_faq_rc_universal_codes,
                url = "https://support.vendor.example/hc/en-us/articles/360043230132-The-Fives-Universal-Remote-Codes"
            ),
            FaqItem(
                title = R.string.the_fives_faq_care_cleaning,
                url = "https://support.vendor.example/hc/en-us/articles/360042114812-The-Fives-Care-and-Cleaning"
            ),
            FaqItem(
                title = R.string.the_sevens_nines_faq_connect_mitedex,
                url = "https://support.vendor.example/hc/en-us/articles/6237242869780"
            ),
        )
    ),
    howToVideos = mapOf(
        com.mitedex.connect.domain.models.Localization.EN to listOf(
            HowToVideo(
                title = R.string.the_fives_howto_video_title_placement,
                videoId = R.string.the_fives_howto_video_placement
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_setup,
                videoId = R.string.the_fives_howto_video_setup
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_analog,
                videoId = R.string.the_fives_howto_video_analog
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_bluetooth,
                videoId = R.string.the_fives_howto_video_bluetooth
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_hdmi,
                videoId = R.string.the_fives_howto_video_hdmi
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_optical,
                videoId = R.string.the_fives_howto_video_optical
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_subwoofer,
                videoId = R.string.the_fives_howto_video_sub
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_turntable,
                videoId = R.string.the_fives_howto_video_turntable
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_usb,
                videoId = R.string.the_fives_howto_video_usb
            )
        )
    ),
    quickStartItems = mapOf(
        com.mitedex.connect.domain.models.Localization.EN to listOf(
            QuickStartPage(
                title = R.string.the_fives_quickstart_00,
                image = R.drawable.the_nines_quick_start_0,
                video = R.string.the_fives_howto_video_setup,
                altText = R.string.the_fives_quickstart_alt_00
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_01,
                image = R.drawable.the_nines_quick_start_1,
                altText = R.string.the_fives_quickstart_alt_01
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_02,
                image = R.drawable.the_nines_quick_start_2,
                video = R.string.the_fives_howto_video_hdmi,
                altText = R.string.the_fives_quickstart_alt_02
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_03,
                image = R.drawable.the_nines_quick_start_3,
                altText = R.string.the_fives_quickstart_alt_03
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_04,
                image = R.drawable.the_nines_quick_start_4,
                video = R.string.the_fives_howto_video_usb,
                altText = R.string.the_fives_quickstart_alt_04
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_05,
                image = R.drawable.the_nines_quick_start_5,
                video = R.string.the_fives_howto_video_turntable,
                altText = R.string.the_fives_quickstart_alt_05
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_06,
                image = R.drawable.the_nines_quick_start_6,
                video = R.string.the_fives_howto_video_bluetooth,
                altText = R.string.the_fives_quickstart_alt_06
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_07,
                image = R.drawable.the_nines_quick_start_7,
                video = R.string.the_fives_howto_video_sub,
                altText = R.string.the_fives_quickstart_alt_07
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_08,
                image = R.drawable.the_nines_quick_start_8,
                altText = R.string.the_nines_quickstart_alt_08
            )
        )
    ),
    manualUrl = "https://docs.vendor.example/Manuals/Speakers/TheNines-Manual-v2.pdf",
    productImage = R.drawable.the_nines_black_hero,
    listImage = R.drawable.the_nines_black_hero,
    softwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(
            R.drawable.the_fives_software_update,
            R.string.the_fives_software_instruction_alt
        )
    ),
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            R.drawable.the_fives_setup,
            R.string.the_nines_pairing_help_alt
        )
    ),
    deviceVariantSelectionMessage = mapOf(Localization.EN to Constants.getString(R.string.message_selction_nines)),
    bleDFUPreUpdateInstructions = mapOf(Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)),
    mcuOfflineInstruction = mapOf(Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction))
)
