/*
 * Gives every MMI callback a default body that only logs the tag passed at construction, the
 * callback name and its arguments, so a subclass can override just the events it cares about.
 * Constructing an instance writes the tag as a warning, which marks when each listener is created.
 * The tag is the only state held, and no callback passes its results anywhere else. Any reaction
 * to the device must therefore come from a subclass override, and an override that does not call
 * super replaces the log line for that event.
 */
package com.rentenia.sdk.android.callbacks

import com.lorvevel.libbase.constant.AgentPartnerEnum
import com.lorvevel.libmmi.LorvevelMmiListener
import com.lorvevel.libmmi.model.A2dpInfo
import com.lorvevel.libmmi.model.AntennaInfo
import com.lorvevel.libmmi.model.FieldTrialRelatedNV
import com.lorvevel.libutils.Common.LorvevelGestureInfo
import com.rentenia.sdk.android.ble.utils.toHexString
import com.rentenia.sdk.android.logger.CommonLogger

/**
 * Abstract with no abstract members, so callers must use a subclass or anonymous object that
 * overrides only the events they need.
 */
internal abstract class CustomLorvevelMmiListener(private val method: String) : LorvevelMmiListener {

    init {
        // Runs once per instance before the listener can be handed out, so this warning comes
        // before every event line logged under the same tag.
        CommonLogger.logWarning(method)
    }
    override fun notifyCustomResp(data: ByteArray?) {
        // String templates use ByteArray.toString, which prints the array's type and identity
        // hash, not its contents.
        CommonLogger.log("$method notifyCustomResp $data")
    }

    override fun OnBattery(left: Byte, right: Byte) {
        // Left and right are signed Bytes, so values above 127 print as negative numbers.
        CommonLogger.log("$method OnBattery $left $right")
    }

    override fun notifyReloadNv(id: Byte, success: Boolean) {
        CommonLogger.log("$method notifyReloadNv $id $success")
    }

    override fun notifyRhoDone(success: Boolean, code: Int) {
        CommonLogger.log("$method notifyRhoDone $success $code")
    }

    override fun notifyGetPassThruGain(gain: Short) {
        CommonLogger.log("$method notifyGetPassThruGain $gain")
    }

    override fun OnAncCalibrationFailed(partner: AgentPartnerEnum?) {
        CommonLogger.log("$method OnAncCalibrationFailed $partner")
    }

    override fun notifyFwVersion(id: Byte, version: String?) {
        CommonLogger.log("$method notifyFwVersion $id $version")
    }

    override fun OnPassThrough(value: Byte) {
        CommonLogger.log("$method OnPassThrough $value")
    }

    override fun OnAncAdaptiveStatus(status: Byte, mode: Byte, data: ByteArray?, partner: AgentPartnerEnum?) {
        // data prints as an array reference, as in notifyCustomResp, and a null partner prints as
        // null.
        CommonLogger.log("$method OnAncAdaptiveStatus $status $mode $data $partner")
    }

    override fun notifySetVpIndex(success: Boolean) {
        CommonLogger.log("$method notifySetVpIndex $success")
    }

    override fun notifyPartnerIsExisting(exists: Boolean) {
        CommonLogger.log("$method notifyPartnerIsExisting $exists")
    }

    override fun notifySetDeviceName(id: Byte, success: Boolean) {
        CommonLogger.log("$method notifySetDeviceName $id $success")
    }

    override fun onAudioPathChanged(path: Byte) {
        CommonLogger.log("$method onAudioPathChanged $path")
    }

    override fun OnFindMeState(value: Byte) {
        CommonLogger.log("$method OnFindMeState $value")
    }

    override fun OnRespSuccess(message: String?) {
        CommonLogger.log("$method OnRespSuccess $message")
    }

    override fun notifyIrOnOff(value: Byte) {
        CommonLogger.log("$method notifyIrOnOff $value")
    }

    override fun OnAncTurnOn(value: Byte) {
        CommonLogger.log("$method OnAncTurnOn $value")
    }

