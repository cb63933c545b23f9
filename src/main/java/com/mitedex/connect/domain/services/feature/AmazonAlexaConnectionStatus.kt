/*
 * Two-valued result type returned by getAvsConnectionStatus in AmazonAlexaFeatureService.
 */
package com.mitedex.connect.domain.services.feature

enum class AmazonAlexaConnectionStatus {
    Connected, Disconnected
}
