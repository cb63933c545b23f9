/*
 * Wraps a SavedStateHandle behind key-based set, get and contains calls, so coordinator state
 * survives process recreation.
 */
package com.milania.oskit.presentation.coordinator

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class CoordinatorViewModel(private val state: SavedStateHandle) : ViewModel() {
    fun <T> setState(key: String, value: T?) = state.set(key, value)
    fun <T> getState(key: String) = state.get<T>(key)
    fun containsState(key: String) = state.contains(key)
}
