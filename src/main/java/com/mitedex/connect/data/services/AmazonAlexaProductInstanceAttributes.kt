/*
 * Serializable holder for one device serial number, nested inside AmazonAllScopeData.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class AmazonAlexaProductInstanceAttributes (
    val deviceSerialNumber: String
)
