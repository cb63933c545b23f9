/*
 * Action carrying a scope and a body that receives it, dispatch and getState.
 */
package com.milania.oskit.domain.store

import kotlinx.coroutines.CoroutineScope

class StateThunk<AppState>(
    val scope: CoroutineScope,
    val body: (CoroutineScope, (action: OSAction) -> Unit, getState: () -> AppState) -> Unit
) : OSAction
