/*
 * Wraps one subscriber's callback with a stop action that runs at most once; a null callback means
 * stopped.
 */
package com.rentenia.sdk.android.btconvenience.states

class BluetoothAdapterHelperListenerInternal(
    callback: ((Int) -> Unit),
    private var onStopAction: (() -> Unit)? = null
):
    BluetoothAdapterHelperListener {

    private var callback: ((Int) -> Unit)? = callback

    override fun stopListening() {
        // Cleared before the stop action runs, so that action's none-listening check already
        // counts this listener as stopped.
        callback = null

        onStopAction?.invoke()
        onStopAction = null

    }

    override fun isListening(): Boolean = callback != null

    fun invokeCallback(value: Int) {
        callback?.invoke(value)
    }
}
