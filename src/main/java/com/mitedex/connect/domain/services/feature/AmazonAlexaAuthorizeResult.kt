/*
 * Bundles an access token, authorization code, client ID and redirect URI as plain strings.
 */
package com.mitedex.connect.domain.services.feature

data class AmazonAlexaAuthorizeResult(
    val accessToken: String,
    val authorizationCode: String,
    val clientId: String,
    val redirectUri: String
)
