/*
 * Defines one fixed device template for a powered speaker as a single top-level value, built
 * entirely from constructor calls with no logic of its own. It groups the feature list, two
 * purchasable model variants, and per-language help content. The help content covers quick-start
 * pages, FAQ links, a manual link, and update and pairing instructions. Every localized map and
 * name list holds only an English entry, so a lookup under any other localization key finds
 * nothing. Strings come from Constants.getString, while images and alt texts stay as resource ids
 * that callers resolve later.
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
 * Kotlin initializes this top-level property once, on first access to the file's members, so every
 * Constants.getString call here runs then and the resulting text is fixed from that point on. The
 * template lists 31 features, and each passes a no-argument SemVer() as both its app and firmware
 * minimum, so one default gates them all alike. The base model number and both top-level images
 * match the first variant. The two variants share the same color values: red, green and blue are
 * each 0.75 and alpha is 1.0. Firmware updates are managed here and software updates are not, with
 * both version formats semantic.
 */
val theOnePlusDeviceTemplate = MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_the_one_plus_name),
    baseModelNumber = "1072049",
    features = listOf(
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
            type = MitedexDeviceFeatureType.TOGGLE_POWER,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LOUD,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQUALIZER,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.HELP,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FACTORY_RESET,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FUNCTION_SOUNDS,
            minAppVersion = SemVer(),
            minFirmwareVersion = SemVer(),
        ),
    ),
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            modelNumber = "1072049",
            modelDescription = MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.mitedex_the_one_plus_black_name),
                        localization = Localization.EN
                    )
                )
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_matte_black),
                            localization = Localization.EN
                        )
                    )
                ),
                green = 0.75f,
                blue = 0.75f,
                red = 0.75f,
                alpha = 1.0f
            ),
            productImage = R.drawable.one_plus_ebony_hero
        ),
        MitedexDeviceModelVariant(
            modelNumber = "1072051",
            modelDescription = MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        name = Constants.getString(R.string.mitedex_the_one_plus_walnut_name),
                        localization = Localization.EN
                    )
                )
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            name = Constants.getString(R.string.color_walnut),
                            localization = Localization.EN
                        )
                    )
                ),
                green = 0.75f,
                blue = 0.75f,
                red = 0.75f,
                alpha = 1.0f
            ),
            productImage = R.drawable.one_plus_walnut_hero
        )
    ),
    category = MitedexDeviceCategory.PoweredSpeaker,
    quickStartItems = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                image = R.drawable.the_one_quick_start_0,
                altText = R.string.the_fives_quickstart_alt_00,
                title = R.string.the_fives_quickstart_00
            ),
            QuickStartPage(
                image = R.drawable.the_one_quick_start_1,
                altText = R.string.the_fives_quickstart_alt_01,
                title = R.string.the_one_three_quickstart_01
            ),
            QuickStartPage(
                image = R.drawable.the_one_quick_start_2,
                altText = R.string.the_fives_quickstart_alt_02,
                title = R.string.the_one_quickstart_02
            ),
            QuickStartPage(
                image = R.drawable.the_one_quick_start_3,
                altText = R.string.the_fives_quickstart_alt_03,
                title = R.string.the_one_three_quickstart_04
            ),
            QuickStartPage(
                image = R.drawable.the_one_quick_start_4,
                altText = R.string.the_fives_quickstart_alt_04,
                title = R.string.the_one_three_quickstart_05
            )
        )
    ),
    faqItems = mapOf(
        Localization.EN to listOf(
            FaqItem(
                R.string.the_one_three_faq_controls_walk_through,
                "https://support.audio-vendor.example/hc/en-us/articles/17375625016596-The-One-Plus-Controls"
            ),
            FaqItem(
                R.string.the_one_three_faq_connecting_ble,
                "https://support.audio-vendor.example/hc/en-us/articles/17375972874516-The-One-Plus-Connecting-via-Bluetooth"
            ),
            FaqItem(
                R.string.the_one_three_faq_factory_reset,
                "https://support.audio-vendor.example/hc/en-us/articles/17375704666516-The-One-Plus-Factory-Reset"
            ),
            FaqItem(
                R.string.the_one_three_faq_broadcast_mode,
                "https://support.audio-vendor.example/hc/en-us/articles/17393928429076-The-One-Plus-Enabling-Broadcast-Mode"
            )
        )
    ),
    manualUrl = "https://manuals.audio-vendor.example/Manuals/Tabletops/The-One-Plus-Manual.pdf",
    productImage = R.drawable.one_plus_ebony_hero,
    listImage = R.drawable.one_plus_ebony_hero,
    isFirmwareUpdateManaged = true,
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isSoftwareUpdateManaged = false,
    isSetupItemDisplayRequired = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    softwareInstructionImage = mapOf(
        Localization.EN to SoftwareInstructionImage(
            image = R.drawable.the_fives_software_update,
            altText = R.string.the_fives_software_instruction_alt
        )
    ),
    pairingHelpImage = mapOf(
        Localization.EN to PairingHelpImage(
            image = R.drawable.the_one_quick_start_1,
            altText = R.string.the_one_plus_pairing_help_alt
        )
    ),
    deviceVariantSelectionMessage = mapOf(
        Localization.EN to Constants.getString(R.string.message_selction_one_plus)
    ),
    bleDFUPreUpdateInstructions = mapOf(
        Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)
    ),
    mcuOfflineInstruction = mapOf(
        Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction)
    ),
)
