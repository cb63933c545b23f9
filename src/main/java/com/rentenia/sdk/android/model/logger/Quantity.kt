/*
 * Gson target for one quantity with data type, id and sample rate, all private and unread here.
 */
package com.rentenia.sdk.android.model.logger

import com.google.gson.annotations.SerializedName

class Quantity {

    @SerializedName(value = "datatype")
    private var dataType: String? = null

    private var id: String? = null

    @SerializedName("sample_rate")
    private var sampleRate: Int = 0
}
