/*
 * Store state for report-defect, carrying a single string value.
 */
package com.mitedex.connect.domain.state.reportdefect

import com.milania.oskit.domain.store.OSStateType

data class ReportDefectState(val value: String = "") : OSStateType
