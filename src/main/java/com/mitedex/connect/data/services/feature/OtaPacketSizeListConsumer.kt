/*
 * No-op success consumer; results reach the channel through doOnSuccess.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.functions.Consumer

import kotlin.Unit

internal val OtaPacketSizeListConsumer = Consumer<List<Unit>> {
}
