/*
 * Gives fragments Koin lookup and view-binding helpers. injector resolves a T from Koin's root
 * scope on each call. bindView and bindActivityView wrap a finder lambda in FragmentBinder, which
 * runs the lookup again on every read instead of caching the view.
 */
package com.milania.oskit.utils

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import kotlin.LazyThreadSafetyMode
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

public inline fun <reified T : Any> injector(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null,
): T = object : KoinComponent {
    // The value is read right after the object is built, so T is resolved at once and no locking
    // is needed.
    val value by lazy(LazyThreadSafetyMode.NONE) {
        this.getKoin()._scopeRegistry.rootScope.get<T>(qualifier, parameters)
    }
}.value

/** Looks the view up through find on each read. */
class FragmentBinder<ViewT>(
    private val fragment: Fragment,
    private val find: (Fragment) -> ViewT,
) : ReadOnlyProperty<Fragment, ViewT> {
    /**
     * thisRef is ignored. The lookup always uses the fragment captured when the binder was
     * created.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): ViewT = find(fragment)
}

/** Bind to a view using Fragment.requireView().findViewById() */
public fun <ViewT : View> Fragment.bindView(@IdRes idRes: Int): ReadOnlyProperty<Fragment, ViewT> {
    // requireView throws when the fragment has no view, such as before onCreateView or after
    // onDestroyView.
    return FragmentBinder(this) { it.requireView().findViewById(idRes) }
}

/** Bind to a view using Fragment.requireActivity().findViewById() */
public fun <ViewT : View> Fragment.bindActivityView(@IdRes idRes: Int): ReadOnlyProperty<Fragment, ViewT> {
    // requireActivity throws when the fragment is not attached to an activity.
    return FragmentBinder(this) { it.requireActivity().findViewById(idRes) }
}
