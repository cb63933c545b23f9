/*
 * Parcelable payload for a Route that holds either a Serializable or a Parcelable value, with each
 * case parceled by @Parcelize.
 */
package com.milania.oskit.presentation.coordinator

import kotlinx.android.parcel.Parcelize

sealed class RouteData : android.os.Parcelable {
	@Parcelize
	data class Serializable<T : java.io.Serializable>(val value: T) : RouteData()

	@Parcelize
	data class Parcelable<T : android.os.Parcelable>(val value: T) : RouteData()
}
