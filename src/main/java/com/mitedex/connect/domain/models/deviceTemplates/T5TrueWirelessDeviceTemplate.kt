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

val T5TrueWirelessDeviceTemplate = MitedexDeviceTemplate(
	templateSkuId = "1067567",
	templateName = Constants.getString(R.string.mitedex_t5_true_wireless_name),
	features = listOf(
		MitedexDeviceFeature(
			featureType = MitedexDeviceFeatureType.EQUALIZER,
			minimumAppVersion = SemVer(),
			minimumFirmwareVersion = SemVer()
		),
		MitedexDeviceFeature(
			featureType = MitedexDeviceFeatureType.BATTERY,
			minimumAppVersion = SemVer(),
			minimumFirmwareVersion = SemVer()
		)
	),
	minimumAppVersion = SemVer(0, 0, 0),
	category = MitedexDeviceCategory.Headphone,
	firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
	manualFirmwareVersionCheckSupported = true,
	manualFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.OTHER,
	minimumPreUpdateAppVersion = SemVer(0, 0, 0),
	experimentalReleaseAvailable = false,
	supportsStereoLeftRightSpeakers = false,
	supportsSurroundRearSpeakers = false,
	usesStereoEqualizerSettings = false,
	equalizerPresets = listOf(
		MitedexEqualizerPreset.Flat,
		MitedexEqualizerPreset.Bass,
		MitedexEqualizerPreset.Treble,
		MitedexEqualizerPreset.Vocal,
		MitedexEqualizerPreset.Rock,
		MitedexEqualizerPreset.Podcast,
		MitedexEqualizerPreset.Custom
	),
	userPresetBands = null,
	subFrequencyBands = null,
	deviceModelVariants = listOf(
		MitedexDeviceModelVariant(
			skuId = "1067567",
			marketingName = MitedexLocalizedName(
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
	quickStartPages = mapOf(
		Localization.EN to listOf(
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_00,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_00,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_0,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_01,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_01,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_1,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_02,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_02,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_2,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_03,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_03,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_3,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_04,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_04,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_4,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_05,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_05,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_5,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_06,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_06,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_6,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_07,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_07,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_7,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_08,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_08,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_8,
			),
			QuickStartPage(
				pageContent = com.mitedex.connect.domain.R.string.true_wireless_quickstart_09,
				altTextResource = com.mitedex.connect.domain.R.string.true_wireless_quickstart_alt_09,
				pageImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_quick_start_9,
			),
		)
	),
	firmwareUpdatePageTextContent = null,
	faqItems = mapOf(
		Localization.EN to listOf(
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_00,
				articleUrl = "https://www.vendor.example/education/how-to-wear-t5-true-wireless-earphones#entry:115462:url",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_01,
				articleUrl = "https://support.vendor.example/hc/en-us/articles/360031098132-T5-True-Wireless-How-to-Turn-On-Off",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_02,
				articleUrl = "https://support.vendor.example/hc/en-us/articles/360032812671-T5-True-Wireless-Quick-Start-Guide",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_03,
				articleUrl = "https://support.vendor.example/hc/en-us/articles/360032462752-T5-True-Wireless-Advanced-Button-Control",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_04,
				articleUrl = "https://www.vendor.example/education/how-to-pair-your-t5-true-wireless-earphones#entry:114766:url",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_05,
				articleUrl = "https://support.vendor.example/hc/en-us/articles/360032462732-T5-True-Wireless-Master-and-Secondary",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_06,
				articleUrl = "https://support.vendor.example/hc/en-us/articles/360032812851-T5-True-Wireless-Antenna-Performance-Tips",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_07,
				articleUrl = "https://support.vendor.example/hc/en-us/articles/360032462792-T5-True-Wireless-Alone-Mono-Mode",
			),
			FaqItem(
				faqQuestion = com.mitedex.connect.domain.R.string.true_wireless_faq_08,
				articleUrl = "https://www.vendor.example/education/how-to-work-out-with-t5-true-wireless-earphones",
			),
		)
	),
	manualUrl = "https://cdn.vendor.example/product-manuals/True-Wireless_Manual_v06.pdf",
	headerImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_product_image,
	footerImage = com.mitedex.connect.domain.R.drawable.t5_true_wireless_product_image,
	firmwareUpdateImage =  null,
	pairingHelpImages = mapOf(
		Localization.EN to PairingHelpImage(
			imageResource = com.mitedex.connect.domain.R.drawable.t5_true_wireless_setup,
			altTextResource = com.mitedex.connect.domain.R.string.t5_pairing_help_alt,
		),
	),
	updateMessages = mapOf(Localization.EN to Constants.getString(R.string.message_t5_true_wireless_device)),
	preUpdateInstructions = mapOf(
		Localization.EN to Constants.getString(R.string.t5_true_preupdate_instructions)
	),
	preUpdateVideoLinks = emptyMap(),
)
