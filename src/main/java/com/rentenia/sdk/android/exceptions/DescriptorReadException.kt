/*
 * Extends Throwable, not Exception, so catch (e: Exception) blocks do not catch it.
 */
package com.rentenia.sdk.android.exceptions

class DescriptorReadException(message: String?) : Throwable(message)
