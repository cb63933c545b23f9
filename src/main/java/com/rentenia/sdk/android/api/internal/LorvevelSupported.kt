package com.rentenia.sdk.android.api.internal

/**
 * Public interface for lorvevel supported classes
 */
public interface LorvevelSupported
{
    // Implementations take the LorvevelManager through this setter; InternalApi extends this
    // interface, so every InternalApi must accept one.
    fun setLorvevelManager(lorvevelManager: LorvevelManager)
}
