/*
 * Declares one suspending check that answers whether a network connection is available.
 */
package com.mitedex.connect.domain.services

interface ConnectionCheckService {
    suspend fun hasNetworkConnection(): Boolean
}
