/*
 * Defines one read-only template for a true wireless headphone, built from fixed constants. It
 * sets the supported features and equalizer presets, how firmware and software versions are read
 * and whether updates are handled, and three colour variants. It also holds the setup content:
 * pairing help, quick start pages, how-to videos, FAQ links and the manual link. Every localized
 * map has only an English entry, and the two instruction maps are empty. Display names are looked
 * up through Constants.getString and stored as text, while images, titles and video ids are kept
 * as resource ids.
 */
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
 * As a top-level property, this is built once, the first time its file's class is accessed, so
 * every Constants.getString call runs then and its text is fixed from that point on. The base
 * model number "1069025" matches the second variant, while productImage and listImage reuse the
 * silver variant's drawable. Quick start pages 1, 6 and 9 reuse the how-to video url ids 1, 2 and
 * 0, so changing one of those strings changes both lists. The third variant's manualUrl is the
 * same document as the template-level manualUrl.
 */
val t5IITrueWirelessDeviceTemplate: MitedexDeviceTemplate =
  MitedexDeviceTemplate(
    name = Constants.getString(R.string.mitedex_t5_ii_name),
    baseModelNumber = "1069025",
    features =
      listOf(
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.EQUALIZER, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.BATTERY, SemVer(), SemVer()),
        MitedexDeviceFeature(type = MitedexDeviceFeatureType.PASSTHROUGH, SemVer(), SemVer()),
      ),
    category = MitedexDeviceCategory.Headphone,
    minFirmwareVersion = SemVer(0, 5, 3),
    firmwareVersionFormat = MitedexDeviceFirmwareVersionFormat.SEMANTIC,
    isFirmwareUpdateManaged = true,
    softwareVersionFormat = MitedexDeviceFirmwareVersionFormat.OTHER,
    isSoftwareUpdateManaged = false,
    eqPresets =
      listOf(
        MitedexEqualizerPreset.Flat,
        MitedexEqualizerPreset.Bass,
        MitedexEqualizerPreset.Treble,
        MitedexEqualizerPreset.Vocal,
        MitedexEqualizerPreset.Rock,
        MitedexEqualizerPreset.Podcast,
        MitedexEqualizerPreset.Custom,
      ),
    modelVariants =
      listOf(
        MitedexDeviceModelVariant(
          modelNumber = "1069026",
          modelDescription =
            MitedexLocalizedName(
              listOf(
                LocalizedName(
                  name = Constants.getString(R.string.mitedex_t5_ii_silver_name),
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
                      name = Constants.getString(R.string.color_silver),
                      localization = Localization.EN,
                    )
                  )
                ),
              red = 0.7f,
              green = 0.68f,
              blue = 0.69f,
              alpha = 1.0f,
            ),
          productImage = R.drawable.t5_ii_product_image_silver,
        ),
        MitedexDeviceModelVariant(
          modelNumber = "1069025",
          modelDescription =
            MitedexLocalizedName(
              listOf(
                LocalizedName(
                  name = Constants.getString(R.string.mitedex_t5_ii_gunmetal_name),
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
                      name = Constants.getString(R.string.color_gunmetal),
                      localization = Localization.EN,
                    )
                  )
                ),
              red = 0.17f,
              green = 0.16f,
              blue = 0.16f,
              alpha = 1.0f,
            ),
          productImage = R.drawable.t5_ii_product_image_gun_metal,
        ),
        MitedexDeviceModelVariant(
          modelNumber = "1070279",
          modelDescription =
            MitedexLocalizedName(
              listOf(
                LocalizedName(
                  name = Constants.getString(R.string.kc5_ii_true_wireless_name),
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
                      name = Constants.getString(R.string.color_anthracite),
                      localization = Localization.EN,
                    )
                  )
                ),
              red = 0.75f,
              green = 0.75f,
              blue = 0.75f,
              alpha = 1.0f,
            ),
          productImage = R.drawable.kc5_truewirelessii_hero_image,
          manualUrl =
            "https://manuals.vendor.example/" +
              "T5_II_True_Wireless_Manual_v06.pdf",
        ),
      ),
    productImage = R.drawable.t5_ii_product_image_silver,
    listImage = R.drawable.t5_ii_product_image_silver,
    pairingHelpImage =
      mapOf(
        Localization.EN to
          PairingHelpImage(
            image = R.drawable.t5_ii_setup,
            altText = R.string.t5_ii_pairing_help_alt,
          )
      ),
    quickStartItems =
      mapOf(
        Localization.EN to
          listOf(
            QuickStartPage(
              title = R.string.t5_ii_quickstart_0,
              image = R.drawable.t5_ii_quickstart_0,
              altText = R.string.t5_ii_quickstart_alt_0,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_1,
              image = R.drawable.t5_ii_quickstart_1,
              video = R.string.t5_ii_howto_video_url_1,
              altText = R.string.t5_ii_quickstart_alt_1,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_2,
              image = R.drawable.t5_ii_quickstart_2,
              altText = R.string.t5_ii_quickstart_alt_2,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_3,
              image = R.drawable.t5_ii_quickstart_3,
              altText = R.string.t5_ii_quickstart_alt_3,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_4,
              image = R.drawable.t5_ii_quickstart_4,
              altText = R.string.t5_ii_quickstart_alt_4,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_5,
              image = R.drawable.t5_ii_quickstart_5,
              altText = R.string.t5_ii_quickstart_alt_5,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_6,
              image = R.drawable.t5_ii_quickstart_6,
              video = R.string.t5_ii_howto_video_url_2,
              altText = R.string.t5_ii_quickstart_alt_6,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_7,
              image = R.drawable.t5_ii_quickstart_7,
              altText = R.string.t5_ii_quickstart_alt_7,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_8,
              image = R.drawable.t5_ii_quickstart_8,
              altText = R.string.t5_ii_quickstart_alt_8,
            ),
            QuickStartPage(
              title = R.string.t5_ii_quickstart_9,
              image = R.drawable.t5_ii_quickstart_9,
              video = R.string.t5_ii_howto_video_url_0,
              altText = R.string.t5_ii_quickstart_alt_9,
            ),
          )
      ),
    howToVideos =
      mapOf(
        Localization.EN to
          listOf(
            HowToVideo(
              title = R.string.t5_ii_howto_video_title_0,
              videoId = R.string.t5_ii_howto_video_url_0,
            ),
            HowToVideo(
              title = R.string.t5_ii_howto_video_title_1,
              videoId = R.string.t5_ii_howto_video_url_1,
            ),
            HowToVideo(
              title = R.string.t5_ii_howto_video_title_2,
              videoId = R.string.t5_ii_howto_video_url_2,
            ),
            HowToVideo(
              title = R.string.t5_ii_howto_video_title_3,
              videoId = R.string.t5_ii_howto_video_url_3,
            ),
            HowToVideo(
              title = R.string.t5_ii_howto_video_title_4,
              videoId = R.string.t5_ii_howto_video_url_4,
            ),
          )
      ),
    faqItems =
      mapOf(
        Localization.EN to
          listOf(
            FaqItem(
              title = R.string.t5_ii_faq_0,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045748612-T5-II-True-Wireless-Powering-On",
            ),
            FaqItem(
              title = R.string.t5_ii_faq_1,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360046174551-T5-II-True-Wireless-Pairing",
            ),
            FaqItem(
              title = R.string.t5_ii_faq_2,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045750952-T5-II-True-Wireless-Standard-Controls",
            ),
            FaqItem(
              title = R.string.t5_ii_faq_3,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045752472-T5-II-True-Wireless-Controls-in-Mono-Mode",
            ),
            FaqItem(
              title = R.string.t5_ii_faq_4,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360045752812-T5-II-True-Wireless-Syncing-the-Earphones",
            ),
            FaqItem(
              title = R.string.t5_ii_faq_5,
              url =
                "https://support.vendor.example/hc/en-us/articles/" +
                  "360046168031-T5-II-True-Wireless-Factory-Reset",
            ),
          )
      ),
    manualUrl =
      "https://manuals.vendor.example/T5_II_True_Wireless_Manual_v06.pdf",
    deviceVariantSelectionMessage =
      mapOf(
        Localization.EN to
          Constants.getString(R.string.message_t5_ii_true_wireless_device)
      ),
    bleDFUPreUpdateInstructions = emptyMap(),
    mcuOfflineInstruction = emptyMap(),
  )
