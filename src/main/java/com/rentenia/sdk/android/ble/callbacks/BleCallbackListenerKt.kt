/*
 * Declares an empty class with no members or behavior.
 */
package com.rentenia.sdk.android.ble.callbacks

class BleCallbackListenerKt
