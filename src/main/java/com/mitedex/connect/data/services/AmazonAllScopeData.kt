/*
 * Serializable pairing of a product ID with its nested product instance attributes.
 */
package com.mitedex.connect.data.services

import kotlinx.serialization.Serializable

@Serializable
data class AmazonAllScopeData (
    val productInstanceAttributes: AmazonAlexaProductInstanceAttributes,
    val productID: String
)
