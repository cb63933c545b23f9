/*
 * Holds a device's identity fields, built by map from a positional list of reply lines. Each line
 * index feeds one field, and any line that is missing falls back to a default.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.getIntValue
import com.rentenia.sdk.android.utils.getStringValue
import java.util.UUID

data class DeviceInfo constructor(
        val type: String = "",
        val gender: Int = -1,
        val manufacturer: String = "",
        val model: String?  = null,
        val softwareVersion: String = "",
        var firmwareVersion: String = "",
        val hardwareVersion: String = "",
        val revision: String = "",
        val serialNumber: String = "",
        val chip: String = ""
    ) {
        /**
         * Declared outside the constructor, so it is left out of equals, hashCode and copy, and
         * reading it before it is assigned throws.
         */
        lateinit var deviceId: UUID

        override fun toString(): String {
            return "(type: $type, gender: $gender, man: $manufacturer, model: $model, swv:$softwareVersion, fwv:$firmwareVersion, " +
                    "hwv:$hardwareVersion, rev:$revision, sn:$serialNumber, chip:$chip)"
        }

        companion object {
            /**
             * A list shorter than ten lines leaves the later fields at their defaults. For
             * example, a four-line list fills only type, gender, manufacturer and model. Null
             * results become "" or -1, while model may stay null.
             */
            fun map(lines: List<String>): DeviceInfo {
                return DeviceInfo(
                    type = lines.getOrNull(0)?.getStringValue() ?: "",
                    gender = lines.getOrNull(1)?.getIntValue() ?: -1,
                    manufacturer = lines.getOrNull(2)?.getStringValue() ?: "",
                    model = lines.getOrNull(3)?.getStringValue()?.getStringValue(),
                    softwareVersion = lines.getOrNull(4)?.getStringValue() ?: "",
                    firmwareVersion = lines.getOrNull(5)?.getStringValue() ?: "",
                    hardwareVersion = lines.getOrNull(6)?.getStringValue() ?: "",
                    revision = lines.getOrNull(7)?.getStringValue() ?: "",
                    serialNumber = lines.getOrNull(8)?.getStringValue() ?: "",
                    chip = lines.getOrNull(9)?.getStringValue() ?: ""
                )
            }
        }
    }
