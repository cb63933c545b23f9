package com.mitedex.connect.domain.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Singleton; subscribers receive only messages sent after they subscribe.
 */
object EventBus {
  private val bus = PublishSubject.create<String>()
  fun send(message: String) = bus.onNext(message)
  fun toObserverable(): Observable<String> = bus
}
