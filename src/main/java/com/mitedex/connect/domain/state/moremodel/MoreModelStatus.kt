/*
 * Idle before any check; UpdateMoreModel carries the result of a check.
 */
package com.mitedex.connect.domain.state.moremodel

sealed class MoreModelStatus {
    object Idle: MoreModelStatus()
    data class UpdateMoreModel(val isMoreModel: Boolean): MoreModelStatus()
}
