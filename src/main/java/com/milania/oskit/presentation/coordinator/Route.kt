/*
 * Names a navigation target: a fragment class, an optional animation and an optional payload,
 * parceled with the class written through RouteFragmentParceler.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.reflect.KClass
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

@Parcelize
data class Route(
	val fragment: @WriteWith<RouteFragmentParceler> KClass<out Fragment>,
	val animation: CoordinatorAnimation? = null,
	val data: RouteData? = null,
) : CoordinatorNode, Parcelable {
	/**
	 * Wraps the data in its RouteData case; the RouteData? cast picks the primary constructor,
	 * because a RouteData is Parcelable and would also fit the next constructor.
	 */
	constructor(
		fragment: KClass<out Fragment>,
		animation: CoordinatorAnimation? = null,
		data: Serializable,
	) : this(fragment, animation, RouteData.Serializable(data) as RouteData?)

	constructor(
		fragment: KClass<out Fragment>,
		animation: CoordinatorAnimation? = null,
		data: Parcelable,
	) : this(fragment, animation, RouteData.Parcelable(data) as RouteData?)
}
