/*
 * Builds one fixed, read-only soundbar description as a single MitedexDeviceTemplate value,
 * entirely from literal arguments. The value bundles the device's feature list, minimum firmware
 * and software versions, update and connection flags, one model variant, images, quick-start
 * pages, FAQ links and a manual link. Nothing in it is computed from input. The text-valued fields
 * are resolved through Constants.getString, and the other localized content is keyed only by
 * Localization.EN. A lookup with any other Localization therefore finds no entry in these maps.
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
 * The three Constants.getString calls (the template name, the variant description and the color
 * name) run once, when this top-level property is first initialized, so that text stays fixed for
 * the rest of the process. The other text, images and quick-start entries are stored as resource
 * IDs and resolved later by whatever reads them. baseModelNumber is the same "1070107" as the only
 * model variant. The variant color uses float channels, so 0f, 0f, 0f with alpha 1f is opaque
 * black. Every localized map, and the quick-start and FAQ lists, is keyed only by EN, and
 * howToVideos is empty.
 */
val cinema700DeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.cinema700_soundbar_name),
    baseModelNumber = "1070107",
    features = listOf(
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.NETWORK_CONNECTION,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
            false
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AMAZON_ALEXA,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SPOTIFY,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.ADJUST_SOUND,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MUTE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_INCREMENT,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_DECREMENT,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BASS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MID,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TREBLE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.NIGHT_MODE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.VOCAL_MODE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.POST_PROCESSING_MODE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BOUNDRY_GAIN,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SUB_TOGGLE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_BIQUAD,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_BIQUAD,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQ_MODES,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.INPUT,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PINK_NOISE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SINE_GENERATOR,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LED_MODE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RESET_SYSTEM,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUDIO_INPUT,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_FILE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_STATUS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.APPLY_STATUS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DFU_SERVICE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DEVICE_NAME,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUTO_POWER,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LOUD,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQUALIZER,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.HELP,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SUBWOOFER,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FACTORY_RESET,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.REMOTE,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_LEVELS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.GOOGLE_CAST,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DISPLAY_LED_BRIGHTNESS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AIR_PLAY,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
    ),
    category = MitedexDeviceCategory.Soundbar,
    minFirmwareVersion = SemVer(0, 0, 0),
    minimumSoftwareVersion = SemVer(0, 0, 0),
    isFirmwareUpdateManaged = false,
    isSoftwareUpdateManaged = false,
    isNetworkPrimaryConnection = true,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1070107",
            modelDescription = MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.cinema700_soundbar_name),
                        localization = Localization.EN,
                    ),
                ),
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_black),
                            localization = Localization.EN,
                        ),
                    ),
                ),
                red = 0f,
                green = 0f,
                blue = 0f,
                alpha = 1f,
            ),
            productImage = R.drawable.cinema_700_product_image,
        ),
    ),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    productImage = R.drawable.cinema_700_product_image,
    listImage = R.drawable.cinema_700_product_image,
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            image = R.drawable.cinema_800_setup,
            altText = R.string.cinema_800_pairing_help_alt,
        ),
    ),
    softwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(
            image = -0x1,
            altText = -0x1,
        ),
    ),
    deviceVariantSelectionMessage = mapOf(
        Localization.EN to Constants.getString(R.string.cinema_choose_soundbar),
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
                url = "https://support.vendor.example/hc/en-us/articles/4403887324692",
            ),
            FaqItem(
                title = R.string.cinema_bar_faq_no_audio_over_hdmi,
                url = "https://support.vendor.example/hc/en-us/articles/9365598135572",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_01,
                url = "https://support.vendor.example/hc/en-us/articles/4403894531220",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_02,
                url = "https://support.vendor.example/hc/en-us/articles/4403887026708",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_03,
                url = "https://support.vendor.example/hc/en-us/articles/4403896563220",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_04,
                url = "https://support.vendor.example/hc/en-us/articles/4403902607380",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_05,
                url = "https://support.vendor.example/hc/en-us/articles/4403902735764",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_06,
                url = "https://support.vendor.example/hc/en-us/articles/4403887100180",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_07,
                url = "https://support.vendor.example/hc/en-us/articles/4403902596500",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_08,
                url = "https://support.vendor.example/hc/en-us/articles/4403894606356",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_09,
                url = "https://support.vendor.example/hc/en-us/articles/4403902476820",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_10,
                url = "https://support.vendor.example/hc/en-us/articles/4403887598356",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_11,
                url = "https://support.vendor.example/hc/en-us/articles/4403887404564",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_12,
                url = "https://support.vendor.example/hc/en-us/articles/4403894092180",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_13,
                url = "https://support.vendor.example/hc/en-us/articles/4403886783508",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_14,
                url = "https://support.vendor.example/hc/en-us/articles/4403895781780",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_15,
                url = "https://support.vendor.example/hc/en-us/articles/4403886848916",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_16,
                url = "https://support.vendor.example/hc/en-us/articles/4403886656020",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_17,
                url = "https://support.vendor.example/hc/en-us/articles/4403894357780",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_18,
                url = "https://support.vendor.example/hc/en-us/articles/4403886742804",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_19,
                url = "https://support.vendor.example/hc/en-us/articles/4403887257620",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_20,
                url = "https://support.vendor.example/hc/en-us/articles/4403894068628",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_21,
                url = "https://support.vendor.example/hc/en-us/articles/4403893935508",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_22,
                url = "https://support.vendor.example/hc/en-us/articles/4403887139988",
            ),
            FaqItem(
                title = R.string.cinema_800_faq_23,
                url = "https://support.vendor.example/hc/en-us/articles/4403886692244",
            ),
        ),
    ),
    manualUrl = "https://manuals.vendor.example/Manuals/SoundBars/Cinema-700_Sound-Bar_Manual_v06.pdf",
)
