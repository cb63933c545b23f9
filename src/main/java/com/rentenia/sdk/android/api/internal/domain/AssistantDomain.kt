/*
 * Reads and writes a device's voice-assistant setting through the LorvevelManager, translating
 * between the manager's index and action strings and the Assistant and AssistantEvents values.
 * Reads fetch the index with getVaIndex, turn it into an Assistant with getAssistant, then query
 * getCurrentAction with that assistant's actionId and decode the string with getAction by matching
 * each event's firmwareName. Writes go the other way, sending an index and a firmware name.
 * setLorvevelManager must run before any read or write.
 */
package com.rentenia.sdk.android.api.internal.domain

import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.LorvevelSupported
import com.rentenia.sdk.android.api.internal.AssistantApi
import com.rentenia.sdk.android.utils.Utils.Assistant
import com.rentenia.sdk.android.utils.Utils.AssistantEvents
import io.reactivex.Single

internal class AssistantDomain : AssistantApi, LorvevelSupported {

    /**
     * Must be assigned through setLorvevelManager before any other call, or the lateinit access
     * throws.
     */
    lateinit var manager: LorvevelManager

    /**
     * Names come in the order of the indices 0, 1 and 2 that getAssistant uses; None is not
     * listed.
     */
    override fun getAssistantList(): List<String> {
        return listOf(Assistant.Alexa.name, Assistant.GoogleAssistant.name, Assistant.Siri.name)
    }

    override fun getActiveAssistant(): Single<Assistant> {
        // Index 1 gives GoogleAssistant; if its action decodes to OFF the result is
        // Assistant.None, otherwise GoogleAssistant. An unknown index or action string throws
        // inside map, so the Single ends with that error.
        return manager.getVaIndex()
                .map { getAssistant(it) }
                .flatMap { assistant -> manager.getCurrentAction(assistant.actionId)
                        .map { if (getAction(it) != AssistantEvents.OFF) assistant else Assistant.None }
                }
    }

    /**
     * Must match the index values that setActiveEventForAssistant sends.
     */
    private fun getAssistant(index: Int): Assistant {
        return when (index) {
            0 -> Assistant.Alexa
            1 -> Assistant.GoogleAssistant
            2 -> Assistant.Siri
            else -> throw Exception("Cannot define current assistant")
        }
    }

    /**
     * Unlike getActiveAssistant, an assistant set to OFF yields the OFF event rather than None.
     */
    override fun getActiveEventForAssistant(): Single<AssistantEvents> {
        return manager.getVaIndex()
                .flatMap { assistant -> manager.getCurrentAction(getAssistant(assistant).actionId)
                        .map { getAction(it) }
                }
    }

    /**
     * Matching is on the exact firmwareName string.
     */
    private fun getAction(action: String): AssistantEvents {
        return when (action) {
            AssistantEvents.DOUBLE_CLICK.firmwareName -> AssistantEvents.DOUBLE_CLICK
            AssistantEvents.TRIPLE_CLICK.firmwareName -> AssistantEvents.TRIPLE_CLICK
            AssistantEvents.LONG_PRESS.firmwareName -> AssistantEvents.LONG_PRESS
            AssistantEvents.OFF.firmwareName -> AssistantEvents.OFF
            else -> throw Exception("Cannot define current event for the assistant")
        }
    }

    override fun setActiveEventForAssistant(assistant: Assistant, event: AssistantEvents): Single<Boolean> {
        // Starting from Single.just makes the None rejection reach the subscriber as an error
        // instead of being thrown at call time.
        return Single.just(assistant)
                .map {
                    when (it) {
                        Assistant.Alexa -> Pair(0, Assistant.Alexa.actionId)
                        Assistant.GoogleAssistant -> Pair(1, Assistant.GoogleAssistant.actionId)
                        Assistant.Siri -> Pair(2, Assistant.Siri.actionId)
                        Assistant.None -> throw IllegalArgumentException("Cannot update $assistant assistant")
                    }
                }
                .flatMap { manager.setActiveEventForAssistant(it.first, event.firmwareName) }
    }

    override fun setLorvevelManager(lorvevelManager: LorvevelManager) {
        manager = lorvevelManager
    }
}
