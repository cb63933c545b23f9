// Stand-in for the earbud chip vendor's SDK (com.lorvevel.sdk.api.message): the messages its controls hand to listeners.
package com.lorvevel.sdk.api.message

import com.lorvevel.sdk.api.utils.AudioChannel
import java.util.LinkedList

open class LorvevelBaseMsg(open val msgContent: Any?)

class LorvevelAncStatusMsg(override val msgContent: List<LorvevelAncSettings>) : LorvevelBaseMsg(msgContent)

class LorvevelDeviceInfo(val channel: AudioChannel)

class LorvevelDeviceInfoMsg(override val msgContent: List<LorvevelDeviceInfo>) : LorvevelBaseMsg(msgContent)

class LorvevelEQStatusMsg(override val msgContent: LinkedList<LorvevelEQSettings>) : LorvevelBaseMsg(msgContent)

class LorvevelEQSettings(val categoryId: Int, @get:JvmName("eqPayloadOrNull") val eqPayload: LorvevelEQPayload?) {
    fun getEqPayload(): LorvevelEQPayload = eqPayload!!
}

class LorvevelEQPayload {
    var sampleRate = 0
    var index = 0
    var leftGain = 0f
    var bandCount = 0
    var iirParams: List<EQIDParam> = LinkedList()

    class EQIDParam {
        var frequency = 0f
        var gainValue = 0f
        var bandType = 0
        var qValue = 0f
    }
}