    override fun notifyUpdateDeviceStatus(status: Int, type: Int) {
        // The log line uses the label notifyDeviceConnectionStatus, so search the logs for that
        // label rather than for this method's name.
        CommonLogger.log("$method notifyDeviceConnectionStatus $status $type")
    }

    override fun notifyGetVpIndex(index: Byte) {
        CommonLogger.log("$method notifyGetVpIndex $index")
    }

    override fun notifyFwInfo(id: Byte, first: String?, second: String?) {
        CommonLogger.log("$method notifyFwInfo $id $first $second")
    }

    override fun notifyGameModeState(value: Byte) {
        CommonLogger.log("$method notifyGameModeState $value")
    }

    override fun notifyDeviceName(id: Byte, success: Boolean, enabled: Boolean, name: String?) {
        CommonLogger.log("$method notifyDeviceName $id $success $enabled $name")
    }

    override fun notifyA2dpInfo(info: A2dpInfo?) {
        CommonLogger.log("$method notifyA2dpInfo $info")
    }

    override fun notifySetAudioPath(path: Byte) {
        CommonLogger.log("$method notifySetAudioPath $path")
    }

    override fun notifyFieldTrialRelatedNV(id: Byte, nv: FieldTrialRelatedNV?) {
        CommonLogger.log("$method notifyFieldTrialRelatedNV $id $nv")
    }

    override fun notifySetKeyMap(id: Byte, success: Boolean) {
        CommonLogger.log("$method notifySetKeyMap $id $success")
    }

    override fun notifyAgentIsRight(isRight: Boolean) {
        CommonLogger.log("$method notifyAgentIsRight $isRight")
    }

    override fun notifyGetVaIndex(index: Byte, enabled: Boolean, value: Byte) {
        CommonLogger.log("$method notifyGetVaIndex $index $enabled $value")
    }

    override fun notifyGetAntennaInfo(id: Byte, info: AntennaInfo?) {
        CommonLogger.log("$method notifyGetAntennaInfo $id $info")
    }

    override fun onStopped(reason: String?) {
        CommonLogger.log("$method onStopped $reason")
    }

    override fun notifyAncStatus(status: Byte, mode: Short) {
        CommonLogger.log("$method notifyAncStatus $status $mode")
    }

    override fun notifyReadAncNv(data: ByteArray?) {
        // The only callback here that renders bytes through toHexString; with the safe call, a
        // null array logs as null.
        CommonLogger.log("$method notifyReadAncNv ${data?.toHexString()}")
    }

    override fun OnAncTurnOff(value: Byte) {
        CommonLogger.log("$method OnAncTurnOff $value")
    }

    override fun notifySetAncPassThruGain(gain: Short) {
        CommonLogger.log("$method notifySetAncPassThruGain $gain")
    }

    override fun onGameModeStateChanged(enabled: Boolean) {
        CommonLogger.log("$method onGameModeStateChanged $enabled")
    }

    override fun notifySetVaIndex(index: Byte, success: Boolean) {
        CommonLogger.log("$method notifySetVaIndex $index $success")
    }

    override fun notifySdkVersion(version: String?) {
        CommonLogger.log("$method notifySdkVersion $version")
    }

    override fun notifyGetKeyMap(id: Byte, success: Boolean, gestures: MutableList<LorvevelGestureInfo>?) {
        // The gesture list prints through the list's toString, which in turn uses each
        // LorvevelGestureInfo's toString.
        CommonLogger.log("$method notifyGetKeyMap $id $success $gestures")

    }

    override fun onResponseTimeout() {
        // Only a timeout marker is logged; nothing here retries or reports an error.
        CommonLogger.log("$method onResponseTimeout")
    }

    override fun notifyTouchOnOff(value: Byte) {
        CommonLogger.log("$method notifyTouchOnOff $value")

    }

    override fun notifyQueryVpLanguage(languages: MutableList<String>?) {
        // The list uses standard list formatting, so an empty list shows as [].
        CommonLogger.log("$method notifyQueryVpLanguage $languages")

    }

    override fun notifyDeviceAddr(id: Byte, success: Boolean, address: String?) {
        CommonLogger.log("$method notifyDeviceAddr $id $success $address")
    }


}
