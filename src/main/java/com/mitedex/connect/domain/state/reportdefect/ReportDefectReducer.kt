/*
 * Reduces report-defect state by returning the given state unchanged for every action.
 */
package com.mitedex.connect.domain.state.reportdefect

import com.milania.oskit.domain.store.OSAction

internal fun reportDefectReducer(action: OSAction, state: ReportDefectState): ReportDefectState {
  return state
}
