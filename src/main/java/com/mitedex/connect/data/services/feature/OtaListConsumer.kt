/*
 * A success consumer that ignores the OTA read results and does nothing.
 */
package com.mitedex.connect.data.services.feature

import io.reactivex.functions.Consumer

object OtaListConsumer : Consumer<List<Unit>> {
    override fun accept(t: List<Unit>?) = Unit
}
