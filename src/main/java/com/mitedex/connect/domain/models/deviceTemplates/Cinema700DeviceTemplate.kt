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

val Cinema700DeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.cinema700_soundbar_name),
    deviceId = "1070107",
    features = listOf(
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.NETWORK_CONNECTION,
            minVersion = SemVer(),
            maxVersion = SemVer(),
            false
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.AMAZON_ALEXA,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.SPOTIFY,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.ADJUST_SOUND,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.MASTER_VOLUME,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.MUTE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.CHANNEL_VOLUME,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.TRACK_INCREMENT,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.TRACK_DECREMENT,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.BASS,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.MID,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.TREBLE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.NIGHT_MODE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.VOCAL_MODE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.POST_PROCESSING_MODE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.BOUNDRY_GAIN,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.SUB_TOGGLE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.CHANNEL_BIQUAD,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.MASTER_BIQUAD,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.EQ_MODES,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.INPUT,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.PINK_NOISE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.SINE_GENERATOR,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.LED_MODE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.RESET_SYSTEM,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.AUDIO_INPUT,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.TRANSFER_FILE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.TRANSFER_STATUS,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.APPLY_STATUS,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.DFU_SERVICE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.DEVICE_NAME,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.AUTO_POWER,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.LOUD,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.EQUALIZER,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.HELP,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.SUBWOOFER,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.FACTORY_RESET,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.REMOTE,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.CHANNEL_LEVELS,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.GOOGLE_CAST,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.DISPLAY_LED_BRIGHTNESS,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
        MitedexDeviceFeature(
            featureType = MitedexDeviceFeatureType.AIR_PLAY,
            minVersion = SemVer(),
            maxVersion = SemVer()
        ),
    ),
    category = MitedexDeviceCategory.Soundbar,
    minFirmwareVersion = SemVer(0, 0, 0),
    maxFirmwareVersion = SemVer(0, 0, 0),
    isLegacyDevice = false,
    isTrueWireless = false,
    isWifiDevice = true,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            deviceId = "1070107",
            names = MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.cinema700_soundbar_name),
                        language = Localization.EN,
                    ),
                ),
            ),
            color = MitedexColor(
                names = MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_black),
                            language = Localization.EN,
                        ),
                    ),
                ),
                red = 0f,
                green = 0f,
                blue = 0f,
                alpha = 1f,
            ),
            productImageDrawableRes = R.drawable.cinema_700_product_image,
        ),
    ),
    minFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    maxFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    productImageDrawableRes = R.drawable.cinema_700_product_image,
    setupInstructionsImageDrawableRes = R.drawable.cinema_700_product_image,
    pairingHelpImages = mapOf(
        Localization.EN to PairingHelpImage(
            drawableRes = R.drawable.cinema_800_setup,
            contentDescriptionRes = R.string.cinema_800_pairing_help_alt,
        ),
    ),
    softwareInstructionImages = mapOf(
        Localization.EN to SoftwareInstructionImage(
            partner = -0x1,
            customer = -0x1,
        ),
    ),
    chooseSoundbarHints = mapOf(
        Localization.EN to Constants.getString(R.string.cinema_choose_soundbar),
    ),
    quickStartPages = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_00,
                drawableRes = R.drawable.cinema_800_quickstart_0,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_00,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_01,
                drawableRes = R.drawable.cinema_800_quickstart_1,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_01,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_02,
                drawableRes = R.drawable.cinema_800_quickstart_2,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_02,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_03,
                drawableRes = R.drawable.cinema_800_quickstart_3,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_03,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_04,
                drawableRes = R.drawable.cinema_800_quickstart_4,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_04,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_05,
                drawableRes = R.drawable.cinema_800_quickstart_5,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_05,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_06,
                drawableRes = R.drawable.cinema_800_quickstart_6,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_06,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_07,
                drawableRes = R.drawable.cinema_800_quickstart_7,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_07,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_08,
                drawableRes = R.drawable.cinema_800_quickstart_8,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_08,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_09,
                drawableRes = R.drawable.cinema_800_quickstart_9,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_09,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_10,
                drawableRes = R.drawable.cinema_800_quickstart_10,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_10,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_11,
                drawableRes = R.drawable.cinema_800_quickstart_11,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_11,
            ),
            QuickStartPage(
                pageName = R.string.cinema_800_quickstart_12,
                drawableRes = R.drawable.cinema_800_quickstart_12,
                contentDescriptionRes = R.string.cinema_800_quickstart_alt_12,
            ),
        ),
    ),
    onboardingPages = emptyMap(),
    faqItems = mapOf(
        Localization.EN to listOf(
            FaqItem(
                questionRes = R.string.cinema_800_faq_00,
                url = "https://support.vendor.example/hc/en-us/articles/4403887324692",
            ),
            FaqItem(
                questionRes = R.string.cinema_bar_faq_no_audio_over_hdmi,
                url = "https://support.vendor.example/hc/en-us/articles/9365598135572",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_01,
                url = "https://support.vendor.example/hc/en-us/articles/4403894531220",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_02,
                url = "https://support.vendor.example/hc/en-us/articles/4403887026708",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_03,
                url = "https://support.vendor.example/hc/en-us/articles/4403896563220",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_04,
                url = "https://support.vendor.example/hc/en-us/articles/4403902607380",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_05,
                url = "https://support.vendor.example/hc/en-us/articles/4403902735764",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_06,
                url = "https://support.vendor.example/hc/en-us/articles/4403887100180",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_07,
                url = "https://support.vendor.example/hc/en-us/articles/4403902596500",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_08,
                url = "https://support.vendor.example/hc/en-us/articles/4403894606356",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_09,
                url = "https://support.vendor.example/hc/en-us/articles/4403902476820",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_10,
                url = "https://support.vendor.example/hc/en-us/articles/4403887598356",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_11,
                url = "https://support.vendor.example/hc/en-us/articles/4403887404564",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_12,
                url = "https://support.vendor.example/hc/en-us/articles/4403894092180",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_13,
                url = "https://support.vendor.example/hc/en-us/articles/4403886783508",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_14,
                url = "https://support.vendor.example/hc/en-us/articles/4403895781780",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_15,
                url = "https://support.vendor.example/hc/en-us/articles/4403886848916",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_16,
                url = "https://support.vendor.example/hc/en-us/articles/4403886656020",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_17,
                url = "https://support.vendor.example/hc/en-us/articles/4403894357780",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_18,
                url = "https://support.vendor.example/hc/en-us/articles/4403886742804",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_19,
                url = "https://support.vendor.example/hc/en-us/articles/4403887257620",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_20,
                url = "https://support.vendor.example/hc/en-us/articles/4403894068628",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_21,
                url = "https://support.vendor.example/hc/en-us/articles/4403893935508",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_22,
                url = "https://support.vendor.example/hc/en-us/articles/4403887139988",
            ),
            FaqItem(
                questionRes = R.string.cinema_800_faq_23,
                url = "https://support.vendor.example/hc/en-us/articles/4403886692244",
            ),
        ),
    ),
    manualUrl = "https://manuals.vendor.example/Manuals/SoundBars/Cinema-700_Sound-Bar_Manual_v06.pdf",
)
