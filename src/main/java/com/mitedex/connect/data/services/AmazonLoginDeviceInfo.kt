/*
 * Serializable bundle of a scope, a code verifier hash, nested scope data, a serial number and a
 * product id.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class AmazonLoginDeviceInfo(
    val scope: String,
    val codeVerifierHash: String,
    val scopeData: AmazonLoginScopeData,
    val serialNumber: String,
    val productId: String,
)
