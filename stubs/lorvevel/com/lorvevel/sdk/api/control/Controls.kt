// Stand-in for the earbud chip vendor's SDK (com.lorvevel.sdk.api.control): the earbuds' own link for device settings and
// the parametric EQ. It answers at once and keeps the state the calls set (ANC setting, TWS status, smart switch, EQ).
package com.lorvevel.sdk.api.control

import com.lorvevel.sdk.api.message.LorvevelAncSettings
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelDeviceInfo
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.message.LorvevelEQPayload
import com.lorvevel.sdk.api.message.LorvevelEQSettings
import com.lorvevel.sdk.api.message.LorvevelEQStatusMsg
import com.lorvevel.sdk.api.utils.AudioChannel
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import java.util.LinkedList

interface LorvevelDeviceListener {
    fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?)
    fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?)
}

class LorvevelDeviceControl {
    var twsConnected = true
    var agentChannel = AudioChannel.STEREO_LEFT
    var smartSwitch = 0
    val ancSettings = LorvevelAncSettings()

    fun getTwsConnectStatus(listener: LorvevelDeviceListener) =
        listener.onRead(LorvevelStatusCode.STATUS_SUCCESS, LorvevelBaseMsg(twsConnected))

    fun setAncSetting(settings: LorvevelAncSettings, save: Boolean, listener: LorvevelDeviceListener) {
        ancSettings.filter = settings.filter
        ancSettings.gain = settings.gain
        if (settings.filter in 4..6) ancSettings.passthruGain = settings.gain else ancSettings.ancGain = settings.gain
        ancSettings.saveOrNot = save
        listener.onChanged(LorvevelStatusCode.STATUS_SUCCESS, LorvevelAncStatusMsg(listOf(ancSettings)))
    }

    fun getAncSetting(listener: LorvevelDeviceListener) =
        listener.onRead(LorvevelStatusCode.STATUS_SUCCESS, LorvevelAncStatusMsg(listOf(ancSettings)))

    fun getDeviceInfo(listener: LorvevelDeviceListener) =
        listener.onRead(LorvevelStatusCode.STATUS_SUCCESS, LorvevelDeviceInfoMsg(listOf(LorvevelDeviceInfo(agentChannel))))

    fun getSmartSwitchStatus(listener: LorvevelDeviceListener) =
        listener.onRead(LorvevelStatusCode.STATUS_SUCCESS, LorvevelBaseMsg(smartSwitch))

    fun setSmartSwitchStatus(value: Int, listener: LorvevelDeviceListener) {
        smartSwitch = value
        listener.onChanged(LorvevelStatusCode.STATUS_SUCCESS, LorvevelBaseMsg(value))
    }
}

/** Category ids below 100 are factory presets, 100 and up custom ones; category 0 runs no EQ. */
class PEQControl {
    val settings = LinkedList(listOf(LorvevelEQSettings(1, LorvevelEQPayload().apply { index = 1; sampleRate = 44100 })))
    var running = LorvevelEQSettings(0, null)

    fun getRunningEQSetting(listener: LorvevelDeviceListener) =
        listener.onRead(LorvevelStatusCode.STATUS_SUCCESS, LorvevelEQStatusMsg(LinkedList(listOf(running))))

    fun getAllEQSettings(listener: LorvevelDeviceListener) =
        listener.onRead(LorvevelStatusCode.STATUS_SUCCESS, LorvevelEQStatusMsg(LinkedList(settings)))

    fun setEQSetting(categoryId: Int, payload: LorvevelEQPayload?, save: Boolean, listener: LorvevelDeviceListener) {
        val stored = settings.firstOrNull { it.categoryId == categoryId }
        running = LorvevelEQSettings(categoryId, if (categoryId != 0 && payload?.iirParams.isNullOrEmpty()) stored?.eqPayload else payload)
        if (save && categoryId != 0) {
            settings.remove(stored)
            settings.add(running)
        }
        listener.onChanged(LorvevelStatusCode.STATUS_SUCCESS, LorvevelEQStatusMsg(LinkedList(listOf(running))))
    }
}
