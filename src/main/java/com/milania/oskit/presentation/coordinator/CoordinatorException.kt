/*
 * An unchecked exception for coordinator errors, carrying only a message.
 */
package com.milania.oskit.presentation.coordinator

internal class CoordinatorException(message: String) : RuntimeException(message)
