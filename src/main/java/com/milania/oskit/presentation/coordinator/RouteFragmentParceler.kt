/*
 * Lets Route parcel its fragment class: write stores the qualified name, and create loads that
 * name with Class.forName and casts the result unchecked to a fragment KClass.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Parcel
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass
import kotlinx.parcelize.Parceler

// Parcels a fragment class by its qualified name.
internal object RouteFragmentParceler : Parceler<KClass<out Fragment>> {
	override fun KClass<out Fragment>.write(parcel: Parcel, flags: Int) {
		parcel.writeString(qualifiedName)
	}

	override fun create(parcel: Parcel): KClass<out Fragment> {
		return (Class.forName(parcel.readString() ?: "").kotlin) as KClass<out Fragment>
	}
}
