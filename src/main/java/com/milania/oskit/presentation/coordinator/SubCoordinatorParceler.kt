/*
 * Uses the same name-based scheme for an optional coordinator class: a null class writes a null
 * string, and create returns null for it instead of loading a class.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Parcel
import kotlin.reflect.KClass
import kotlinx.android.parcel.Parceler

// Parcels a coordinator class by its qualified name.
internal object SubCoordinatorParceler : Parceler<KClass<out Coordinator>?> {
	override fun KClass<out Coordinator>?.write(parcel: Parcel, flags: Int) {
		parcel.writeString(this?.qualifiedName)
	}

	override fun create(parcel: Parcel): KClass<out Coordinator>? {
		return (parcel.readString()?.let { Class.forName(it).kotlin }) as KClass<out Coordinator>?
	}
}
