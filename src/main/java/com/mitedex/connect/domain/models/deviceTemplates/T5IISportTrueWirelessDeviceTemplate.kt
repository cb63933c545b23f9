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
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.MitedexLocalizedName
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.LocalizedName
import com.mitedex.connect.domain.models.PairingHelpImage
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.utils.SemVer

/// T5 II True Wireless Sport Earphones
val t5IISportTrueWirelessDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_t5_ii_sport_name),
    baseModelNumber = "1069027",
    features = listOf(
        MitedexDeviceFeature(MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.BATTERY, SemVer(), SemVer()),
        MitedexDeviceFeature(MitedexDeviceFeatureType.PASSTHROUGH, SemVer(), SemVer())
    ),
    category = MitedexDeviceCategory.Headphone,
    minFirmwareVersion = SemVer(0, 5, 3),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.OTHER,
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1069027",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_ii_sport_black_name), Localization.EN))),
            color = MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_black), Localization.EN))), 0.75f, 0.75f, 0.75f, 1.0f),
            productImage = R.drawable.t5_ii_sport_product_image_black
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069028",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_ii_sport_white_name), Localization.EN))),
            color = MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_white), Localization.EN))), 0.75f, 0.75f, 0.75f, 1.0f),
            productImage = R.drawable.t5_ii_sport_product_image_white
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069029",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_ii_sport_green_name), Localization.EN))),
            color = MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_green), Localization.EN))), 0.75f, 0.75f, 0.75f, 1.0f),
            productImage = R.drawable.t5_ii_sport_product_image_green
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069154",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mclaren_t5_ii_sport_black_name), Localization.EN))),
            color = MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_mclaren_black), Localization.EN))), 0.75f, 0.75f, 0.75f, 1.0f),
            productImage = R.drawable.t5_ii_sport_product_image_mclaren,
            manualUrl = "https://manuals.example/T5IITrueWirelessSportMclaren_Manual_v04.pdf"
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069981",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.pga_t5_ii_sport_name), Localization.EN))),
            color = MitedexColor(MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_pga), Localization.EN))), 0.75f, 0.75f, 0.75f, 1.0f),
            productImage = R.drawable.t5_ii_sport_pga_product_image_black,
            manualUrl = "https://manuals.example/T5+II+True+Wireless+Sport_Manual_v05_PGA-3.pdf"
        )
    ),
    eqPresets = listOf(
        MitedexEqualizerPreset.Flat,
        MitedexEqualizerPreset.Bass,
        MitedexEqualizerPreset.Treble,
        MitedexEqualizerPreset.Vocal,
        MitedexEqualizerPreset.Rock,
        MitedexEqualizerPreset.Podcast,
        MitedexEqualizerPreset.Custom
    ),
    productImage = R.drawable.t5_ii_sport_product_image_white,
    listImage = R.drawable.t5_ii_sport_product_image_white,
    manualUrl = "https://manuals.example/T5_II_True_Wireless_Sport_Manual_v03.pdf",
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            R.drawable.t5_ii_sport_setup,
            R.string.t5_ii_sport_pairing_help_alt
        )
    ),
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(R.string.t5_ii_sport_quickstart_0, R.drawable.t5_ii_sport_quickstart_0, altText = R.string.t5_ii_sport_quickstart_alt_0),
            QuickStartPage(R.string.t5_ii_sport_quickstart_1, R.drawable.t5_ii_sport_quickstart_1, video = R.string.t5_ii_sport_howto_video_url_1, altText = R.string.t5_ii_sport_quickstart_alt_1),
            QuickStartPage(R.string.t5_ii_sport_quickstart_2, R.drawable.t5_ii_sport_quickstart_2, altText = R.string.t5_ii_sport_quickstart_alt_2),
            QuickStartPage(R.string.t5_ii_sport_quickstart_3, R.drawable.t5_ii_sport_quickstart_3, altText = R.string.t5_ii_sport_quickstart_alt_3),
            QuickStartPage(R.string.t5_ii_sport_quickstart_4, R.drawable.t5_ii_sport_quickstart_4, altText = R.string.t5_ii_sport_quickstart_alt_4),
            QuickStartPage(R.string.t5_ii_sport_quickstart_5, R.drawable.t5_ii_sport_quickstart_5, altText = R.string.t5_ii_sport_quickstart_alt_5),
            QuickStartPage(R.string.t5_ii_sport_quickstart_6, R.drawable.t5_ii_sport_quickstart_6, R.string.t5_ii_sport_howto_video_url_2, R.string.t5_ii_sport_quickstart_alt_6),
            QuickStartPage(R.string.t5_ii_sport_quickstart_7, R.drawable.t5_ii_sport_quickstart_7, altText = R.string.t5_ii_sport_quickstart_alt_7),
            QuickStartPage(R.string.t5_ii_sport_quickstart_8, R.drawable.t5_ii_sport_quickstart_8, altText = R.string.t5_ii_sport_quickstart_alt_8),
            QuickStartPage(R.string.t5_ii_sport_quickstart_9, R.drawable.t5_ii_sport_quickstart_9, R.string.t5_ii_sport_howto_video_url_0, R.string.t5_ii_sport_quickstart_alt_9),
            QuickStartPage(R.string.t5_ii_sport_quickstart_10, R.drawable.t5_ii_sport_quickstart_10, R.string.t5_ii_sport_howto_video_url_4, R.string.t5_ii_sport_quickstart_alt_10),
            QuickStartPage(R.string.t5_ii_sport_quickstart_11, R.drawable.t5_ii_sport_quickstart_11, altText = R.string.t5_ii_sport_quickstart_alt_11),
            QuickStartPage(R.string.t5_ii_sport_quickstart_12, R.drawable.t5_ii_sport_quickstart_12, altText = R.string.t5_ii_sport_quickstart_alt_12),
        )
    ),
    howToVideos = mapOf(
        Localization.EN to listOf(
            HowToVideo(R.string.t5_ii_sport_howto_video_title_0, R.string.t5_ii_sport_howto_video_url_0),
            HowToVideo(R.string.t5_ii_sport_howto_video_title_1, R.string.t5_ii_sport_howto_video_url_1),
            HowToVideo(R.string.t5_ii_sport_howto_video_title_2, R.string.t5_ii_sport_howto_video_url_2),
            HowToVideo(R.string.t5_ii_sport_howto_video_title_3, R.string.t5_ii_sport_howto_video_url_3),
            HowToVideo(R.string.t5_ii_sport_howto_video_title_4, R.string.t5_ii_sport_howto_video_url_4),
            HowToVideo(R.string.t5_ii_sport_howto_video_title_5, R.string.t5_ii_sport_howto_video_url_5),
        )
    ),
    faqItems = mapOf(
        Localization.EN to listOf(
            FaqItem(R.string.t5_ii_sport_faq_0, "https://support.example/hc/en-us/articles/360045754432-T5-II-True-Wireless-Sport-Powering-On"),
            FaqItem(R.string.t5_ii_sport_faq_1, "https://support.example/hc/en-us/articles/360045756932-T5-II-True-Wireless-Sport-Pairing"),
            FaqItem(R.string.t5_ii_sport_faq_2, "https://support.example/hc/en-us/articles/360045760552-T5-II-True-Wireless-Sport-Standard-Controls"),
            FaqItem(R.string.t5_ii_sport_faq_3, "https://support.example/hc/en-us/articles/360046178971-T5-II-True-Wireless-Sport-Controls-in-Mono-Mode"),
            FaqItem(R.string.t5_ii_sport_faq_4, "https://support.example/hc/en-us/articles/360046178431-T5-II-True-Wireless-Sport-Syncing-the-Earphones"),
            FaqItem(R.string.t5_ii_sport_faq_5, "https://support.example/hc/en-us/articles/360046177371-T5-II-True-Wireless-Sport-Factory-Reset"),
        )
    ),
    deviceVariantSelectionMessage = mapOf(
        Localization.EN to Constants.getString(R.string.message_t5_ii_sport_true_wireless_device)
    )
)
