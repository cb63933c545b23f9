package com.mitedex.connect.domain.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Enum singleton; subscribers receive only messages sent after they subscribe.
 */
enum class EventBus {
  INSTANCE;

  private val bus = PublishSubject.create<String>()
  fun send(message: String) = bus.onNext(message)
  fun toObserverable(): Observable<String> = bus
}
