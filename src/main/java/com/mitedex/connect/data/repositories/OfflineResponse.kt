package com.mitedex.connect.data.repositories

/**
 * Reply to an OfflineRequest; status "200" means the email was sent.
 */
data class OfflineResponse(
    val status: String?
)
