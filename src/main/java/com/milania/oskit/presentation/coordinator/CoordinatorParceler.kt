/*
 * Parcels a Coordinator by writing only its qualified class name. Reading loads that class and
 * returns Coordinator.getRegisteredCoordinator's result for it, rather than rebuilding any state.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Parcel
import kotlinx.android.parcel.Parceler
import kotlin.reflect.KClass

internal object CoordinatorParceler : Parceler<Coordinator?> {
    override fun Coordinator?.write(parcel: Parcel, flags: Int) {
        // A null coordinator writes a null string, which create turns back into null.
        parcel.writeString(this?.let { it::class.qualifiedName })
    }

    override fun create(parcel: Parcel): Coordinator? {
        val coordinatorName = parcel.readString() ?: return null
        // Class.forName throws if the named class cannot be loaded.
        val coordinatorClass = Class.forName(coordinatorName).kotlin

        @Suppress("UNCHECKED_CAST")
        coordinatorClass as KClass<Coordinator>

        return Coordinator.getRegisteredCoordinator(coordinatorClass)
    }
}
