package com.mitedex.connect.domain.models

/**
 * A product registration as the form submits it and as it is stored per device. The app fills
 * serial, appName, ipAddress and osVersion before sending it.
 */
data class ProductRegistration(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postalCode: String? = null,
    val country: String? = null,
    val serialNumber: String? = null,
    val modelNumber: String? = null,
    val purchaseLocation: String? = null,
    val purchasePrice: String? = null,
    val subscribe: Boolean = false,
    val serial: String? = null,
    val appName: String? = null,
    val ipAddress: String? = null,
    val osVersion: String? = null,
)
