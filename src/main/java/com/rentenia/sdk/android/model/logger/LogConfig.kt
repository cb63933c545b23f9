package com.rentenia.sdk.android.model.logger

/**
 * This data holds information regarding the user, the label, the device and its configuration for a logging session.
 */
data class LogConfig(

        /** protocol name */
        var protocolName: String? = null,

        /** form factor batch of the device */
        var formFactorBatch: String? = null,

        /** location of the measurement */
        var location: String? = null,

        /** data logging mode */
        var mode: String? = null,

        /** device serial number */
        var devSerial: String? = null,

        /** device mac address */
        var devMac: String? = null,

        /** device gender */
        var devGender: String? = null,

        /** firmware version */
        var devFirmwareVer: String? = null,

        /** hardware revision number */
        var devRevNumber: String? = null,

        /** device model */
        var devModel: String? = null,

        /** free-form notes */
        var notes: String? = null,

        /** User object. */
        var user: LogUser? = null,

        /** Label object. */
        var label: LogLabel? = null


)
