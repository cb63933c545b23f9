/*
 * Builds one immutable catalogue record describing a true-wireless headphone product, so that the
 * app can read its supported features, equalizer presets, button-assignment choices, colour
 * variants, onboarding pages, help links and images from a single place. Every piece is written as
 * constructor arguments of one MitedexDeviceTemplate, with nothing computed at run time except the
 * string lookups through Constants.getString. All localized content (quick-start pages, videos,
 * FAQ, pairing image, variant prompt, pre-update text) is keyed only by Localization.EN, and
 * mcuOfflineInstruction is an empty map. Lists keep the order in which they are written here.
 */
package com.mitedex.connect.domain.models.deviceTemplates

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.R
import com.mitedex.connect.domain.models.FaqItem
import com.mitedex.connect.domain.models.HowToVideo
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.MitedexColor
import com.mitedex.connect.domain.models.MitedexDeviceCategory
import com.mitedex.connect.domain.models.MitedexDeviceFeature
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexDeviceFirmwareVersionFormat
import com.mitedex.connect.domain.models.MitedexDeviceModelVariant
import com.mitedex.connect.domain.models.MitedexDeviceTemplate
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.MitedexInteractionType
import com.mitedex.connect.domain.models.MitedexLocalizedName
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.LocalizedName
import com.mitedex.connect.domain.models.PairingHelpImage
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.utils.SemVer

/**
 * As a top-level val, this is initialized once, on first access, so every Constants.getString call
 * here runs only at that moment and later reads reuse the stored text. The baseModelNumber
 * "1069030" is the same as the model number of the second entry in modelVariants, not the first.
 * Firmware versions are declared SEMANTIC and update-managed, while software versions use OTHER
 * and are not update-managed. In both interaction lists, UNASSIGNED comes first and is the only
 * entry given a third argument, true. All four variants use the same RGB and alpha values, so they
 * differ in model number, description, colour name and product image.
 */
