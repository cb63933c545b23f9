/*
 * Defines one fixed device description for a powered speaker, which the rest of the app can read
 * to decide what to show and offer for this model. It sets the display name, the base model
 * number, the supported feature types, the firmware and software version rules, a single model
 * variant, and English help content: quick-start pages, how-to videos, FAQ links, a manual link,
 * images and instruction text. Values passed through Constants.getString are resolved to text when
 * the property is initialized. Every other R.string or R.drawable field holds a resource id, which
 * stays unresolved until some consumer uses it.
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
 * Each feature uses two default-constructed SemVer bounds, so adding a feature means adding one
 * more line of the same form. The minimum firmware version is 1.5.0. The base model number equals
 * the model number of the only variant. Every localized map has just a Localization.EN key.
 * Quick-start pages 0, 2, 4, 5, 6 and 7 point at the same video strings as the how-to list. Many
 * titles and videos are string resources shared under the_fives keys, so editing those resources
 * changes every template that refers to them.
 */
val theMclarenNinesDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_the_mclaren_nines_name),
    baseModelNumber = "1071482",
    features = listOf(
        MitedexDeviceFeature(MitedexDeviceFeatureType.ADJUST_SOUND, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_VOLUME, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MUTE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.CHANNEL_VOLUME, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRACK_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRACK_DECREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.BASS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MID, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TREBLE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.NIGHT_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.VOCAL_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.POST_PROCESSING_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.BOUNDRY_GAIN, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SUB_TOGGLE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.CHANNEL_BIQUAD, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.MASTER_BIQUAD, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQ_MODES, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.INPUT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PINK_NOISE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SINE_GENERATOR, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.LED_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.RESET_SYSTEM, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.AUDIO_INPUT, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRANSFER_FILE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TRANSFER_STATUS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.APPLY_STATUS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DFU_SERVICE, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DEVICE_NAME, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.AUTO_POWER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.TOGGLE_POWER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SOUND_ADJUSTMENTS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.LOUD, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DYNAMIC_BASS, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.HELP, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.SUBWOOFER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.FACTORY_RESET, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.DSP_VERSION, SemVer(), SemVer()),
    ),
    category = MitedexDeviceCategory.PoweredSpeaker,
    minFirmwareVersion = SemVer(
        major = 1,
        minor = 5,
        patch = 0
    ),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isSoftwareUpdateManaged = true,
    isSetupItemDisplayRequired = true,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1071482",
            modelDescription = MitedexLocalizedName(
                names = listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.mitedex_the_mclaren_nines_name),
                        localization = Localization.EN,
                    ),
                ),
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    names = listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_matte_black),
                            localization = Localization.EN,
                        ),
                    ),
                ),
                red = 0.75f,
                green = 0.75f,
                blue = 0.75f,
                alpha = 1f,
            ),
            productImage = R.drawable.nines_mclaren_hero,
        ),
    ),
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                title = R.string.the_fives_quickstart_00,
                image = R.drawable.the_mcl_nines_quick_start_0,
                video = R.string.the_fives_howto_video_setup,
                altText = R.string.the_fives_quickstart_alt_00,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_01,
                image = R.drawable.the_mcl_nines_quick_start_1,
                altText = R.string.the_fives_quickstart_alt_01,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_02,
                image = R.drawable.the_mcl_nines_quick_start_2,
                video = R.string.the_fives_howto_video_hdmi,
                altText = R.string.the_fives_quickstart_alt_02,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_03,
                image = R.drawable.the_mcl_nines_quick_start_3,
                altText = R.string.the_fives_quickstart_alt_03,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_04,
                image = R.drawable.the_mcl_nines_quick_start_4,
                video = R.string.the_fives_howto_video_usb,
                altText = R.string.the_fives_quickstart_alt_04,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_05,
                image = R.drawable.the_mcl_nines_quick_start_5,
                video = R.string.the_fives_howto_video_turntable,
                altText = R.string.the_fives_quickstart_alt_05,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_06,
                image = R.drawable.the_mcl_nines_quick_start_6,
                video = R.string.the_fives_howto_video_bluetooth,
                altText = R.string.the_fives_quickstart_alt_06,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_07,
                image = R.drawable.the_mcl_nines_quick_start_7,
                video = R.string.the_fives_howto_video_sub,
                altText = R.string.the_fives_quickstart_alt_07,
            ),
            QuickStartPage(
                title = R.string.the_fives_quickstart_08,
                image = R.drawable.the_mcl_nines_quick_start_8,
                altText = R.string.the_mclaren_nines_quickstart_alt_08,
            ),
        ),
    ),
    howToVideos = mapOf(
        Localization.EN to listOf(
            HowToVideo(
                title = R.string.the_fives_howto_video_title_placement,
                videoId = R.string.the_fives_howto_video_placement,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_setup,
                videoId = R.string.the_fives_howto_video_setup,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_analog,
                videoId = R.string.the_fives_howto_video_analog,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_bluetooth,
                videoId = R.string.the_fives_howto_video_bluetooth,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_hdmi,
                videoId = R.string.the_fives_howto_video_hdmi,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_optical,
                videoId = R.string.the_fives_howto_video_optical,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_subwoofer,
                videoId = R.string.the_fives_howto_video_sub,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_turntable,
                videoId = R.string.the_fives_howto_video_turntable,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_usb,
                videoId = R.string.the_fives_howto_video_usb,
            )
        )
    ),
    faqItems = mapOf(
        Localization.EN to listOf(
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
        ),
    ),
    manualUrl = "https://docs.vendor.example/Manuals/Speakers/TheNines-Manual-v2.pdf",
    productImage = R.drawable.nines_mclaren_hero,
    listImage = R.drawable.nines_mclaren_hero,
    softwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(
            image = R.drawable.the_fives_software_update,
            altText = R.string.the_fives_software_instruction_alt
        )
    ),
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            image = R.drawable.the_fives_setup,
            altText = R.string.the_mclaren_nines_pairing_help_alt
        )
    ),
    deviceVariantSelectionMessage = mapOf(
        Localization.EN to Constants.getString(R.string.message_selction_mclaren_nines)
    ),
    bleDFUPreUpdateInstructions = mapOf(
        Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)
    ),
    mcuOfflineInstruction = mapOf(
        Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction)
    ),
)
