/*
 * RxJava error consumer that drops every throwable it receives and does nothing.
 */
package com.mitedex.connect.ui.home

import io.reactivex.functions.Consumer

object ConnectionErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }

}
