/*
 * Cancellation exception carrying a fixed message that names CompleteSignal as the cause.
 */
package com.mitedex.connect.domain.utils

import java.util.concurrent.CancellationException

class FlowSignalCancellationException : CancellationException("Flow cancelled by CompleteSignal")
