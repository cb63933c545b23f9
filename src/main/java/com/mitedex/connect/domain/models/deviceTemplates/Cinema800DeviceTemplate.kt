/*
 * Builds one read-only device template for a soundbar as a single top-level value, covering its
 * feature list, firmware and software version rules, two model variants, images and English-only
 * help content. Kotlin initializes the value once, when the file's class first loads, so every
 * Constants.getString call here runs at that moment and its result is fixed into the template.
 * Feature, quick-start and FAQ lists keep the order written here. Every localized map, and every
 * MitedexLocalizedName, holds just one entry, for Localization.EN. No other locale has any
 * content.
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
 * Only the first feature passes a fourth positional argument, false, while the other 45 rely on
 * its default, and every feature passes two no-argument SemVer values. Minimum firmware and
 * software are both 0.0.0. baseModelNumber, productImage and listImage repeat the first variant's
 * model number and image. The two variants share one color name and the same four float
 * components, and differ only in model number, description string and image. Quick-start holds 13
 * pages whose title, image and alt-text suffixes run 0 to 12 in step. The FAQ holds 25 entries,
 * and howToVideos is empty.
 */
val cinema800DeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.cinema800_soundbar_name),
    baseModelNumber = "1067539",
    features = listOf(
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.NETWORK_CONNECTION, SemVer(), SemVer(), false),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.AMAZON_ALEXA, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SPOTIFY, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.ADJUST_SOUND, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MASTER_VOLUME, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MUTE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_VOLUME, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRACK_INCREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRACK_DECREMENT, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.BASS, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MID, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TREBLE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.NIGHT_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.VOCAL_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.POST_PROCESSING_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.BOUNDRY_GAIN, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SUB_TOGGLE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_BIQUAD, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.MASTER_BIQUAD, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.EQ_MODES, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.INPUT, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.PINK_NOISE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SINE_GENERATOR, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.LED_MODE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.RESET_SYSTEM, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.AUDIO_INPUT, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRANSFER_FILE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.TRANSFER_STATUS, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.APPLY_STATUS, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DFU_SERVICE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DEVICE_NAME, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.AUTO_POWER, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.LOUD, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.HELP, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.SUBWOOFER, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.FACTORY_RESET, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.REMOTE, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.CHANNEL_LEVELS, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.GOOGLE_CAST, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.DISPLAY_LED_BRIGHTNESS, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.AIR_PLAY, SemVer(), SemVer()),
    ),
    category = MitedexDeviceCategory.Soundbar,
    minFirmwareVersion = SemVer(0, 0, 0),
    minimumSoftwareVersion = SemVer(0, 0, 0),
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1067539",
            color = MitedexColor(
                name = MitedexLocalizedName(
                    names = listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_black),
                            localization = Localization.EN
                        ),
                    )
                ),
                0f, 0f, 0f, 1f,
            ),
            modelDescription = MitedexLocalizedName(
                names = listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.cinema800_soundbar_name),
                        localization = Localization.EN
                    ),
                )
            ),
            productImage = R.drawable.cinema_800_product_image,
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069454",
            color = MitedexColor(
                name = MitedexLocalizedName(
                    names = listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_black),
                            localization = Localization.EN
                        ),
                    )
                ),
                0f, 0f, 0f, 1f,
            ),
            modelDescription = MitedexLocalizedName(
                names = listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.cinema800_5_1_soundbar_name),
                        localization = Localization.EN,
                    ),
                ),
            ),
            productImage = R.drawable.cinema_800_product_image_5_1,
        ),
    ),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = false,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isSoftwareUpdateManaged = false,
    isNetworkPrimaryConnection = true,

    productImage = R.drawable.cinema_800_product_image,
    listImage = R.drawable.cinema_800_product_image,

    softwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(image = -1, altText = -1)
    ),
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            image = R.drawable.cinema_800_setup,
            altText = R.string.cinema_800_pairing_help_alt,
        )
    ),
    deviceVariantSelectionMessage = mapOf(
        Localization.EN to Constants.getString(R.string.cinema_choose_soundbar)
    ),
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                title = R.string.cinema_800_quickstart_00,
                image = R.drawable.cinema_800_quickstart_0,
                altText = R.string.cinema_800_quickstart_alt_00,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_01,
                image = R.drawable.cinema_800_quickstart_1,
                altText = R.string.cinema_800_quickstart_alt_01,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_02,
                image = R.drawable.cinema_800_quickstart_2,
                altText = R.string.cinema_800_quickstart_alt_02,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_03,
                image = R.drawable.cinema_800_quickstart_3,
                altText = R.string.cinema_800_quickstart_alt_03,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_04,
                image = R.drawable.cinema_800_quickstart_4,
                altText = R.string.cinema_800_quickstart_alt_04,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_05,
                image = R.drawable.cinema_800_quickstart_5,
                altText = R.string.cinema_800_quickstart_alt_05,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_06,
                image = R.drawable.cinema_800_quickstart_6,
                altText = R.string.cinema_800_quickstart_alt_06,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_07,
                image = R.drawable.cinema_800_quickstart_7,
                altText = R.string.cinema_800_quickstart_alt_07,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_08,
                image = R.drawable.cinema_800_quickstart_8,
                altText = R.string.cinema_800_quickstart_alt_08,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_09,
                image = R.drawable.cinema_800_quickstart_9,
                altText = R.string.cinema_800_quickstart_alt_09,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_10,
                image = R.drawable.cinema_800_quickstart_10,
                altText = R.string.cinema_800_quickstart_alt_10,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_11,
                image = R.drawable.cinema_800_quickstart_11,
                altText = R.string.cinema_800_quickstart_alt_11,
            ),
            QuickStartPage(
                title = R.string.cinema_800_quickstart_12,
                image = R.drawable.cinema_800_quickstart_12,
                altText = R.string.cinema_800_quickstart_alt_12,
            ),
        ),
    ),
    howToVideos = emptyMap(),
    faqItems = mapOf(
        Localization.EN to listOf(
            FaqItem(
                title = R.string.cinema_800_faq_00,
                url = "https://support.example/hc/en-us/articles/360051706791-Cinema-800-Connecting-via-HDMI-ARC",
            ),
            FaqItem(
                title = R.string.cinema_bar_faq_no_audio_over_hdmi,
                url = "https://support.example/hc/en-us/articles/9365321281940",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_01,
                url = "https://support.example/hc/en-us/articles/360051244872-Cinema-800-Connecting-via-Digital-Optical",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_02,
                url = "https://support.example/hc/en-us/articles/360051244952-Cinema-800-Connecting-via-Analog",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_03,
                url = "https://support.example/hc/en-us/articles/360051707051-Cinema-800-Connecting-External-HDMI-Sources-Through-Sound-Bar",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_04,
                url = "https://support.example/hc/en-us/articles/360051245112-Cinema-800-Connecting-External-HDMI-Sources-Through-TV",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_05,
                url = "https://support.example/hc/en-us/articles/360051707151-Cinema-800-Connecting-External-Audio-via-Digital-Optical",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_06,
                url = "https://support.example/hc/en-us/articles/360051707211-Cinema-800-Connecting-External-Audio-via-Analog",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_07,
                url = "https://support.example/hc/en-us/articles/360051707291-Cinema-800-Connecting-to-Network-via-Ethernet",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_08,
                url = "https://support.example/hc/en-us/articles/360051707451-Cinema-800-Connecting-to-Network-via-WPS",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_09,
                url = "https://support.example/hc/en-us/articles/360051711251-Cinema-800-Connecting-to-Connect-App",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_10,
                url = "https://support.example/hc/en-us/articles/360051249692-Cinema-800-Connecting-to-Amazon-Alexa",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_11,
                url = "https://support.example/hc/en-us/articles/360051711371-Cinema-800-Connecting-to-Google-Cast",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_12,
                url = "https://support.example/hc/en-us/articles/360051705271-Cinema-800-Subwoofer-Wireless-Connection",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_13,
                url = "https://support.example/hc/en-us/articles/360051243992-Cinema-800-Subwoofer-Reconnect",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_14,
                url = "https://support.example/hc/en-us/articles/360051244052-Cinema-800-Connecting-a-Wired-Subwoofer",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_15,
                url = "https://support.example/hc/en-us/articles/360051706611-Cinema-800-LED-On-Off",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_16,
                url = "https://support.example/hc/en-us/articles/360051244512-Cinema-800-Remote",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_17,
                url = "https://support.example/hc/en-us/articles/360051245432-Cinema-800-Decoding-and-Playback-Modes",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_18,
                url = "https://support.example/hc/en-us/articles/360051707551-Cinema-800-LED-Display",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_19,
                url = "https://support.example/hc/en-us/articles/360051707591-Cinema-800-Adjusting-Subwoofer-Level",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_20,
                url = "https://support.example/hc/en-us/articles/360051707671-Cinema-800-Surround-Level-Adjustment",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_21,
                url = "https://support.example/hc/en-us/articles/360051707811-Cinema-800-Night-Dialogue-Mode",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_22,
                url = "https://support.example/hc/en-us/articles/360051707911-Cinema-800-Special-Operating-Modes",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_23,
                url = "https://support.example/hc/en-us/articles/360051245932-Cinema-800-Factory-Reset",
            ),
        ),
    ),
    manualUrl = "https://docs.example/Manuals/SoundBars/Cinema-800_Sound-Bar_Manual.pdf",
)
