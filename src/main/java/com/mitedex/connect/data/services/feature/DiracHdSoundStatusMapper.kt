/*
 * Turns each Utils.State into a Status for reactive streams by passing it straight to the injected
 * RenteniaInteractionsService's status lookup.
 */
package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.utils.Utils
import com.mitedex.connect.domain.models.Status
import io.reactivex.functions.Function

internal class DiracHdSoundStatusMapper(private val service: RenteniaInteractionsService) : Function<Utils.State, Status> {
    override fun apply(t: Utils.State): Status = service.getRenteniaStatusFromAction(t)
}
