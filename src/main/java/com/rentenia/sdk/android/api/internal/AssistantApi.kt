/*
 * Declares assistant calls: a synchronous name list, plus RxJava Singles that read or set the
 * active assistant event.
 */
package com.rentenia.sdk.android.api.internal

import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Single

interface AssistantApi
{
    fun getAssistantList() : List<String>

    fun getActiveAssistant() : Single<Utils.Assistant>

    fun getActiveEventForAssistant() : Single<Utils.AssistantEvents>

    fun setActiveEventForAssistant(assistant: Utils.Assistant, event: Utils.AssistantEvents) : Single<Boolean>
}
