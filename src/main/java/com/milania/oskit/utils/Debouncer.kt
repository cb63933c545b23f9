package com.milania.oskit.utils

import kotlinx.coroutines.CoroutineScope

/** Carries a debounce wait and the scope it runs in along with the actions that name it. */
public class Debouncer(
    public val waitMs: Long,
    public val scope: CoroutineScope,
)
