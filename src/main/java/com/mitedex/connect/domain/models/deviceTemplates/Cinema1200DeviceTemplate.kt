/*
 * Builds one fixed device template for a soundbar model and exposes the same object through a
 * top-level property and a plain getter function. The template gathers the model's data in one
 * constructor call: display name, supported feature types, category, version settings, one model
 * variant with color and image, English quick start pages, FAQ entries with article links, a
 * manual link, images, pairing help and a variant selection prompt. Because the value is a
 * top-level property, it is built once, when the file's JVM class is first initialized. The
 * Constants.getString calls inside it run at that moment, so whatever they rely on must be ready
 * before the template is first touched.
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
import com.mitedex.connect.domain.utils.SemVer

/**
 * Renames the JVM getter of this property to cinema1200DeviceTemplate(). Without the rename,
 * Kotlin would generate getCinema1200DeviceTemplate(), which has the same JVM signature as the
 * function below, and compilation would fail with a platform declaration clash. The feature list
 * holds 46 entries. Only the first entry passes an explicit fourth argument, false, and the rest
 * take the constructor default. Every localized map here has only a Localization.EN key, so a
 * lookup for any other localization finds no entry. Each of the 13 quick start pages uses the same
 * suffix for its text, drawable and alt text.
 */
@get:JvmName("cinema1200DeviceTemplate")
val cinema1200DeviceTemplate = MitedexDeviceTemplate(
    Constants.getString(R.string.cinema1200_soundbar_name),
    "1067536",
    listOf(
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.NETWORK_CONNECTION,
            SemVer(),
            SemVer(),
            false
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.AMAZON_ALEXA,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.SPOTIFY,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.ADJUST_SOUND,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.MASTER_VOLUME,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.MUTE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.CHANNEL_VOLUME,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.TRACK_INCREMENT,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.TRACK_DECREMENT,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.BASS,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.MID,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.TREBLE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.NIGHT_MODE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.VOCAL_MODE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.POST_PROCESSING_MODE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.BOUNDRY_GAIN,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.SUB_TOGGLE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.CHANNEL_BIQUAD,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.MASTER_BIQUAD,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.EQ_MODES,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.INPUT,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.PINK_NOISE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.SINE_GENERATOR,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.LED_MODE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.RESET_SYSTEM,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.AUDIO_INPUT,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.TRANSFER_FILE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.TRANSFER_STATUS,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.APPLY_STATUS,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.DFU_SERVICE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.DEVICE_NAME,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.AUTO_POWER,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.LOUD,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.EQUALIZER,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.HELP,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.SUBWOOFER,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.FACTORY_RESET,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.REMOTE,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.CHANNEL_LEVELS,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.GOOGLE_CAST,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.DISPLAY_LED_BRIGHTNESS,
            SemVer(),
            SemVer()
        ),
        MitedexDeviceFeature(
            MitedexDeviceFeatureType.AIR_PLAY,
            SemVer(),
            SemVer()
        )
    ),
    MitedexDeviceCategory.Soundbar,
    SemVer(0, 0, 0),
    MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    false,
    minimumSoftwareVersion = SemVer(0, 0, 0),
    isSoftwareUpdateManaged = false,
    isNetworkPrimaryConnection = true,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            "1067536",
            MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        Constants.getString(R.string.cinema1200_soundbar_name), Localization.EN
                    )
                )
            ),
            MitedexColor(
                MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            Constants.getString(R.string.color_black), Localization.EN
                        )
                    )
                ),
                0f, 0f, 0f, 1f
            ),
            productImage = R.drawable.cinema_1200_product_image
        )
    ),
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                R.string.cinema_1200_quickstart_00,
                R.drawable.cinema_1200_quickstart_0,
                altText = R.string.cinema_1200_quickstart_alt_00
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_01,
                R.drawable.cinema_1200_quickstart_1,
                altText = R.string.cinema_1200_quickstart_alt_01
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_02,
                R.drawable.cinema_1200_quickstart_2,
                altText = R.string.cinema_1200_quickstart_alt_02
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_03,
                R.drawable.cinema_1200_quickstart_3,
                altText = R.string.cinema_1200_quickstart_alt_03
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_04,
                R.drawable.cinema_1200_quickstart_4,
                altText = R.string.cinema_1200_quickstart_alt_04
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_05,
                R.drawable.cinema_1200_quickstart_5,
                altText = R.string.cinema_1200_quickstart_alt_05
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_06,
                R.drawable.cinema_1200_quickstart_6,
                altText = R.string.cinema_1200_quickstart_alt_06
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_07,
                R.drawable.cinema_1200_quickstart_7,
                altText = R.string.cinema_1200_quickstart_alt_07
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_08,
                R.drawable.cinema_1200_quickstart_8,
                altText = R.string.cinema_1200_quickstart_alt_08
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_09,
                R.drawable.cinema_1200_quickstart_9,
                altText = R.string.cinema_1200_quickstart_alt_09
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_10,
                R.drawable.cinema_1200_quickstart_10,
                altText = R.string.cinema_1200_quickstart_alt_10
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_11,
                R.drawable.cinema_1200_quickstart_11,
                altText = R.string.cinema_1200_quickstart_alt_11
            ),
            QuickStartPage(
                R.string.cinema_1200_quickstart_12,
                R.drawable.cinema_1200_quickstart_12,
                altText = R.string.cinema_1200_quickstart_alt_12
            ),
        )
    ),
    howToVideos = emptyMap(),
    faqItems = mapOf(
        Localization.EN to listOf(
            FaqItem(
                R.string.cinema_1200_faq_00,
                "https://support.vendor.example/hc/en-us/articles/360051713471-Cinema-1200-Connecting-via-HDMI-ARC"
            ),
            FaqItem(
                R.string.cinema_bar_faq_no_audio_over_hdmi,
                "https://support.vendor.example/hc/en-us/articles/9363194167572"
            ),
            FaqItem(
                R.string.cinema_1200_faq_01,
                "https://support.vendor.example/hc/en-us/articles/360051713511-Cinema-1200-Connecting-via-Digital-Optical"
            ),
            FaqItem(
                R.string.cinema_1200_faq_02,
                "https://support.vendor.example/hc/en-us/articles/360051713571-Cinema-1200-Connecting-via-Analog"
            ),
            FaqItem(
                R.string.cinema_1200_faq_03,
                "https://support.vendor.example/hc/en-us/articles/360051713631-Cinema-1200-Connecting-External-HDMI-Sources-Through-Sound-Bar"
            ),
            FaqItem(
                R.string.cinema_1200_faq_04,
                "https://support.vendor.example/hc/en-us/articles/360051713691-Cinema-1200-Connecting-External-HDMI-Sources-Through-TV"
            ),
            FaqItem(
                R.string.cinema_1200_faq_05,
                "https://support.vendor.example/hc/en-us/articles/360051713731-Cinema-1200-Connecting-External-Audio-via-Digital-Optical"
            ),
            FaqItem(
                R.string.cinema_1200_faq_06,
                "https://support.vendor.example/hc/en-us/articles/360051713771-Cinema-1200-Connecting-External-Audio-via-Analog"
            ),
            FaqItem(
                R.string.cinema_1200_faq_07,
                "https://support.vendor.example/hc/en-us/articles/360051252292-Cinema-1200-Connecting-to-Network-via-Ethernet"
            ),
            FaqItem(
                R.string.cinema_1200_faq_08,
                "https://support.vendor.example/hc/en-us/articles/360051252352-Cinema-1200-Connecting-to-Network-via-WIFI-WPS-"
            ),
            FaqItem(
                R.string.cinema_1200_faq_09,
                "https://support.vendor.example/hc/en-us/articles/360051713851-Cinema-1200-Connecting-to-Vendor-Connect-App"
            ),
            FaqItem(
                R.string.cinema_1200_faq_10,
                "https://support.vendor.example/hc/en-us/articles/360051252372-Cinema-1200-Connecting-to-Amazon-Alexa"
            ),
            FaqItem(
                R.string.cinema_1200_faq_11,
                "https://support.vendor.example/hc/en-us/articles/360051714051-Cinema-1200-Connecting-to-Google-Cast"
            ),
            FaqItem(
                R.string.cinema_1200_faq_12,
                "https://support.vendor.example/hc/en-us/articles/360051250812-Cinema-1200-Subwoofer-Wireless-Connection"
            ),
            FaqItem(
                R.string.cinema_1200_faq_13,
                "https://support.vendor.example/hc/en-us/articles/360051712111-Cinema-1200-Subwoofer-Reconnect"
            ),
            FaqItem(
                R.string.cinema_1200_faq_14,
                "https://support.vendor.example/hc/en-us/articles/360051712271-Cinema-1200-Connecting-a-Wired-Subwoofer"
            ),
            FaqItem(
                R.string.cinema_1200_faq_15,
                "https://support.vendor.example/hc/en-us/articles/360051712411-Cinema-1200-LED-On-Off"
            ),
            FaqItem(
                R.string.cinema_1200_faq_16,
                "https://support.vendor.example/hc/en-us/articles/360051712451-Cinema-1200-Remote"
            ),
            FaqItem(
                R.string.cinema_1200_faq_17,
                "https://support.vendor.example/hc/en-us/articles/360051252552-Cinema-1200-Decoding-and-Playback-Modes"
            ),
            FaqItem(
                R.string.cinema_1200_faq_18,
                "https://support.vendor.example/hc/en-us/articles/360051714091-Cinema-1200-LED-Display"
            ),
            FaqItem(
                R.string.cinema_1200_faq_19,
                "https://support.vendor.example/hc/en-us/articles/360051252732-Cinema-1200-Adjusting-Subwoofer-Level"
            ),
            FaqItem(
                R.string.cinema_1200_faq_20,
                "https://support.vendor.example/hc/en-us/articles/360051714411-Cinema-1200-Surround-Level-Adjustment"
            ),
            FaqItem(
                R.string.cinema_1200_faq_21,
                "https://support.vendor.example/hc/en-us/articles/360051714491-Cinema-1200-Night-Dialogue-Mode"
            ),
            FaqItem(
                R.string.cinema_1200_faq_22,
                "https://support.vendor.example/hc/en-us/articles/360051253132-Cinema-1200-Special-Operating-Modes"
            ),
            FaqItem(
                R.string.cinema_1200_faq_23,
                "https://support.vendor.example/hc/en-us/articles/360051253192-Cinema-1200-Factory-Reset"
            ),
        )
    ),
    manualUrl = "https://docs.vendor.example/Manuals/SoundBars/Cinema-1200_Sound-Bar_Manual.pdf",
    productImage = R.drawable.cinema_1200_product_image,
    listImage = R.drawable.cinema_1200_product_image,
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            R.drawable.cinema_1200_setup,
            R.string.cinema_1200_pairing_help_alt
        ),
    ),
    deviceVariantSelectionMessage = mapOf(Localization.EN to Constants.getString(R.string.cinema_choose_soundbar))
)

/**
 * Returns the instance held by the top-level property instead of building a new one, so every
 * caller, from Kotlin or Java, receives the same object. Java sees this function as
 * getCinema1200DeviceTemplate(), which is the name the property's renamed getter would otherwise
 * have taken. FAQ resource suffixes in that template do not match list positions:
 * cinema_1200_faq_01 sits at index 2, because a shared cinema_bar string occupies index 1.
 */
fun getCinema1200DeviceTemplate(): MitedexDeviceTemplate {
    // The first call to this function or to the property's getter triggers initialization of the
    // file's JVM class. That is when the template and its Constants.getString lookups are actually
    // built; later calls only read the stored field.
    return cinema1200DeviceTemplate
}
