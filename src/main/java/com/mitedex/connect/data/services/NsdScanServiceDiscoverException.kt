/*
 * Exception carrying no message or cause, so only its type identifies it.
 */
package com.mitedex.connect.data.services

class NsdScanServiceDiscoverException : Exception()
