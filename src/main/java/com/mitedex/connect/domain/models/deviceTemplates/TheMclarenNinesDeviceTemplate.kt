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
 * Shared template for model 1071482, built once as a top-level value and reused by every reader.
 */
val TheMclarenNinesDeviceTemplate = MitedexDeviceTemplate(
    deviceName = Constants.getString(R.string.mitedex_the_mclaren_nines_name),
    modelNumber = "1071482",
    supportedFeatures = listOf(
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
    minimumTransferFirmwareSupport = SemVer(
        major = 1,
        minor = 5,
        patch = 0
    ),
    minimumTransferFirmwareSupportFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    hasLeftAndRightVideoTriggers = true,
    videoTriggersFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    requiresMcuOffline = true,
    receivesMcuVersionString = true,
    variants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1071482",
            localizedModelName = MitedexLocalizedName(
                localizedNames = listOf(
                    LocalizedName(
                        string = Constants.getString(R.string.mitedex_the_mclaren_nines_name),
                        localization = Localization.EN,
                    ),
                ),
            ),
            color = MitedexColor(
                localizedColorName = MitedexLocalizedName(
                    localizedNames = listOf(
                        LocalizedName(
                            string = Constants.getString(R.string.color_matte_black),
                            localization = Localization.EN,
                        ),
                    ),
                ),
                r = 0.75f,
                g = 0.75f,
                b = 0.75f,
                a = 1f,
            ),
            deviceHeroImage = R.drawable.nines_mclaren_hero,
        ),
    ),
    localizedQuickStartPages = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                description = R.string.the_fives_quickstart_00,
                image = R.drawable.the_mcl_nines_quick_start_0,
                videoLink = R.string.the_fives_howto_video_setup,
                alt = R.string.the_fives_quickstart_alt_00,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_01,
                image = R.drawable.the_mcl_nines_quick_start_1,
                alt = R.string.the_fives_quickstart_alt_01,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_02,
                image = R.drawable.the_mcl_nines_quick_start_2,
                videoLink = R.string.the_fives_howto_video_hdmi,
                alt = R.string.the_fives_quickstart_alt_02,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_03,
                image = R.drawable.the_mcl_nines_quick_start_3,
                alt = R.string.the_fives_quickstart_alt_03,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_04,
                image = R.drawable.the_mcl_nines_quick_start_4,
                videoLink = R.string.the_fives_howto_video_usb,
                alt = R.string.the_fives_quickstart_alt_04,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_05,
                image = R.drawable.the_mcl_nines_quick_start_5,
                videoLink = R.string.the_fives_howto_video_turntable,
                alt = R.string.the_fives_quickstart_alt_05,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_06,
                image = R.drawable.the_mcl_nines_quick_start_6,
                videoLink = R.string.the_fives_howto_video_bluetooth,
                alt = R.string.the_fives_quickstart_alt_06,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_07,
                image = R.drawable.the_mcl_nines_quick_start_7,
                videoLink = R.string.the_fives_howto_video_sub,
                alt = R.string.the_fives_quickstart_alt_07,
            ),
            QuickStartPage(
                description = R.string.the_fives_quickstart_08,
                image = R.drawable.the_mcl_nines_quick_start_8,
                alt = R.string.the_mclaren_nines_quickstart_alt_08,
            ),
        ),
    ),
    howToVideos = mapOf(
        Localization.EN to listOf(
            HowToVideo(
                title = R.string.the_fives_howto_video_title_placement,
                videoUrl = R.string.the_fives_howto_video_placement,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_setup,
                videoUrl = R.string.the_fives_howto_video_setup,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_analog,
                videoUrl = R.string.the_fives_howto_video_analog,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_bluetooth,
                videoUrl = R.string.the_fives_howto_video_bluetooth,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_hdmi,
                videoUrl = R.string.the_fives_howto_video_hdmi,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_optical,
                videoUrl = R.string.the_fives_howto_video_optical,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_subwoofer,
                videoUrl = R.string.the_fives_howto_video_sub,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_turntable,
                videoUrl = R.string.the_fives_howto_video_turntable,
            ),
            HowToVideo(
                title = R.string.the_fives_howto_video_title_connect_usb,
                videoUrl = R.string.the_fives_howto_video_usb,
            )
        )
    ),
    faq = mapOf(
        Localization.EN to listOf(
            FaqItem(
                question = R.string.the_fives_faq_setup,
                link = "https://support.vendor.example/hc/en-us/articles/360042540191-The-Fives-Setup"
            ),
            FaqItem(
                question = R.string.the_fives_faq_select_source,
                link = "https://support.vendor.example/hc/en-us/articles/360042114572-The-Fives-Selecting-a-Source"
            ),
            FaqItem(
                question = R.string.the_fives_faq_connect_hdmi,
                link = "https://support.vendor.example/hc/en-us/articles/360043032612-The-Fives-Connecting-to-TV-through-HDMI-ARC-"
            ),
            FaqItem(
                question = R.string.the_fives_faq_connect_tv,
                link = "https://support.vendor.example/hc/en-us/articles/6237118043540"
            ),
            FaqItem(
                question = R.string.the_fives_faq_connect_computer,
                link = "https://support.vendor.example/hc/en-us/articles/6236982222612"
            ),
            FaqItem(
                question = R.string.the_fives_faq_connect_turntable,
                link = "https://support.vendor.example/hc/en-us/articles/6236683671188"
            ),
            FaqItem(
                question = R.string.the_fives_faq_bluetooth_pairing,
                link = "https://support.vendor.example/hc/en-us/articles/6236785865236"
            ),
            FaqItem(
                question = R.string.the_fives_faq_reconnect_to_bluetooth,
                link = "https://support.vendor.example/hc/en-us/articles/360043664131-The-Fives-Reconnecting-to-Bluetooth"
            ),
            FaqItem(
                question = R.string.the_fives_faq_connect_subwoofer,
                link = "https://support.vendor.example/hc/en-us/articles/360043664331-The-Fives-Connecting-a-Subwoofer"
            ),
            FaqItem(
                question = R.string.the_fives_faq_factory_reset,
                link = "https://support.vendor.example/hc/en-us/articles/6237173309844"
            ),
            FaqItem(
                question = R.string.the_fives_faq_enable_dynamic_eq,
                link = "https://support.vendor.example/hc/en-us/articles/360043666311-The-Fives-Enabling-Dynamic-Bass-EQ"
            ),
            FaqItem(
                question = R.string.the_fives_faq_what_is_dynamic_eq,
                link = "https://support.vendor.example/hc/en-us/articles/360043228032-The-Fives-What-is-Dynamic-Bass-EQ-"
            ),
            FaqItem(
                question = R.string.the_fives_faq_rc_functions,
                link = "https://support.vendor.example/hc/en-us/articles/6237057949076"
            ),
            FaqItem(
                question = R.string.the_fives_faq_rc_universal_codes,
                link = "https://support.vendor.example/hc/en-us/articles/360043230132-The-Fives-Universal-Remote-Codes"
            ),
            FaqItem(
                question = R.string.the_fives_faq_care_cleaning,
                link = "https://support.vendor.example/hc/en-us/articles/360042114812-The-Fives-Care-and-Cleaning"
            ),
            FaqItem(
                question = R.string.the_sevens_nines_faq_connect_mitedex,
                link = "https://support.vendor.example/hc/en-us/articles/6237242869780"
            ),
        ),
    ),
    manualUrl = "https://docs.vendor.example/Manuals/Speakers/TheNines-Manual-v2.pdf",
    deviceHeroImage = R.drawable.nines_mclaren_hero,
    deviceImage = R.drawable.nines_mclaren_hero,
    localizedSoftwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(
            image = R.drawable.the_fives_software_update,
            alt = R.string.the_fives_software_instruction_alt
        )
    ),
    localizedPairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            image = R.drawable.the_fives_setup,
            alt = R.string.the_mclaren_nines_pairing_help_alt
        )
    ),
    localizedMessageSelection = mapOf(
        Localization.EN to Constants.getString(R.string.message_selction_mclaren_nines)
    ),
    localizedPreUpdateInstruction = mapOf(
        Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)
    ),
    localizedMCUOfflineInstruction = mapOf(
        Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction)
    ),
)
