/*
 * Builds one fixed, read-only device template for a powered speaker and exposes it as a single
 * top-level value. Everything is given inline: the feature list, the single black model variant,
 * English-only quick-start, FAQ, instruction and pairing-help entries, and drawable and string
 * resource IDs. Both version formats are SEMANTIC, and the two update-managed flags and the
 * setup-display flag are all true. The getString calls run when this file's top-level properties
 * are initialized, so their results are captured once on first access and never recomputed. All
 * arguments are named, so their order here does not matter.
 */
package com.mitedex.connect.domain.models.deviceTemplates

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.Constants.getString
import com.mitedex.connect.domain.R
import com.mitedex.connect.domain.models.FaqItem
import com.mitedex.connect.domain.models.MitedexColor
import com.mitedex.connect.domain.models.MitedexDeviceCategory.PoweredSpeaker
import com.mitedex.connect.domain.models.MitedexDeviceFeature
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType.*
import com.mitedex.connect.domain.models.MitedexDeviceFirmwareVersionFormat.SEMANTIC
import com.mitedex.connect.domain.models.MitedexDeviceModelVariant
import com.mitedex.connect.domain.models.MitedexDeviceTemplate
import com.mitedex.connect.domain.models.MitedexLocalizedName
import com.mitedex.connect.domain.models.Localization.EN
import com.mitedex.connect.domain.models.LocalizedName
import com.mitedex.connect.domain.models.PairingHelpImage
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.models.SoftwareInstructionImage
import com.mitedex.connect.domain.utils.SemVer

/**
 * The item number is used both as baseModelNumber and as the modelNumber of the one entry in
 * modelVariants. That keeps the template's base model and its only variant on the same value, and
 * a change here moves both together. As a private const val it is inlined where it is used in this
 * file and cannot be referenced from other files. Outside code that needs the number has to read
 * it from the template's fields instead.
 */
private const val THE_NASHVILLE_ITEM_NUMBER = "1072056"
/**
 * Every feature entry passes two default SemVer() values, so no entry differs from another in its
 * version arguments. A feature that needs other versions would need explicit SemVer values. The
 * black color is encoded as red, green and blue at 0f with alpha 1f, which makes it fully opaque.
 * Each localized map holds only the EN key, so looking one up by any other Localization returns
 * null. These maps are quickStartItems, faqItems, softwareInstructionImage,
 * deviceVariantSelectionMessage, bleDFUPreUpdateInstructions, mcuOfflineInstruction and
 * pairingHelpImage. productImage and listImage reuse the variant's drawable. pairingHelpImage
 * reuses the quick-start drawable, with the quick-start title as its alt text.
 */
