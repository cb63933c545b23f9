/*
 * Rx mapping step that converts each UI.Command from the SDK into an InteractionCommands through
 * the service's UiCommandToHotKeyEvent, keeping list order, so an empty list maps to an empty
 * list.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.mitedex.connect.domain.models.InteractionCommands

import io.reactivex.functions.Function

class UsedCommandsMapper(
    private val service: RenteniaInteractionsService
) : Function<List<UI.Command>, List<InteractionCommands>> {
    override fun apply(it: List<UI.Command>): List<InteractionCommands> {
        return it.map {
            val v = "COMMANDS: ${service.UiCommandToHotKeyEvent(it)}"
            println(v)
            service.UiCommandToHotKeyEvent(it)
        }
    }
}
