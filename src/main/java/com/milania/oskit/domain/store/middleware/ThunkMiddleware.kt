package com.milania.oskit.domain.store.middleware

import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.OSMiddleware
import com.milania.oskit.domain.store.StateThunk

/**
 * Creates a thunk middleware. Thunks are run with the store's dispatch and getState instead of being passed on.
 **/
fun <AppState> createThunkMiddleware(): OSMiddleware<AppState> = { dispatch, getState ->
    { next ->
        { action: OSAction ->
            if (action is StateThunk<*>) {
                // The thunk gets the store's dispatch, not next, so actions it dispatches run
                // through every middleware again. Thunks never reach the reducers.
                @Suppress("UNCHECKED_CAST")
                (action as StateThunk<AppState>).body(action.scope, dispatch, getState)
            } else {
                next(action)
            }
        }
    }
}
