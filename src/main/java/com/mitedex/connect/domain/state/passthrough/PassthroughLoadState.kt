/*
 * Whether a full passthrough read is running.
 */
package com.mitedex.connect.domain.state.passthrough

enum class PassthroughLoadState {
    IDLE,
    LOADING,
}
