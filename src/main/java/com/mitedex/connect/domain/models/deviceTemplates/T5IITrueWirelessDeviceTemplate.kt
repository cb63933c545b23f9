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

/**
 * Template for the T5 II earbuds. As a top-level val it is built once, on first access, so every
 * Constants.getString call below runs at that moment and not on each read.
 */
val T5IITrueWirelessDeviceTemplate: MitedexDeviceTemplate =
  MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_t5_ii_name),
    sku = "1069025",
    features =
      listOf(
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.BATTERY, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.PASSTHROUGH, SemVer(), SemVer()),
      ),
    category = MitedexDeviceCategory.Headphone,
    firmwareVersion = SemVer(0, 5, 3),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isMultiChannelSupported = true,
    advertisedLeftFirmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.OTHER,
    isStereoPairSupported = false,
    equalizerPresets =
      listOf(
        MitedexEqualizerPreset.Flat,
        MitedexEqualizerPreset.Bass,
        MitedexEqualizerPreset.Treble,
        MitedexEqualizerPreset.Vocal,
        MitedexEqualizerPreset.Rock,
        MitedexEqualizerPreset.Podcast,
        MitedexEqualizerPreset.Custom,
      ),
    deviceModelVariants =
      listOf(
        MitedexDeviceModelVariant(
          sku = "1069026",
          name =
            MitedexLocalizedName(
              listOf(
                LocalizedName(
                  value = Constants.getString(R.string.mitedex_t5_ii_silver_name),
                  localization = Localization.EN,
                )
              )
            ),
          color =
            MitedexColor(
              name =
                MitedexLocalizedName(
                  listOf(
                    LocalizedName(
                      value = Constants.getString(R.string.color_silver),
                      localization = Localization.EN,
                    )
                  )
                ),
              red = 0.7f,
              green = 0.68f,
              blue = 0.69f,
              alpha = 1.0f,
            ),
          imageResId = R.drawable.t5_ii_product_image_silver,
        ),
        MitedexDeviceModelVariant(
          sku = "1069025",
          name =
            MitedexLocalizedName(
              listOf(
                LocalizedName(
                  value = Constants.getString(R.string.mitedex_t5_ii_gunmetal_name),
                  localization = Localization.EN,
                )
              )
            ),
          color =
            MitedexColor(
              name =
                MitedexLocalizedName(
                  listOf(
                    LocalizedName(
                      value = Constants.getString(R.string.color_gunmetal),
                      localization = Localization.EN,
                    )
                  )
                ),
              red = 0.17f,
              green = 0.16f,
              blue = 0.16f,
              alpha = 1.0f,
            ),
          imageResId = R.drawable.t5_ii_product_image_gun_metal,
        ),
        MitedexDeviceModelVariant(
          sku = "1070279",
          name =
            MitedexLocalizedName(
              listOf(
                LocalizedName(
                  value = Constants.getString(R.string.kc5_ii_true_wireless_name),
                  localization = Localization.EN,
                )
              )
            ),
          color =
            MitedexColor(
              name =
                MitedexLocalizedName(
                  listOf(
                    LocalizedName(
                      value = Constants.getString(R.string.color_anthracite),
                      localization = Localization.EN,
                    )
                  )
                ),
              red = 0.75f,
              green = 0.75f,
              blue = 0.75f,
              alpha = 1.0f,
            ),
          imageResId = R.drawable.kc5_truewirelessii_hero_image,
          owners_manual_url =
            "https://manuals.vendor.example/" +
              "T5+II+True+Wireless+Sport_Manual_v05_PGA-3.pdf",
        ),
      ),
    leftImageResId = R.drawable.t5_ii_product_image_silver,
    rightImageResId = R.drawable.t5_ii_product_image_silver,
    pairingHelpImages =
      mapOf(
        Localization.EN to
          PairingHelpImage(
            imageResId = R.drawable.t5_ii_setup,
            descriptionResId = R.string.t5_ii_pairing_help_alt,
          )
      ),
    quickStartPages =
      mapOf(
        Localization.EN to
          listOf(
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_0,
              imageResId = R.drawable.t5_ii_quickstart_0,
              descriptionResId = R.string.t5_ii_quickstart_alt_0,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_1,
              imageResId = R.drawable.t5_ii_quickstart_1,
              videoURLResId = R.string.t5_ii_sport_howto_video_url_1,
              descriptionResId = R.string.t5_ii_quickstart_alt_1,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_2,
              imageResId = R.drawable.t5_ii_quickstart_2,
              descriptionResId = R.string.t5_ii_quickstart_alt_2,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_3,
              imageResId = R.drawable.t5_ii_quickstart_3,
              descriptionResId = R.string.t5_ii_quickstart_alt_3,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_4,
              imageResId = R.drawable.t5_ii_quickstart_4,
              descriptionResId = R.string.t5_ii_quickstart_alt_4,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_5,
              imageResId = R.drawable.t5_ii_quickstart_5,
              descriptionResId = R.string.t5_ii_quickstart_alt_5,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_6,
              imageResId = R.drawable.t5_ii_quickstart_6,
              videoURLResId = R.string.t5_ii_howto_video_url_2,
              descriptionResId = R.string.t5_ii_quickstart_alt_6,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_7,
              imageResId = R.drawable.t5_ii_quickstart_7,
              descriptionResId = R.string.t5_ii_quickstart_alt_7,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_8,
              imageResId = R.drawable.t5_ii_quickstart_8,
              descriptionResId = R.string.t5_ii_quickstart_alt_8,
            ),
            QuickStartPage(
              textResId = R.string.t5_ii_quickstart_9,
              imageResId = R.drawable.t5_ii_quickstart_9,
              videoURLResId = R.string.t5_ii_howto_video_url_0,
              descriptionResId = R.string.t5_ii_quickstart_alt_9,
            ),
          )
      ),
    howToVideos =
      mapOf(
        Localization.EN to
          listOf(
            HowToVideo(
              titleResId = R.string.t5_ii_howto_video_title_0,
              urlResId = R.string.t5_ii_howto_video_url_0,
            ),
            HowToVideo(
              titleResId = R.string.t5_ii_howto_video_title_1,
              urlResId = R.string.t5_ii_howto_video_url_1,
            ),
            HowToVideo(
              titleResId = R.string.t5_ii_howto_video_title_2,
              urlResId = R.string.t5_ii_howto_video_url_2,
            ),
            HowToVideo(
              titleResId = R.string.t5_ii_howto_video_title_3,
              urlResId = R.string.t5_ii_howto_video_url_3,
            ),
            HowToVideo(
              titleResId = R.string.t5_ii_howto_video_title_4,
              urlResId = R.string.t5_ii_howto_video_url_4,
            ),
          )
      ),
    faqUrls =
      mapOf(
        Localization.EN to
          listOf(
            FaqItem(
              textResId = R.string.t5_ii_faq_0,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045748612-T5-II-True-Wireless-Powering-On",
            ),
            FaqItem(
              textResId = R.string.t5_ii_faq_1,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360046174551-T5-II-True-Wireless-Pairing",
            ),
            FaqItem(
              textResId = R.string.t5_ii_faq_2,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045750952-T5-II-True-Wireless-Standard-Controls",
            ),
            FaqItem(
              textResId = R.string.t5_ii_faq_3,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045752472-T5-II-True-Wireless-Controls-in-Mono-Mode",
            ),
            FaqItem(
              textResId = R.string.t5_ii_faq_4,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045752812-T5-II-True-Wireless-Syncing-the-Earphones",
            ),
            FaqItem(
              textResId = R.string.t5_ii_faq_5,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360046168031-T5-II-True-Wireless-Factory-Reset",
            ),
          )
      ),
    owners_manual_url =
      "https://manuals.vendor.example/T5_II_True_Wireless_Manual_v06.pdf",
    descriptions =
      mapOf(
        Localization.EN to
          Constants.getString(R.string.message_t5_ii_true_wireless_device)
      ),
    releaseNotes = emptyMap(),
    supportLinks = emptyMap(),
  )
