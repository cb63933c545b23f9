/*
 * Base device listener that logs read and change events with the tag, status code and message
 * content; unlike the other callback bases here, construction logs nothing.
 */
package com.rentenia.sdk.android.callbacks

import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.rentenia.sdk.android.logger.CommonLogger

internal abstract class CustomLorvevelDeviceListener(private val methodName: String) : LorvevelDeviceListener {

    override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
        // A null message logs as empty text.
        CommonLogger.log("$methodName onRead $code, ${msg?.msgContent ?: ""}")
    }

    override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
        CommonLogger.log("$methodName onChanged $code, ${msg?.msgContent ?: ""}")
    }
}
