/*
 * Declares an empty sealed action type whose companion object Thunks holds no members.
 */
package com.mitedex.connect.domain.state.reportdefect

internal sealed class ReportDefectActions {
  companion object Thunks
}
