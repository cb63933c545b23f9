// Stand-in for the earbud chip vendor's MMI library (com.lorvevel.libmmi): the callbacks of its MMI manager.
package com.lorvevel.libmmi

import com.lorvevel.libbase.constant.AgentPartnerEnum
import com.lorvevel.libmmi.model.A2dpInfo
import com.lorvevel.libmmi.model.AntennaInfo
import com.lorvevel.libmmi.model.FieldTrialRelatedNV
import com.lorvevel.libutils.Common.LorvevelGestureInfo

interface LorvevelMmiListener {
    fun notifyCustomResp(data: ByteArray?)
    fun OnBattery(left: Byte, right: Byte)
    fun notifyReloadNv(id: Byte, success: Boolean)
    fun notifyRhoDone(success: Boolean, code: Int)
    fun notifyGetPassThruGain(gain: Short)
    fun OnAncCalibrationFailed(partner: AgentPartnerEnum?)
    fun notifyFwVersion(id: Byte, version: String?)
    fun OnPassThrough(value: Byte)
    fun OnAncAdaptiveStatus(status: Byte, mode: Byte, data: ByteArray?, partner: AgentPartnerEnum?)
    fun notifySetVpIndex(success: Boolean)
    fun notifyPartnerIsExisting(exists: Boolean)
    fun notifySetDeviceName(id: Byte, success: Boolean)
    fun onAudioPathChanged(path: Byte)
    fun OnFindMeState(value: Byte)
    fun OnRespSuccess(message: String?)
    fun notifyIrOnOff(value: Byte)
    fun OnAncTurnOn(value: Byte)
    fun notifyUpdateDeviceStatus(status: Int, type: Int)
    fun notifyGetVpIndex(index: Byte)
    fun notifyFwInfo(id: Byte, first: String?, second: String?)
    fun notifyGameModeState(value: Byte)
    fun notifyDeviceName(id: Byte, success: Boolean, enabled: Boolean, name: String?)
    fun notifyA2dpInfo(info: A2dpInfo?)
    fun notifySetAudioPath(path: Byte)
    fun notifyFieldTrialRelatedNV(id: Byte, nv: FieldTrialRelatedNV?)
    fun notifySetKeyMap(id: Byte, success: Boolean)
    fun notifyAgentIsRight(isRight: Boolean)
    fun notifyGetVaIndex(index: Byte, enabled: Boolean, value: Byte)
    fun notifyGetAntennaInfo(id: Byte, info: AntennaInfo?)
    fun onStopped(reason: String?)
    fun notifyAncStatus(status: Byte, mode: Short)
    fun notifyReadAncNv(data: ByteArray?)
    fun OnAncTurnOff(value: Byte)
    fun notifySetAncPassThruGain(gain: Short)
    fun onGameModeStateChanged(enabled: Boolean)
    fun notifySetVaIndex(index: Byte, success: Boolean)
    fun notifySdkVersion(version: String?)
    fun notifyGetKeyMap(id: Byte, success: Boolean, gestures: MutableList<LorvevelGestureInfo>?)
    fun onResponseTimeout()
    fun notifyTouchOnOff(value: Byte)
    fun notifyQueryVpLanguage(languages: MutableList<String>?)
    fun notifyDeviceAddr(id: Byte, success: Boolean, address: String?)
}
