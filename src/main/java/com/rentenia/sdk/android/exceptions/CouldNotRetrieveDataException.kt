/*
 * Wraps a cause; per the Java Throwable constructor, its message becomes the cause's toString.
 */
package com.rentenia.sdk.android.exceptions

class CouldNotRetrieveDataException(throwable: Throwable): Exception(throwable)
