/*
 * Serializable holder for an authorization code with its client ID and redirect URI.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class AmazonAlexaAppCode(
    val clientId: String,
    val redirectUri: String,
    val code: String
)
