/*
 * Builds one immutable device description that the rest of the app reads to decide how to present
 * and manage a headphone: which features it supports, which equalizer presets to offer, and how
 * its firmware and software are versioned and updated. Everything is declared in a single
 * constructor call with no behavior of its own, so changes here only alter data. Localized content
 * such as quick start pages, FAQ links, pairing help and update instructions is keyed by
 * Localization, and English is the only key supplied. Strings fetched through Constants.getString
 * are resolved once, when this top-level value is first initialized, rather than on each access.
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
import com.mitedex.connect.domain.models.MitedexEqualizerPreset
import com.mitedex.connect.domain.models.MitedexLocalizedName
import com.mitedex.connect.domain.models.Localization
import com.mitedex.connect.domain.models.LocalizedName
import com.mitedex.connect.domain.models.PairingHelpImage
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.utils.SemVer

/**
 * The template has one model variant, and its model number matches baseModelNumber. Only two
 * features are listed, EQUALIZER and BATTERY, both with default SemVer minimums. The equalizer
 * offers seven presets, ending with Custom. Firmware updates are managed and use semantic version
 * strings, while software updates are not managed and use the OTHER format. The variant colour
 * uses equal red, green and blue values of 0.75 at full alpha, which gives a neutral grey to go
 * with the silver colour name. There are ten quick start pages (00 to 09) and nine FAQ entries (00
 * to 08). The media, telephony, how-to video, software instruction and MCU offline collections are
 * all empty.
 */
val t5TrueWirelessDeviceTemplate = MitedexDeviceTemplate(
	baseModelNumber = "1067567",
	name = Constants.getString(R.string.mitedex_t5_true_wireless_name),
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
		)
	),
	minFirmwareVersion = SemVer(0, 0, 0),
	category = MitedexDeviceCategory.Headphone,
	firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
	isFirmwareUpdateManaged = true,
	softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.OTHER,
	minimumSoftwareVersion = SemVer(0, 0, 0),
	isSoftwareUpdateManaged = false,
	isSetupItemDisplayRequired = false,
	hasRequiredRegistration = false,
	isNetworkPrimaryConnection = false,
	eqPresets = listOf(
		MitedexEqualizerPreset.Flat,
		MitedexEqualizerPreset.Bass,
		MitedexEqualizerPreset.Treble,
		MitedexEqualizerPreset.Vocal,
		MitedexEqualizerPreset.Rock,
		MitedexEqualizerPreset.Podcast,
		MitedexEqualizerPreset.Custom
	),
	mediaInteractionTypes = listOf(),
	telephonyInteractionTypes = listOf(),
	modelVariants = listOf(
		MitedexDeviceModelVariant(
			modelNumber = "1067567",
			modelDescription = MitedexLocalizedName(
				names = listOf(
					LocalizedName(
						name = Constants.getString(R.string.mitedex_t5_true_wireless_earphones_silver_name),
						localization = Localization.EN
					)
				)
			),
			color = MitedexColor(
				name = MitedexLocalizedName(
					names = listOf(
						LocalizedName(
							name = Constants.getString(R.string.color_silver),
							localization = Localization.EN
						)
					)
				),
				red = 0.75f,
				green = 0.75f,
				blue = 0.75f,
				alpha = 1.0f,
			),
			productImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_product_image,
			manualUrl = null,
		)
	),
	quickStartItems = mapOf(
		Localization.EN to listOf(
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_00,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_00,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_0,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_01,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_01,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_1,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_02,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_02,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_2,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_03,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_03,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_3,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_04,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_04,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_4,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_05,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_05,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_5,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_06,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_06,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_6,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_07,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_07,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_7,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_08,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_08,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_8,
			),
			QuickStartPage(
				title = com.mitedex.connect.domain.R.string.true_wireless_quickstart_09,
				altText = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_09,
				image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_9,
			),
		)
	),
	howToVideos = mapOf(),
	faqItems = mapOf(
		Localization.EN to listOf(
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_00,
				url = "https://www.vendor.example/education/how-to-wear-t5-true-wireless-earphones#entry:115462:url",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_01,
				url = "https://support.vendor.example/hc/en-us/articles/360031098132-T5-True-Wireless-How-to-Turn-On-Off",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_02,
				url = "https://support.vendor.example/hc/en-us/articles/360032812671-T5-True-Wireless-Quick-Start-Guide",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_03,
				url = "https://support.vendor.example/hc/en-us/articles/360032462752-T5-True-Wireless-Advanced-Button-Control",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_04,
				url = "https://www.vendor.example/education/how-to-pair-your-t5-true-wireless-earphones#entry:114766:url",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_05,
				url = "https://support.vendor.example/hc/en-us/articles/360032462732-T5-True-Wireless-Master-and-Secondary",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_06,
				url = "https://support.vendor.example/hc/en-us/articles/360032812851-T5-True-Wireless-Antenna-Performance-Tips",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_07,
				url = "https://support.vendor.example/hc/en-us/articles/360032462792-T5-True-Wireless-Alone-Mono-Mode",
			),
			FaqItem(
				title = com.mitedex.connect.domain.R.string.true_wireless_faq_08,
				url = "https://www.vendor.example/education/how-to-work-out-with-t5-true-wireless-earphones",
			),
		)
	),
	manualUrl = "https://cdn.vendor.example/product-manuals/True-Wireless_Manual_v06.pdf",
	productImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_product_image,
	listImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_product_image,
	softwareInstructionImage = mapOf(),
	pairingHelpImage = mapOf(
		Localization.EN to PairingHelpImage(
			image = com.mitedex.connect.domain.R.drawable.t5_true_wireless_setup,
			altText = com.mitedex.connect.domain.R.string.t5_pairing_help_alt,
		),
	),
	deviceVariantSelectionMessage = mapOf(Localization.EN to Constants.getString(R.string.message_t5_true_wireless_device)),
	bleDFUPreUpdateInstructions = mapOf(
		Localization.EN to Constants.getString(R.string.t5_true_preupdate_instructions)
	),
	mcuOfflineInstruction = emptyMap(),
)
