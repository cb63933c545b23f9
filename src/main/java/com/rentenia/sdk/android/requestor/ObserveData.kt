/*
 * Bundles a subscription's disposable with a shared stream of Try-wrapped data, an optional
 * integer, and an optional UUID.
 */
package com.rentenia.sdk.android.requestor

import arrow.data.Try
import io.reactivex.disposables.Disposable
import io.reactivex.observables.ConnectableObservable
import java.util.UUID

internal data class ObserveData(val disposable: Disposable,
                                val emitData: ConnectableObservable<Pair<Try<ByteArray>, Int?>>,
                                val uuid: UUID?)
