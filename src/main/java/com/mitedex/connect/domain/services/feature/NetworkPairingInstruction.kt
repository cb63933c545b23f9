/*
 * Names the disconnect requests pairing can issue: wired, wireless or both.
 */
package com.mitedex.connect.domain.services.feature

enum class NetworkPairingInstruction {
    DisconnectWired,
    DisconnectWireless,
    DisconnectAll,
}
