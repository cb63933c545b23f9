/*
 * Describes the Cinema 600 soundbar as one immutable MitedexDeviceTemplate, built once inside a
 * run block and exposed as a top-level read-only property. A few display strings are resolved to
 * text through Constants.getString while the template is built: the template name, the model
 * description, the colour name and the variant-selection message. Other text, the images and the
 * videos are stored as R.string or R.drawable resource ids. Every localized map and list is keyed
 * only by Localization.EN, so a Map.get for any other Localization returns null. Feature support
 * is declared as a flat list of feature types, each paired with two default-constructed SemVer
 * bounds.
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
 * The run block evaluates once, when this top-level property is initialized, and the same template
 * object is returned on every later read. The features list has 40 entries: thirty before the
 * blank line and ten after it. The single model variant repeats the base model number "1068777",
 * and one product drawable serves as the variant image, productImage and listImage. Minimum
 * firmware and software versions are both SemVer(0, 0, 0), with SEMANTIC version formats for each.
 * Both update kinds are marked as managed, and setup item display and registration are both off.
 */
val cinema600DeviceTemplate: MitedexDeviceTemplate = run {
    // This runs during initialization, so the stored name is whatever Constants.getString returns
    // at that moment. Because the property is never recomputed, later changes in that result do
    // not reach the template. Any exception thrown here escapes on the first access to
    // cinema600DeviceTemplate. The model description further down calls getString again with the
    // same resource id rather than reusing this local value.
    val cinema600Name = Constants.getString(R.string.cinema600_soundbar_name)

    // The quick start list holds ten pages. Four of them carry a third positional argument naming
    // a how-to video string: the HDMI, optical, Bluetooth and subwoofer-pairing videos. Those same
    // four video ids also appear among the six howToVideos entries, alongside the surround-pairing
    // and firmware videos, so renaming a video resource means updating both places. The variant
    // colour is black, with red, green and blue all 0.0f and alpha 1.0f. The faqItems list pairs
    // 23 question string ids, numbered 00 through 22, each with an article URL literal.
    MitedexDeviceTemplate(
        name = cinema600Name,
        baseModelNumber = "1068777",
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

            MitedexDeviceFeature(MitedexDeviceFeatureType.SOUND_ADJUSTMENTS, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.LOUD, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.HELP, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.SUBWOOFER, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.REMOTE, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.CHANNEL_LEVELS, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.GOOGLE_CAST, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.DISPLAY_LED_BRIGHTNESS, SemVer(), SemVer()),
            MitedexDeviceFeature(MitedexDeviceFeatureType.AIR_PLAY, SemVer(), SemVer()),
        ),
        category = MitedexDeviceCategory.Soundbar,
        minFirmwareVersion = SemVer(0, 0, 0),
        firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
        softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
        minimumSoftwareVersion = SemVer(0, 0, 0),
        isFirmwareUpdateManaged = true,
        isSoftwareUpdateManaged = true,
        isSetupItemDisplayRequired = false,
        hasRequiredRegistration = false,
        modelVariants = listOf(
            MitedexDeviceModelVariant(
                modelNumber = "1068777",
                modelDescription = MitedexLocalizedName(
                    listOf(
                        LocalizedName(Constants.getString(R.string.cinema600_soundbar_name), Localization.EN),
                    ),
                ),
                color = MitedexColor(
                    name = MitedexLocalizedName(
                        listOf(
                            LocalizedName(Constants.getString(R.string.color_black), Localization.EN),
                        ),
                    ),
                    red = 0.0f,
                    green = 0.0f,
                    blue = 0.0f,
                    alpha = 1.0f,
                ),
                productImage = R.drawable.cinema_600_product_image,
            ),
        ),
        manualUrl = "https://manuals.speakervendor.example/Cinema-600_Sound-Bar_Manual_v01.pdf",
        productImage = R.drawable.cinema_600_product_image,
        listImage = R.drawable.cinema_600_product_image,
        softwareInstructionImage = mapOf(
            Localization.EN to SoftwareInstructionImage(
                image = R.drawable.cinema_600_software_update,
                altText = R.string.cinema_600_software_instruction_alt,
            ),
        ),
        pairingHelpImage = mapOf(
            Localization.EN to PairingHelpImage(
                image = R.drawable.cinema_600_setup,
                altText = R.string.cinema_600_pairing_help_alt,
            ),
        ),
        deviceVariantSelectionMessage = mapOf(
            Localization.EN to Constants.getString(R.string.cinema_choose_soundbar),
        ),
        quickStartItems = mapOf(
            Localization.EN to listOf(
                QuickStartPage(
                    R.string.cinema_600_quickstart_00,
                    R.drawable.cinema_600_quick_start_0,
                    R.string.cinema_600_howto_video_hdmi_connection,
                    altText = R.string.cinema_600_quickstart_alt_00,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_01,
                    R.drawable.cinema_600_quick_start_1,
                    altText = R.string.cinema_600_quickstart_alt_01,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_02,
                    R.drawable.cinema_600_quick_start_2,
                    R.string.cinema_600_howto_video_optical_connection,
                    altText = R.string.cinema_600_quickstart_alt_02,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_03,
                    R.drawable.cinema_600_quick_start_3,
                    altText = R.string.cinema_600_quickstart_alt_03,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_04,
                    R.drawable.cinema_600_quick_start_4,
                    R.string.cinema_600_howto_video_bluetooth,
                    altText = R.string.cinema_600_quickstart_alt_04,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_05,
                    R.drawable.cinema_600_quick_start_5,
                    R.string.cinema_600_howto_video_pairing_subwoofer,
                    altText = R.string.cinema_600_quickstart_alt_05,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_06,
                    R.drawable.cinema_600_quick_start_6,
                    altText = R.string.cinema_600_quickstart_alt_06,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_07,
                    R.drawable.cinema_600_quick_start_7,
                    altText = R.string.cinema_600_quickstart_alt_07,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_08,
                    R.drawable.cinema_600_quick_start_8,
                    altText = R.string.cinema_600_quickstart_alt_08,
                ),
                QuickStartPage(
                    R.string.cinema_600_quickstart_09,
                    R.drawable.cinema_600_quick_start_9,
                    altText = R.string.cinema_600_quickstart_alt_09,
                ),
            ),
        ),
        howToVideos = mapOf(
            Localization.EN to listOf(
                HowToVideo(R.string.cinema_600_howto_video_title_00, R.string.cinema_600_howto_video_pairing_surrounds),
                HowToVideo(R.string.cinema_600_howto_video_title_01, R.string.cinema_600_howto_video_pairing_subwoofer),
                HowToVideo(R.string.cinema_600_howto_video_title_02, R.string.cinema_600_howto_video_hdmi_connection),
                HowToVideo(R.string.cinema_600_howto_video_title_03, R.string.cinema_600_howto_video_bluetooth),
                HowToVideo(R.string.cinema_600_howto_video_title_04, R.string.cinema_600_howto_video_optical_connection),
                HowToVideo(R.string.cinema_600_howto_video_title_05, R.string.cinema_600_howto_video_firmware),
            ),
        ),
        faqItems = mapOf(
            Localization.EN to listOf(
                FaqItem(
                    R.string.cinema_600_faq_00,
                    "https://help.speakervendor.example/hc/en-us/articles/360045364412-Cinema-600-Subwoofer-Placement",
                ),
                FaqItem(
                    R.string.cinema_600_faq_01,
                    "https://help.speakervendor.example/hc/en-us/articles/360045458212-Cinema-600-Turning-the-LED-Indicator-On-Off",
                ),
                FaqItem(
                    R.string.cinema_600_faq_02,
                    "https://help.speakervendor.example/hc/en-us/articles/360045477692-Cinema-600-Turning-Virtual-Surround-Sound-On-Off",
                ),
                FaqItem(
                    R.string.cinema_600_faq_03,
                    "https://help.speakervendor.example/hc/en-us/articles/360045495192-Cinema-600-Surround-Sound-Level-Adjustment-with-Surround-3-s",
                ),
                FaqItem(
                    R.string.cinema_600_faq_04,
                    "https://help.speakervendor.example/hc/en-us/articles/360045884351-Cinema-600-Dialog-Mode-Selection",
                ),
                FaqItem(
                    R.string.cinema_600_faq_05,
                    "https://help.speakervendor.example/hc/en-us/articles/360045469872-Cinema-600-Reconnecting-to-Bluetooth",
                ),
                FaqItem(
                    R.string.cinema_600_faq_06,
                    "https://help.speakervendor.example/hc/en-us/articles/360045365872-Cinema-600-Reconnecting-the-Subwoofer",
                ),
                FaqItem(
                    R.string.cinema_600_faq_07,
                    "https://help.speakervendor.example/hc/en-us/articles/360045496992-Cinema-600-Care-and-Cleaning",
                ),
                FaqItem(
                    R.string.cinema_600_faq_08,
                    "https://help.speakervendor.example/hc/en-us/articles/360045351332-Cinema-600-TV-Mounting",
                ),
                FaqItem(
                    R.string.cinema_600_faq_09,
                    "https://help.speakervendor.example/hc/en-us/articles/360045349352-Cinema-600-Direct-Wall-Mounting",
                ),
                FaqItem(
                    R.string.cinema_600_faq_10,
                    "https://help.speakervendor.example/hc/en-us/articles/360045769211-Cinema-600-Display-and-Controls",
                ),
                FaqItem(
                    R.string.cinema_600_faq_11,
                    "https://help.speakervendor.example/hc/en-us/articles/360045924791-Cinema-600-Factory-Reset",
                ),
                FaqItem(
                    R.string.cinema_600_faq_12,
                    "https://help.speakervendor.example/hc/en-us/articles/360045784511-Cinema-600-HDMI-ARC",
                ),
                FaqItem(
                    R.string.cinema_600_faq_13,
                    "https://help.speakervendor.example/hc/en-us/articles/360045784851-Cinema-600-Connecting-with-Digital-Optical",
                ),
                FaqItem(
                    R.string.cinema_600_faq_14,
                    "https://help.speakervendor.example/hc/en-us/articles/360045363212-Cinema-600-Connecting-with-Analog",
                ),
                FaqItem(
                    R.string.cinema_600_faq_15,
                    "https://help.speakervendor.example/hc/en-us/articles/360045923791-Cinema-600-Adjusting-Surround-Sound-Independently-on-Surround-3-s",
                ),
                FaqItem(
                    R.string.cinema_600_faq_16,
                    "https://help.speakervendor.example/hc/en-us/articles/360045365772-Cinema-600-Subwoofer-Wireless-Connection",
                ),
                FaqItem(
                    R.string.cinema_600_faq_17,
                    "https://help.speakervendor.example/hc/en-us/articles/360045896751-Cinema-600-Bluetooth-Pairing",
                ),
                FaqItem(
                    R.string.cinema_600_faq_18,
                    "https://help.speakervendor.example/hc/en-us/articles/360045496472-Cinema-600-Remote-Control-Codes",
                ),
                FaqItem(
                    R.string.cinema_600_faq_19,
                    "https://help.speakervendor.example/hc/en-us/articles/360045369432-Cinema-600-Remote-Control-Functions",
                ),
                FaqItem(
                    R.string.cinema_600_faq_20,
                    "https://help.speakervendor.example/hc/en-us/articles/360045496112-Cinema-600-TV-Remote-Programming",
                ),
                FaqItem(
                    R.string.cinema_600_faq_21,
                    "https://help.speakervendor.example/hc/en-us/articles/360045924771-Cinema-600-Pairing-the-Surround-3-s",
                ),
                FaqItem(
                    R.string.cinema_600_faq_22,
                    "https://help.speakervendor.example/hc/en-us/articles/360045884131-Cinema-600-Sound-Modes",
                ),
            ),
        ),
    )
}
