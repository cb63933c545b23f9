/*
 * Carries what a wrapper screen needs to host a sub-coordinator as a Parcelable: the parent
 * coordinator, the sub-coordinator class, its start route and optional route data. writeToParcel
 * and Creator.createFromParcel must handle these four fields in the same order.
 */
package com.milania.oskit.presentation.coordinator

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KClass

data class CoordinatorWrapperArgs(
    val coordinator: Coordinator? = null,
    val subCoordinatorClass: KClass<out Coordinator>? = null,
    val route: Route = OSRoutes.top,
    val data: RouteData? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoordinatorWrapperArgs> = Creator()
    }

    override fun describeContents(): Int = 0

    /**
     * Order: coordinator, sub-coordinator class, route, data. The route is written from a non-null
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(CoordinatorParceler) { coordinator.write(parcel, flags) }
        with(SubCoordinatorParceler) { subCoordinatorClass.write(parcel, flags) }
        parcel.writeParcelable(route, 0)
        parcel.writeParcelable(data, flags)
    }

    class Creator : Parcelable.Creator<CoordinatorWrapperArgs> {
        /**
         * Reads in the order writeToParcel wrote. The !! on route holds because a non-null route
         * was always written.
         */
        override fun createFromParcel(parcel: Parcel) = CoordinatorWrapperArgs(
            coordinator = CoordinatorParceler.create(parcel),
            subCoordinatorClass = SubCoordinatorParceler.create(parcel),
            route = parcel.readParcelable(Route::class.java.classLoader)!!,
            data = parcel.readParcelable(CoordinatorWrapperArgs::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<CoordinatorWrapperArgs?> {
            return arrayOfNulls(size)
        }
    }
}
