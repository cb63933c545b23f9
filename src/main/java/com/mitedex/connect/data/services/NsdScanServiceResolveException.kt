/*
 * Signals that a discovered service could not be resolved.
 */
package com.mitedex.connect.data.services

class NsdScanServiceResolveException : Exception()
