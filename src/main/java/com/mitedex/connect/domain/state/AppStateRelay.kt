/*
 * Binds StateRelay to AppState by passing the shared store instance to its constructor.
 */
package com.mitedex.connect.domain.state

import com.mitedex.connect.domain.store.store
import com.milania.oskit.domain.base.StateRelay

class AppStateRelay : StateRelay<AppState>(store)
