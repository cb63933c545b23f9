/*
 * Cancellation exception whose message reports the given timeout in milliseconds.
 */
package com.mitedex.connect.domain.utils

import java.util.concurrent.CancellationException

class FlowTimeoutCancellationException(timeout: Long) : CancellationException("Flow timed out after ${timeout}ms")
