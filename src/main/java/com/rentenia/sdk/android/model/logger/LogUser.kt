package com.rentenia.sdk.android.model.logger

/**
 * Information about the user of a logging session.
 */
data class LogUser(

        /** user name*/
        var name: String? = null,

        /** year of birth*/
        var birthYear: String? = null,

        /** gender*/
        var gender: String? = null,

        /** height*/
        var height: Double? = null,

        /** weight*/
        var weight: Double? = null,

        /** mother tongue*/
        var motherTongue: String? = null,

        /** free-form notes*/
        var notes: String? = null
)
