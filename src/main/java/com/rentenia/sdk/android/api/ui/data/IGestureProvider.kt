package com.rentenia.sdk.android.api.ui.data

import com.rentenia.sdk.android.api.internal.data.IProvider
import com.rentenia.sdk.android.model.GesturesState
import com.rentenia.sdk.android.utils.Utils

/**
 * Every operation is a pair: the bytes built by a Request method are sent, and the reply is parsed
 * by the Response method of the same name. Null request results must be handled.
 */
interface IGestureProvider : IProvider
{
    // gestures status
    fun isGesturesEnabledRequest(): ByteArray

    // set gestures status
    fun setGesturesStatusRequest(state: Utils.State): ByteArray

    // response
    // gestures status
    fun isGesturesEnabledResponse(data: ByteArray): Utils.State

    // set gestures status
    fun setGesturesStatusResponse(data: ByteArray): Boolean

    // gestures info
    // request
    fun getGesturesRequest(): ByteArray

    // response
    fun getGesturesResponse(data: ByteArray): GesturesState

    // set gesture action
    fun setGestureActionRequest(gesture: Utils.GEvents, action: Utils.HEvents, state: Utils.State): ByteArray

    fun setGestureActionResponse(data: ByteArray): Boolean

    // gesture calibration reset
    fun resetGestureCalibrationRequest(): ByteArray

    fun resetGestureCalibrationResponse(bytes: ByteArray): Boolean
}
