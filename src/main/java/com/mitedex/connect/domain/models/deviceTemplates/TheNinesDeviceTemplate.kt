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

val TheNinesDeviceTemplate = MitedexDeviceTemplate(
    deviceName = Constants.getString(R.string.mitedex_the_nines_name),
    deviceSku = "1071200",
    firmwareCategory = MitedexDeviceCategory.PoweredSpeaker,
    minimumMcuVersion = SemVer(1, 5, 0),
    mcuVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    supportsNewFirmware = true,
    dspVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    supportsSubwoofer = true,
    supportsFactoryReset = true,
    supportedFeaturesMap = listOf(
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.ADJUST_SOUND,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MUTE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_INCREMENT,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_DECREMENT,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BASS,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MID,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TREBLE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.NIGHT_MODE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.VOCAL_MODE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.POST_PROCESSING_MODE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BOUNDRY_GAIN,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SUB_TOGGLE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_BIQUAD,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_BIQUAD,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQ_MODES,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.INPUT,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PINK_NOISE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SINE_GENERATOR,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LED_MODE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RESET_SYSTEM,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUDIO_INPUT,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_FILE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_STATUS,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.APPLY_STATUS,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DFU_SERVICE,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DEVICE_NAME,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUTO_POWER,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TOGGLE_POWER,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LOUD,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DYNAMIC_BASS,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQUALIZER,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.HELP,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SUBWOOFER,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FACTORY_RESET,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DSP_VERSION,
            minimumDspVersion = SemVer(),
            minimumDspMasterVersion = SemVer()
        )
    ),
    availableModels = listOf(
        MitedexDeviceModelVariant(
            sku = "1071200",
            modelName = MitedexLocalizedName(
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
            imageRes = R.drawable.the_nines_black_hero
        ),
        MitedexDeviceModelVariant(
            sku = "1071201",
            modelName = MitedexLocalizedName(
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
            imageRes = R.drawable.the_nines_walnut_hero
        )
    ),
    faqList = mapOf(
        com.mitedex.connect.domain.models.Localization.EN to listOf(
            FaqItem(
                titleRes = R.string.the_fives_faq_setup,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360042540191-The-Fives-Setup"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_select_source,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360042114572-The-Fives-Selecting-a-Source"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_connect_hdmi,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360043032612-The-Fives-Connecting-to-TV-through-HDMI-ARC-"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_connect_tv,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6237118043540"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_connect_computer,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6236982222612"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_connect_turntable,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6236683671188"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_bluetooth_pairing,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6236785865236"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_reconnect_to_bluetooth,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360043664131-The-Fives-Reconnecting-to-Bluetooth"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_connect_subwoofer,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360043664331-The-Fives-Connecting-a-Subwoofer"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_factory_reset,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6237173309844"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_enable_dynamic_eq,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360043666311-The-Fives-Enabling-Dynamic-Bass-EQ"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_what_is_dynamic_eq,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360043228032-The-Fives-What-is-Dynamic-Bass-EQ-"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_rc_functions,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6237057949076"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_rc_universal_codes,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360043230132-The-Fives-Universal-Remote-Codes"
            ),
            FaqItem(
                titleRes = R.string.the_fives_faq_care_cleaning,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/360042114812-The-Fives-Care-and-Cleaning"
            ),
            FaqItem(
                titleRes = R.string.the_sevens_nines_faq_connect_mitedex,
                articleUrl = "https://support.vendor.example/hc/en-us/articles/6237242869780"
            ),
        )
    ),
    howToVideoMap = mapOf(
        com.mitedex.connect.domain.models.Localization.EN to listOf(
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_placement,
                videoUrlRes = R.string.the_fives_howto_video_placement
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_setup,
                videoUrlRes = R.string.the_fives_howto_video_setup
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_analog,
                videoUrlRes = R.string.the_fives_howto_video_analog
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_bluetooth,
                videoUrlRes = R.string.the_fives_howto_video_bluetooth
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_hdmi,
                videoUrlRes = R.string.the_fives_howto_video_hdmi
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_optical,
                videoUrlRes = R.string.the_fives_howto_video_optical
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_subwoofer,
                videoUrlRes = R.string.the_fives_howto_video_sub
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_turntable,
                videoUrlRes = R.string.the_fives_howto_video_turntable
            ),
            HowToVideo(
                titleRes = R.string.the_fives_howto_video_title_connect_usb,
                videoUrlRes = R.string.the_fives_howto_video_usb
            )
        )
    ),
    quickStartMap = mapOf(
        com.mitedex.connect.domain.models.Localization.EN to listOf(
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_00,
                imageRes = R.drawable.the_nines_quick_start_0,
                videoUrlRes = R.string.the_fives_howto_video_setup,
                textAltRes = R.string.the_fives_quickstart_alt_00
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_01,
                imageRes = R.drawable.the_nines_quick_start_1,
                textAltRes = R.string.the_fives_quickstart_alt_01
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_02,
                imageRes = R.drawable.the_nines_quick_start_2,
                videoUrlRes = R.string.the_fives_howto_video_hdmi,
                textAltRes = R.string.the_fives_quickstart_alt_02
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_03,
                imageRes = R.drawable.the_nines_quick_start_3,
                textAltRes = R.string.the_fives_quickstart_alt_03
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_04,
                imageRes = R.drawable.the_nines_quick_start_4,
                videoUrlRes = R.string.the_fives_howto_video_usb,
                textAltRes = R.string.the_fives_quickstart_alt_04
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_05,
                imageRes = R.drawable.the_nines_quick_start_5,
                videoUrlRes = R.string.the_fives_howto_video_turntable,
                textAltRes = R.string.the_fives_quickstart_alt_05
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_06,
                imageRes = R.drawable.the_nines_quick_start_6,
                videoUrlRes = R.string.the_fives_howto_video_bluetooth,
                textAltRes = R.string.the_fives_quickstart_alt_06
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_07,
                imageRes = R.drawable.the_nines_quick_start_7,
                videoUrlRes = R.string.the_fives_howto_video_sub,
                textAltRes = R.string.the_fives_quickstart_alt_07
            ),
            QuickStartPage(
                textRes = R.string.the_fives_quickstart_08,
                imageRes = R.drawable.the_nines_quick_start_8,
                textAltRes = R.string.the_nines_quickstart_alt_08
            )
        )
    ),
    softwareInstructionsUrl = "https://docs.vendor.example/Manuals/Speakers/TheNines-Manual-v2.pdf",
    softwareUpdateImage = R.drawable.the_nines_black_hero,
    softwareInstructionImage = R.drawable.the_nines_black_hero,
    softwareInstructionImageMap = mapOf(
        Localization.EN to SoftwareInstructionImage(
            R.drawable.the_fives_software_update,
            R.string.the_fives_software_instruction_alt
        )
    ),
    pairingInstructionImageMap = mapOf(
        Localization.EN to PairingHelpImage(
            R.drawable.the_fives_setup,
            R.string.the_nines_pairing_help_alt
        )
    ),
    deviceSelectionMessageMap = mapOf(Localization.EN to Constants.getString(R.string.message_selction_nines)),
    preupdateInstructionMap = mapOf(Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)),
    mcuofflineInstructionMap = mapOf(Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction))
)
