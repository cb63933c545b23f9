/*
 * Payload-free sealed status moving a prompt from idle through loading to loaded.
 */
package com.mitedex.connect.domain.state.devicesetup

sealed class MusicStreamingPromptStatus {
    object Idle : MusicStreamingPromptStatus()
    object Loading : MusicStreamingPromptStatus()
    object Loaded : MusicStreamingPromptStatus()
}
