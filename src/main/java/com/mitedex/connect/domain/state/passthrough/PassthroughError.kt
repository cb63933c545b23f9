/*
 * Names which pull or push failed, for the enabled flag or the mode.
 */
package com.mitedex.connect.domain.state.passthrough

enum class PassthroughError {
    PullEnabled,
    PushEnabled,
    PullMode,
    PushMode
}