val theNashvilleDeviceTemplate: MitedexDeviceTemplate =
    MitedexDeviceTemplate(
        name = getString(R.string.mitedex_the_nashville_name),
        baseModelNumber = THE_NASHVILLE_ITEM_NUMBER,
        features = listOf(
            MitedexDeviceFeature(ADJUST_SOUND, SemVer(), SemVer()),
            MitedexDeviceFeature(MASTER_VOLUME, SemVer(), SemVer()),
            MitedexDeviceFeature(MUTE, SemVer(), SemVer()),
            MitedexDeviceFeature(MASTER_VOLUME_INCREMENT, SemVer(), SemVer()),
            MitedexDeviceFeature(CHANNEL_VOLUME_INCREMENT, SemVer(), SemVer()),
            MitedexDeviceFeature(PLAY_PAUSE_TOGGLE, SemVer(), SemVer()),
            MitedexDeviceFeature(TRACK_INCREMENT, SemVer(), SemVer()),
            MitedexDeviceFeature(TRACK_DECREMENT, SemVer(), SemVer()),
            MitedexDeviceFeature(BASS, SemVer(), SemVer()),
            MitedexDeviceFeature(MID, SemVer(), SemVer()),
            MitedexDeviceFeature(TREBLE, SemVer(), SemVer()),
            MitedexDeviceFeature(EQ_MODES, SemVer(), SemVer()),
            MitedexDeviceFeature(PINK_NOISE, SemVer(), SemVer()),
            MitedexDeviceFeature(SINE_GENERATOR, SemVer(), SemVer()),
            MitedexDeviceFeature(RESET_SYSTEM, SemVer(), SemVer()),
            MitedexDeviceFeature(AUDIO_INPUT, SemVer(), SemVer()),
            MitedexDeviceFeature(TRANSFER_FILE, SemVer(), SemVer()),
            MitedexDeviceFeature(TRANSFER_STATUS, SemVer(), SemVer()),
            MitedexDeviceFeature(APPLY_STATUS, SemVer(), SemVer()),
            MitedexDeviceFeature(DFU_SERVICE, SemVer(), SemVer()),
            MitedexDeviceFeature(DEVICE_NAME, SemVer(), SemVer()),
            MitedexDeviceFeature(LOUD, SemVer(), SemVer()),
            MitedexDeviceFeature(EQUALIZER, SemVer(), SemVer()),
            MitedexDeviceFeature(HELP, SemVer(), SemVer()),
            MitedexDeviceFeature(FACTORY_RESET, SemVer(), SemVer()),
            MitedexDeviceFeature(SOUND_ADJUSTMENTS, SemVer(), SemVer()),
            MitedexDeviceFeature(BATTERY, SemVer(), SemVer()),
            MitedexDeviceFeature(FUNCTION_SOUNDS, SemVer(), SemVer()),
        ),
        category = PoweredSpeaker,
        firmwareVersionFormat = SEMANTIC,
        isFirmwareUpdateManaged = true,
        softwareVersionFormat = SEMANTIC,
        isSoftwareUpdateManaged = true,
        isSetupItemDisplayRequired = true,
        modelVariants = listOf(
            MitedexDeviceModelVariant(
                modelNumber = THE_NASHVILLE_ITEM_NUMBER,
                modelDescription = MitedexLocalizedName(
                    names = listOf(
                        LocalizedName(
                            name = getString(R.string.mitedex_the_nashville_name),
                            localization = EN
                        )
                    )
                ),
                color = MitedexColor(
                    name = MitedexLocalizedName(
                        names = listOf(
                            LocalizedName(
                                name = getString(R.string.color_black),
                                localization = EN
                            )
                        )
                    ),
                    red = 0f,
                    green = 0f,
                    blue = 0f,
                    alpha = 1f
                ),
                productImage = R.drawable.nashville_hero
            )
        ),
        quickStartItems = mapOf(
            EN to listOf(
                QuickStartPage(
                    title = R.string.the_nashville_quickstart_00,
                    image = R.drawable.nashville_qsg,
                    video = -1,
                    altText = -1
                )
            )
        ),
        faqItems = mapOf(
            EN to listOf(
                FaqItem(
                    R.string.the_nashville_faq_button_description,
                    "https://support.audio-vendor.example/hc/en-us/articles/18370388555284-Music-City-Series-Nashville-Button-Description"
                ),
                FaqItem(
                    R.string.the_nashville_faq_battery_charging,
                    "https://support.audio-vendor.example/hc/en-us/articles/18370598916628-Music-City-Series-Nashville-Battery-Charging"
                ),
                FaqItem(
                    R.string.the_nashville_faq_connecting_ble,
                    "https://support.audio-vendor.example/hc/en-us/articles/18370616144788-Music-City-Series-Nashville-Connecting-via-Bluetooth"
                ),
                FaqItem(
                    R.string.the_nashville_faq_broadcast_mode,
                    "https://support.audio-vendor.example/hc/en-us/articles/18371593000340-Music-City-Series-Nashville-Broadcast-Mode-Pairing"
                )
            )
        ),
        manualUrl = "https://docs.audio-vendor.example/Manuals/Bluetooth/Music+City+FY24/Nashville+Manual.pdf",
        productImage = R.drawable.nashville_hero,
        listImage = R.drawable.nashville_hero,
        softwareInstructionImage = mapOf(
            EN to SoftwareInstructionImage(
                image = R.drawable.the_fives_software_update,
                altText = R.string.the_fives_software_instruction_alt
            )
        ),
        deviceVariantSelectionMessage = mapOf(
            EN to Constants.getString(R.string.message_selction_three_plus)
        ),
        bleDFUPreUpdateInstructions = mapOf(
            EN to Constants.getString(R.string.fives_preupdate_instruction)
        ),
        mcuOfflineInstruction = mapOf(
            EN to Constants.getString(R.string.fives_mcuoffline_instruction)
        ),
        pairingHelpImage = mapOf(
            EN to PairingHelpImage(
                image = R.drawable.nashville_qsg,
                altText = R.string.the_nashville_quickstart_00
            )
        )
    )
