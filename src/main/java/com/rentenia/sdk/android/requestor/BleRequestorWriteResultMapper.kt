package com.rentenia.sdk.android.requestor

import arrow.data.Try
import com.rentenia.sdk.android.exceptions.CharacteristicsWriteException
import io.reactivex.functions.Function
import java.io.Serializable

/**
 * Both outcomes are emitted as values, never as stream errors. Failure becomes an exception
 * object, success becomes an Int; both are Serializable.
 */
internal object BleRequestorWriteResultMapper
    : Function<Try<Unit>, Serializable> {
    override fun apply(it: Try<Unit>): Serializable {
        return when (it) {
            is Try.Failure -> CharacteristicsWriteException(it.exception.message)
            is Try.Success -> {
                try {
                    val unused = it.value
                    Unit.hashCode()
                } catch (e: Throwable) {
                    CharacteristicsWriteException(e.message)
                }
            }
        }
    }
}
