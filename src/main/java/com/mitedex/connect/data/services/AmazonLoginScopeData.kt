/*
 * Serializable wrapper whose single field is written under the serialized name "alexa:all" rather
 * than its property name.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AmazonLoginScopeData(
    @SerialName("alexa:all") val alexaAll: AmazonAllScopeData
)
