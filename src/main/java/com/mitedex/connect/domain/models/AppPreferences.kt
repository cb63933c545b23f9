/*
 * Read-write property contract for app state. It covers added devices, the current device, the
 * register key store, channel and EQ data, rating-prompt bookkeeping, accepted terms version and
 * product registration.
 */
package com.mitedex.connect.domain.models

interface AppPreferences {
    var addedDeviceManually: Boolean
    var currentDevice: MitedexProduct?
    var userDevices: List<MitedexProduct>
    var registerKeyStore: RegisterResponse?
    var channelData: ChannelData
    var eqData: EqData
    var totalTheFivesModel: Int
    var hasRated: Boolean
    var firstPromptShown: Boolean
    var lastPromptedDate: Long
    var acceptedTermsVersion: Int
    var customInitValue1: Int
    var productRegistration: ProductRegistration?
}