val t5ANCTrueWirelessDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_t5_ii_anc_name),
    baseModelNumber = "1069030",
    features = listOf(
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQUALIZER,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BATTERY,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RENTENIA_ANC,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RENTENIA_CALIBRATION,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DIRAC_HD_SOUND,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RENTENIA_INTERACTIONS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FACTORY_RESET,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
    ),
    category = MitedexDeviceCategory.Headphone,
    minFirmwareVersion = SemVer(0,0,0),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.OTHER,
    isSoftwareUpdateManaged = false,
    eqPresets = listOf(
        MitedexEqualizerPreset.Flat,
        MitedexEqualizerPreset.Bass,
        MitedexEqualizerPreset.Treble,
        MitedexEqualizerPreset.Vocal,
        MitedexEqualizerPreset.Rock,
        MitedexEqualizerPreset.Podcast,
        MitedexEqualizerPreset.Custom
    ),
    mediaInteractionTypes = listOf(
        MitedexInteractionType(InteractionCommands.UNASSIGNED, R.drawable.ic_none_tint, true),
        MitedexInteractionType(InteractionCommands.ANCAT_TOGGLE, R.drawable.ic_anc_transparency_tint),
        MitedexInteractionType(InteractionCommands.VOLUME_UP, R.drawable.ic_volume_up_tint),
        MitedexInteractionType(InteractionCommands.VOLUME_DOWN, R.drawable.ic_volume_down_tint),
        MitedexInteractionType(InteractionCommands.MEDIA_PLAY_TOGGLE, R.drawable.ic_play_pause_tint),
        MitedexInteractionType(InteractionCommands.MEDIA_PREV, R.drawable.ic_previous_track_tint),
        MitedexInteractionType(InteractionCommands.MEDIA_NEXT, R.drawable.ic_next_track_tint)
    ),
    telephonyInteractionTypes = listOf(
        MitedexInteractionType(InteractionCommands.UNASSIGNED, R.drawable.ic_none_tint, true),
        MitedexInteractionType(InteractionCommands.TELEPHONY_TAKE, R.drawable.ic_accept_call_tint),
        MitedexInteractionType(InteractionCommands.TELEPHONY_REJECT_END, R.drawable.ic_reject_call_tint),
        MitedexInteractionType(InteractionCommands.TELEPHONY_TAKE_END, R.drawable.ic_end_call_tint)
    ),
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1069031",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_anc_name),
                Localization.EN))),
            color = MitedexColor(
                name = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_silver),
                    Localization.EN))),
                red = .70f,
                green = .68f,
                blue = .69f,
                alpha = 1f
            ),
            productImage = R.drawable.t5_anc_silver_close_up
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069030",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_anc_gunmetal_name),
                Localization.EN))),
            color = MitedexColor(
                name = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_gunmetal),
                    Localization.EN))),
                red = .70f,
                green = .68f,
                blue = .69f,
                alpha = 1f
            ),
            productImage = R.drawable.t5_anc_gun_metal_close_up
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069032",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_anc_copper_name),
                Localization.EN))),
            color = MitedexColor(
                name = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_copper),
                    Localization.EN))),
                red = .70f,
                green = .68f,
                blue = .69f,
                alpha = 1f
            ),
            productImage = R.drawable.t5_anc_copper_close_up
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1069155",
            modelDescription = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.mitedex_t5_anc_mclaren_name),
                Localization.EN))),
            color = MitedexColor(
                name = MitedexLocalizedName(listOf(LocalizedName(Constants.getString(R.string.color_mclaren),
                    Localization.EN))),
                red = .70f,
                green = .68f,
                blue = .69f,
                alpha = 1f
            ),
            productImage = R.drawable.t5_anc_mclaren_close_up
        )
    ),
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                R.string.t5_ii_quickstart_0,
                R.drawable.t5_anc_quickstart_0,
                altText = R.string.t5_ii_quickstart_alt_0
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_1,
                R.drawable.t5_anc_quickstart_1,
                altText = R.string.t5_ii_quickstart_alt_1
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_2,
                R.drawable.t5_anc_quickstart_2,
                altText = R.string.t5_ii_quickstart_alt_2
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_3,
                R.drawable.t5_anc_quickstart_3,
                altText = R.string.t5_ii_quickstart_alt_3
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_4,
                R.drawable.t5_anc_quickstart_4,
                altText = R.string.t5_ii_quickstart_alt_4
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_5,
                R.drawable.t5_anc_quickstart_5,
                altText = R.string.t5_ii_quickstart_alt_5
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_7,
                R.drawable.t5_anc_quickstart_6,
                altText = R.string.t5_ii_quickstart_alt_6
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_8,
                R.drawable.t5_anc_quickstart_7,
                altText = R.string.t5_ii_quickstart_alt_7
            ),
            QuickStartPage(
                R.string.t5_ii_quickstart_9,
                R.drawable.t5_anc_quickstart_8,
                altText = R.string.t5_ii_quickstart_alt_8
            ),
        )
    ),
    howToVideos = mapOf(
        Localization.EN to listOf(
            HowToVideo(R.string.t5_anc_howto_video_title_0, R.string.t5_anc_howto_video_url_0),
            HowToVideo(R.string.t5_anc_howto_video_title_1, R.string.t5_anc_howto_video_url_1)
        )
    ),
    faqItems = mapOf(
        Localization.EN to listOf(
            FaqItem(
                R.string.t5_anc_faq_0,
                "https://support.vendor.example/hc/en-us/articles/360051934132-T5-II-True-Wireless-ANC-Powering-On-Off"
            ),
            FaqItem(
                R.string.t5_anc_faq_1,
                "https://support.vendor.example/hc/en-us/articles/360051935172-T5-II-True-Wireless-ANC-Pairing"
            ),
            FaqItem(
                R.string.t5_anc_faq_2,
                "https://support.vendor.example/hc/en-us/articles/360052394451-T5-II-True-Wireless-ANC-Charging"
            ),
            FaqItem(
                R.string.t5_anc_faq_3,
                "https://support.vendor.example/hc/en-us/articles/360051935272-T5-II-True-Wireless-ANC-Standard-Controls"
            ),
            FaqItem(
                R.string.t5_anc_faq__9,
                "https://support.vendor.example/hc/en-us/articles/360052321512-T5-II-True-Wireless-ANC-Controls-in-Mono-Mode"
            ),
            FaqItem(
                R.string.t5_anc_faq_4,
                "https://support.vendor.example/hc/en-us/articles/360052394491-T5-II-True-Wireless-ANC-Status-Indicators"
            ),
            FaqItem(
                R.string.t5_anc_faq_5,
                "https://support.vendor.example/hc/en-us/articles/360052394551-T5-II-True-Wireless-ANC-Action-Button-and-Gesture-Configuration"
            ),
            FaqItem(
                R.string.t5_anc_faq_6,
                "https://support.vendor.example/hc/en-us/articles/360052394591-T5-II-True-Wireless-ANC-Syncing-the-Earphones"
            ),
            FaqItem(
                R.string.t5_anc_faq_7,
                "https://support.vendor.example/hc/en-us/articles/360051935312-T5-II-True-Wireless-ANC-Factory-Reset"
            ),
        )
    ),
    manualUrl = "https://docs.vendor.example/Manuals/Headphones/T5_II_True_Wireless_ANC_Manual.pdf",
    productImage = R.drawable.t5_anc_silver_list,
    listImage = R.drawable.t5_anc_silver_list,
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            R.drawable.t5_anc_setup_pairing,
            R.string.t5_ii_pairing_help_alt
        )
    ),
    deviceVariantSelectionMessage = mapOf(Localization.EN to Constants.getString(R.string.choose_your_headphones)),
    bleDFUPreUpdateInstructions = mapOf(Localization.EN to Constants.getString(R.string.preupdate_instructions)),
    mcuOfflineInstruction = mapOf()
)
