/*
 * Represents a discovered or mocked earbud product as a data class whose device template is looked
 * up from the product enum by base model number on every access, so features, registration needs
 * and minimum versions all come from that template. Version and serial fields are mutable, while
 * identity fields are fixed at construction. The nested Builder turns a BLE scan result plus
 * parsed manufacturer data into a product, or makes bare or mock products. For the
 * first-generation T5 template it builds a throwaway product to reach a position service through
 * Koin and read the earbud side from the scan record.
 */
package com.mitedex.connect.domain.models

import com.mitedex.connect.domain.models.deviceTemplates.MitedexProducts
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.services.feature.PositionFeatureService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.utils.toHexString
import com.polidea.rxandroidble2.scan.ScanResult
import kotlin.LazyThreadSafetyMode
import kotlin.random.Random
import org.koin.core.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier

data class MitedexProduct(
    val baseModelNumber: String = "",
    val label: String = "",
    val position: MitedexDevicePosition = MitedexDevicePosition.NONE,
    val address: String = "",
    val classicAddress: String? = null,
    val partnerCandidates: List<MitedexProduct> = emptyList(),
    val peripherals: List<MitedexProduct> = emptyList(),
    val productVariant: MitedexDeviceModelVariant? = null,
    var serialNumber: String = "",
    var currentFirmwareVersion: SemVer = SemVer(),
    var currentSoftwareVersion: SemVer = SemVer(),
    var currentHardwareVersion: String = "",
    var currentDSPVersion: String = "",
    var currentOTAVersion: String = "",
    val deviceUUID: String = "",
    val uuidData: String? = null,
    val registrationUUID: String = ""
) {
    /**
     * These constants are declared in the body rather than the constructor, so they are left out
     * of equals, hashCode, toString and copy.
     */
    val PREFIX_MITEDEX = "Mitedex"
    val PREFIX_RIGHT = " R"
    val PREFIX_LEFT = " L"

    /**
     * Scans the MitedexProducts values on each access and returns the first whose template base
     * model number equals this one; with no match, a default-constructed template is returned, so
     * features and versions fall back to its defaults.
     */
    val template: MitedexDeviceTemplate get() {
        return MitedexProducts.values().find {
            baseModelNumber == it.template.baseModelNumber
        }?.template ?: MitedexDeviceTemplate()
    }

    /**
     * Every access builds a new KoinComponent and performs a new Koin lookup, because the lazy
     * value lives only as long as that one injector object; the unsynchronised lazy mode fits
     * because the object never leaves this getter.
     */
    val peripheralService: MitedexPeripheralService get() {
        val qualifier: Qualifier? = null
        val parameters = { parametersOf(this) }
        // Resolves the service from Koin, passing this product as the definition parameter
        val injector = object : KoinComponent {
            val value: MitedexPeripheralService by lazy(LazyThreadSafetyMode.NONE) {
                getKoin().get<MitedexPeripheralService>(qualifier, parameters)
            }
        }
        return injector.value
    }

    val variantDefaultImage: Int? get() {
        return productVariant?.productImage
    }

    /**
     * Both feature lookups go through the template getter, so each call repeats the enum search.
     */
    fun hasFeature(featureType: MitedexDeviceFeatureType): Boolean {
        return template.features.any { it.type == featureType }
    }

    fun getFeature(featureType: MitedexDeviceFeatureType): MitedexDeviceFeature? {
        return template.features.firstOrNull { it.type == featureType }
    }

    fun nameOrProductName(): String {
        // A whitespace-only label also counts as blank, so it falls back to the template name too.
        return if (label.isBlank()) {
            template.name
        } else {
            label
        }
    }

    fun hasRequiredRegistration(): Boolean {
        return template.hasRequiredRegistration
    }

    fun baseName(): String {
        // Set membership relies on template equality, so a product whose template is none of these
        // three keeps its label untouched apart from the prefix removal below.
        val t5Template = setOf(
            t5TrueWirelessDeviceTemplate,
            t5IITrueWirelessDeviceTemplate,
            t5IISportTrueWirelessDeviceTemplate
        )

        // True-wireless labels may end with an earbud position suffix that is stripped here
        val label = if (template in t5Template) {
            if (label.length >= 2 && label.takeLast(2) == PREFIX_RIGHT || label.takeLast(
                    2
                ) == PREFIX_LEFT
            ) {
                label.dropLast(2)
            } else {
                label
            }
        } else {
            label
        }
        // For example, "Mitedex T5 II R" loses " R" and then "Mitedex", giving " T5 II" with its
        // leading space kept.
        return label.removePrefix(PREFIX_MITEDEX)
    }

    /**
     * Either comparison alone is enough to return true, so a product with current software but
     * firmware below the template minimum is still forced to update.
     */
    fun shouldForceFirmwareUpdate(): Boolean {
        return currentFirmwareVersion < template.minFirmwareVersion ||
                currentSoftwareVersion < template.minimumSoftwareVersion
    }

    /**
     * Holds one template and stamps its base model number onto every product it creates.
     */
    class Builder(private val template: MitedexDeviceTemplate) {

        fun build(
            scanResult: ScanResult,
            manufacturerData: MitedexBLEManufacturerData
        ): MitedexProduct {
            // The advertised device name is trimmed and replaces the template name only when
            // present; serial, classic address and UUID data are copied from the already parsed
            // manufacturer data.
            return MitedexProduct(
                baseModelNumber = template.baseModelNumber,
                label = scanResult.bleDevice.name?.trim() ?: template.name,
                position = when (template) {
                    // Builds a bare product of this template only to resolve its peripheral
                    // service; if that service is not a PositionFeatureService, or it returns
                    // null, the side becomes NONE.
                    t5TrueWirelessDeviceTemplate -> {
                        (Builder(template).build()
                            .peripheralService as? PositionFeatureService)?.getPosition(
                            scanResult.scanRecord
                        ) ?: MitedexDevicePosition.NONE
                    }
                    else -> {
                        MitedexDevicePosition.NONE
                    }
                },
                address = scanResult.bleDevice.macAddress,
                serialNumber = manufacturerData.serialNumber,
                classicAddress = manufacturerData.classicAddress,
                uuidData = manufacturerData.uuidData
            )
        }

        /**
         * Yields a product with only the base model number set, which the scan-result build uses
         * as the carrier for its service lookup.
         */
        fun build(): MitedexProduct {
            return MitedexProduct(baseModelNumber = template.baseModelNumber)
        }

        /**
         * Address, partner and peripherals each draw fresh bytes from the shared seeded Random, so
         * the sequence of mock addresses depends on call order and repeats in every run that makes
         * the same calls.
         */
        fun buildMock(): MitedexProduct {
            val address = createMockMacAddress()
            val product =  MitedexProduct(
                baseModelNumber = template.baseModelNumber,
                label = template.name,
                serialNumber = macToSerial(address),
                productVariant = template.modelVariants.getOrNull(0),
                position = when (template) {
                    t5TrueWirelessDeviceTemplate -> MitedexDevicePosition.LEFT
                    else -> MitedexDevicePosition.NONE
                },
                address = address,
                partnerCandidates = when (template) {
                    // The T5 mock gets one right-side partner candidate with its own new address,
                    // separate from the peripherals created below.
                    t5TrueWirelessDeviceTemplate -> listOf(
                        createMockT5Peripheral(template).copy(
                            position = MitedexDevicePosition.RIGHT
                        )
                    )
                    else -> listOf()
                },
            )
            // Peripherals are added through copy after construction so the fallback branch can
            // copy the finished product, whose own peripheral list is still empty at that point.
            return product.copy(
                peripherals = when (template) {
                    t5TrueWirelessDeviceTemplate -> {
                        listOf(
                            createMockT5Peripheral(template),
                            createMockT5Peripheral(template).copy(
                                position = MitedexDevicePosition.RIGHT
                            )
                        )
                    }
                    // T5 II templates get a single peripheral with no side.
                    t5IITrueWirelessDeviceTemplate, t5IISportTrueWirelessDeviceTemplate -> {
                        listOf (
                            createMockT5Peripheral(template).copy(position = MitedexDevicePosition.NONE))
                        }
                    else -> {
                        listOf(product.copy())
                    }
                }
            )
        }

        private fun createMockT5Peripheral(
            template: MitedexDeviceTemplate
        ): MitedexProduct {
            // The same mock address also serves as the serial number here and keeps its colons,
            // unlike the main mock product, which strips them via macToSerial.
            val mockAddress = createMockMacAddress()
            return MitedexProduct(
                baseModelNumber = template.baseModelNumber,
                label = template.name,
                position = MitedexDevicePosition.LEFT,
                address = mockAddress,
                serialNumber = mockAddress,
                productVariant = template.modelVariants.getOrNull(0)
            )
        }

        /**
         * For example, "0A:1B:2C:3D:4E:5F" becomes "0A1B2C3D4E5F".
         */
        private fun macToSerial(mac: String): String {
            return mac.replace(":", "")
        }

        private fun createMockMacAddress(): String {
            // Six random bytes become a hex string that is split into two-character pairs and
            // joined with colons, so "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6".
            return random.nextBytes(6).toHexString().chunked(2).joinToString(":")
        }

        private companion object {
            /**
             * Seeded with a fixed value and shared by every Builder instance, so mock output is
             * reproducible for the same sequence of calls.
             */
            val random = Random(0)
        }
    }
}
