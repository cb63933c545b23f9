package com.milania.oskit.presentation.base

import android.os.Bundle

import androidx.lifecycle.Observer

import com.milania.oskit.domain.store.OSStateType

/**
 * Base fragment to add observation and processRecreated capability to fragments
 */
abstract class StateFragment<T : OSStateType> : BaseFragment {
    constructor() : super()
    constructor(layoutId: Int) : super(layoutId)

    abstract val viewModel: StateViewModel<T>
    abstract fun render(state: T)

    /**
     * Field that determines if a fragment has been recreated after its view model was lost
     * (e.g. after process death) while a saved instance state exists. Can be used in
     * onViewCreated or onStart to determine if a router action should happen again.
     */
    private var hasProcessRecreated = false

    private val observer = object : Observer<T> {
        @Suppress("UNCHECKED_CAST")
        override fun onChanged(t: T?) {
            // onChanged receives a nullable value, so it is cast back to T before render.
            render(t as T)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when the view model is fresh (marker still null) but a saved state exists,
        // meaning the view model was lost while fragment state survived.
        hasProcessRecreated = viewModel.processRecreatedObj == null && savedInstanceState != null
        // Marks this view model so later recreations that keep it, such as configuration changes,
        // read false.
        viewModel.processRecreatedObj = Any()
    }

    fun hasProcessRecreated() = hasProcessRecreated

    override fun onStart() {
        super.onStart()
        // Subscribing here and unsubscribing in onStop means render only runs between start and
        // stop.
        viewModel.subscribe()
        viewModel.liveData.observe(this, observer)
    }

    override fun onStop() {
        super.onStop()
        viewModel.liveData.removeObserver(observer)
        viewModel.unsubscribe()
    }
}
