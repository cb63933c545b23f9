package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.exceptions.CharacteristicsWriteException
import io.reactivex.functions.Function
import java.io.Serializable

/**
 * A failed write is thrown as a stream error, so the packets after it are not sent; success
 * becomes an Int.
 */
internal object BleRequestorWriteResultMapper
    : Function<Try<Unit>, Serializable> {
    override fun apply(it: Try<Unit>): Serializable {
        return when (it) {
            is Try.Failure -> throw CharacteristicsWriteException(it.exception.message)
            is Try.Success -> {
                try {
                    val unused = it.value
                    Unit.hashCode()
                } catch (e: Throwable) {
                    throw CharacteristicsWriteException(e.message)
                }
            }
        }
    }
}
