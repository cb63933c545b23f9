// Stand-in for the earbud chip vendor's MMI manager (com.lorvevel.libmmi): the buds' voice-assistant index and key map,
// kept here and reported to the listeners added per address, as the agent bud would answer.
package com.lorvevel.libmmi

import com.lorvevel.liblinker.host.AbstractHost
import com.lorvevel.liblinker.model.SppLinkParam
import com.lorvevel.libbase.constant.AgentPartnerEnum
import com.lorvevel.libutils.Common.LorvevelGestureInfo
import com.lorvevel.sdk.api.message.LorvevelGestureSettings

class LorvevelMmiMgr(val link: String, val host: AbstractHost, val linkParam: SppLinkParam) {
    private val listeners = LinkedHashMap<String, LorvevelMmiListener>()
    private var vaIndex: Byte = 0
    private val keyMap = mutableListOf(
        LorvevelGestureInfo(LorvevelGestureSettings.SINGLE_TAP_LEFT, LorvevelGestureSettings.PLAY_PAUSE),
        LorvevelGestureInfo(LorvevelGestureSettings.SINGLE_TAP_RIGHT, LorvevelGestureSettings.PLAY_PAUSE),
        LorvevelGestureInfo(LorvevelGestureSettings.LONG_PRESS_LEFT, LorvevelGestureSettings.ANC)
    )
    private val agent = AgentPartnerEnum.AGENT.id

    fun addListener(address: String, listener: LorvevelMmiListener) {
        listeners[address] = listener
    }

    fun removeListener(address: String) {
        listeners.remove(address)
    }

    internal fun notifyAll(call: (LorvevelMmiListener) -> Unit) = listeners.values.toList().forEach(call)

    fun getVaIndex(fromAgent: Boolean, partnerExists: Boolean) = notifyAll { it.notifyGetVaIndex(agent, true, vaIndex) }

    fun setVaIndex(index: Byte, partnerExists: Boolean) {
        vaIndex = index
        notifyAll { it.notifySetVaIndex(agent, true) }
    }

    fun getKeyMap(fromAgent: Boolean, partnerExists: Boolean) = notifyAll { it.notifyGetKeyMap(agent, true, keyMap) }

    /** The key map list handed out by getKeyMap is this manager's own, so edits made to it are what is written. */
    fun setKeyMap(fromAgent: Boolean, partnerExists: Boolean) {
        notifyAll { it.notifySetKeyMap(agent, true) }
    }
}

class LorvevelMmiListenerMgr(private val manager: LorvevelMmiMgr) {
    fun notifyTouchOnOff(value: Byte) = manager.notifyAll { it.notifyTouchOnOff(value) }
}
