package com.mitedex.connect.data.repositories

/**
 * Body of the "email me the update" request: who asks, for which product and which file.
 */
data class OfflineRequest(
    val productId: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val downloadPath: String
)
