package com.mitedex.connect.data.services.feature

import com.rentenia.sdk.android.exceptions.SdkInitException
import com.mitedex.connect.domain.models.Status
import com.milania.oskit.utils.Outcome

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel

import timber.log.Timber

/**
 * This function fetches and returns the Dirac HD Sound status of the device.
 * The return value is wrapped around [Outcome]. In case
 * of success, it will contain an instance of [Status] and in case of error, it will
 * be a generic [Exception] with the detail on the error
 */
suspend fun RenteniaInteractionsService.queryState(): Outcome<Status> {
    // Capacity 1 lets the subscriber offer a result before receive runs; later emissions are
    // dropped once the buffer is full.
    val channel = Channel<Outcome<Status>>(1)
    try {
        renteniaApi.thirdParty.dirac.state
            .map(DiracHdSoundStatusMapper(this))
            .subscribe({ channel.offer(Outcome.Ok(it)) }, { channel.offer(Outcome.Error(it)) })

    } catch (exception: SdkInitException) {
        Timber.e("SDK error ${exception.localizedMessage}")
        channel.offer(Outcome.Error(exception))
    }
    return try {
        // Any exception while waiting, other than cancellation, is returned as an error instead of thrown.
        channel.receive()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Outcome.Error(e)
    }
}
