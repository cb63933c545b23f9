package com.rentenia.sdk.android.model.logger

/**
 * Label of a logging session.
 */
data class LogLabel(

        /*logging start date */
        var startDate: String? = null,

        /*logging end date */
        var endDate: String? = null,

        /*A list of timeStamps.*/
        var timeStamps: List<String>? = null
)
