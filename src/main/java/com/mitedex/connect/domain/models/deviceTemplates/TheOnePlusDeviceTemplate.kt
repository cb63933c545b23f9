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

val TheOnePlusDeviceTemplate = MitedexDeviceTemplate(
    groupName = Constants.getString(R.string.mitedex_the_one_plus_name),
    productId = "1072049",
    features = listOf(
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.ADJUST_SOUND,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MUTE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MASTER_VOLUME_INCREMENT,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.CHANNEL_VOLUME_INCREMENT,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PLAY_PAUSE_TOGGLE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_INCREMENT,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRACK_DECREMENT,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.BASS,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.MID,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TREBLE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.NIGHT_MODE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQ_MODES,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.INPUT,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.PINK_NOISE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SINE_GENERATOR,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.RESET_SYSTEM,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUDIO_INPUT,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_FILE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TRANSFER_STATUS,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.APPLY_STATUS,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DFU_SERVICE,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.DEVICE_NAME,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.AUTO_POWER,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.TOGGLE_POWER,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer()
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.LOUD,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.EQUALIZER,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.HELP,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FACTORY_RESET,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.SOUND_ADJUSTMENTS,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer(),
        ),
        MitedexDeviceFeature(
            type = MitedexDeviceFeatureType.FUNCTION_SOUNDS,
            minFirmwareVersion = SemVer(),
            maxFirmwareVersion = SemVer(),
        ),
    ),
    modelVariants = listOf(
        MitedexDeviceModelVariant(
            productId = "1072049",
            name = MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        value = Constants.getString(R.string.mitedex_the_one_plus_black_name),
                        locale = Localization.EN
                    )
                )
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            value = Constants.getString(R.string.color_matte_black),
                            locale = Localization.EN
                        )
                    )
                ),
                black = 0.75f,
                white = 0.75f,
                red = 0.75f,
                alpha = 1.0f
            ),
            defaultProductImageResource = R.drawable.one_plus_ebony_hero
        ),
        MitedexDeviceModelVariant(
            productId = "1072051",
            name = MitedexLocalizedName(
                listOf(
                    LocalizedName(
                        value = Constants.getString(R.string.mitedex_the_one_plus_walnut_name),
                        locale = Localization.EN
                    )
                )
            ),
            color = MitedexColor(
                name = MitedexLocalizedName(
                    listOf(
                        LocalizedName(
                            value = Constants.getString(R.string.color_walnut),
                            locale = Localization.EN
                        )
                    )
                ),
                black = 0.75f,
                white = 0.75f,
                red = 0.75f,
                alpha = 1.0f
            ),
            defaultProductImageResource = R.drawable.one_plus_walnut_hero
        )
    ),
    category = MitedexDeviceCategory.PoweredSpeaker,
    quickStartPages = mapOf(
        Localization.EN to listOf(
            QuickStartPage(
                imageResource = R.drawable.the_one_quick_start_0,
                altTextResource = R.string.the_fives_quickstart_alt_00,
                titleResource = R.string.the_fives_quickstart_00
            ),
            QuickStartPage(
                imageResource = R.drawable.the_one_quick_start_1,
                altTextResource = R.string.the_fives_quickstart_alt_01,
                titleResource = R.string.the_one_three_quickstart_01
            ),
            QuickStartPage(
                imageResource = R.drawable.the_one_quick_start_2,
                altTextResource = R.string.the_fives_quickstart_alt_02,
                titleResource = R.string.the_one_quickstart_02
            ),
            QuickStartPage(
                imageResource = R.drawable.the_one_quick_start_3,
                altTextResource = R.string.the_fives_quickstart_alt_03,
                titleResource = R.string.the_one_three_quickstart_04
            ),
            QuickStartPage(
                imageResource = R.drawable.the_one_quick_start_4,
                altTextResource = R.string.the_fives_quickstart_alt_04,
                titleResource = R.string.the_one_three_quickstart_05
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
    userManualUrl = "https://manuals.audio-vendor.example/Manuals/Tabletops/The-One-Plus-Manual.pdf",
    defaultProductImageResource = R.drawable.one_plus_ebony_hero,
    brandLogoImageResource = R.drawable.one_plus_ebony_hero,
    supportsPairing = true,
    usesVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    manageUpdatesDevice = false,
    supportsBlePairingHelp = true,
    legacyVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    softwareUpdateImageResource = mapOf(
        Localization.EN to SoftwareInstructionImage(
            imageResource = R.drawable.the_fives_software_update,
            altTextResource = R.string.the_fives_software_instruction_alt
        )
    ),
    pairingHelpImages = mapOf(
        Localization.EN to PairingHelpImage(
            imageResource = R.drawable.the_one_quick_start_1,
            altTextResource = R.string.the_one_plus_pairing_help_alt
        )
    ),
    tutorialVideos = mapOf(
        Localization.EN to Constants.getString(R.string.message_selction_one_plus)
    ),
    preUpdateInstructions = mapOf(
        Localization.EN to Constants.getString(R.string.fives_preupdate_instruction)
    ),
    mcuupdateOfflineMessageBLE = mapOf(
        Localization.EN to Constants.getString(R.string.fives_mcuoffline_instruction)
    ),
)
