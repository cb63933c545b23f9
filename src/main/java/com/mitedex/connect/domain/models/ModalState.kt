/*
 * Tells apart an idle modal and a visible one, each a singleton state.
 */
package com.mitedex.connect.domain.models

sealed class ModalState {
    object Idle : ModalState()
    object Visible : ModalState()
}
