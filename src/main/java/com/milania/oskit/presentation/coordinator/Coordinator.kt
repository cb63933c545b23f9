/*
 * Drives navigation through a tree of coordinators, each bound to one FragmentManager, and keeps a
 * list of routes that mirrors that manager's back stack. The root is initialised from an activity,
 * hands its root reference and ViewModel down to every descendant, and takes the system back
 * press; sub coordinators are bound later to a fragment's child FragmentManager. navigate and back
 * pick the deepest active descendant that matches, or the caller itself, and commit on its
 * FragmentManager. The back stack listener then reconciles the route lists, recomputes the current
 * route on the root and notifies the root's listeners. On pause the root saves the current route
 * and every node's route list in the shared ViewModel, and on re-init it restores them when the
 * counts disagree.
 */
@file:JvmName("CoordinatorFileKt")

package com.milania.oskit.presentation.coordinator

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * A Coordinator is a navigation and state management tool that uses
 * FragmentManager as an underlying navigation mechanism
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class Coordinator : ICoordinator, LifecycleObserver, CoordinatorNode {
    /**
     * Points to the root coordinator that controls transitions of sub coordinators
     */
    private lateinit var rootCoordinator: Coordinator

    // Private State
    private var viewModel: CoordinatorViewModel? = null
    /**
     * The id of this view is the replace target, its visibility decides isActive and its resources
     * decide isTablet; it is cleared on destroy.
     */
    private var container: View? = null
    /**
     * Null before init and after destroy; the safe calls then make navigate and back skip this
     * node, and its back stack count reads as 0.
     */
    private var fm: FragmentManager? = null
    /**
     * Set true in init and on resume and false on pause; together with a visible container it
     * makes this node eligible in the descendant search.
     */
    private var isLifecycleStarted = false
    /**
     * Routes confirmed by the FragmentManager, oldest first, kept at one entry per FragmentManager
     * back stack entry.
     */
    private val backStack: MutableList<Route> = mutableListOf()
    /**
     * Routes requested by navigate whose transaction has not yet reported back; findCurrentRoute
     * prefers them over backStack.
     */
    private val pendingBackStack: MutableList<Route> = mutableListOf()
    /**
     * Only the root's list is used: add, remove and run all go through rootCoordinator.
     */
    private val listeners: MutableList<RouteChangeListener> = mutableListOf()
    private lateinit var currentRoute: Route

    // Sub Coordinators
    private val subCoordinators = mutableSetOf<Coordinator>()
    /**
     * Routes owned directly by this node; findSubCoordinatorForRoute matches them against a route
     * by fragment class.
     */
    private val routes = mutableSetOf<Route>()

    private val fragmentManagerBackStackListener = object : FragmentManager.OnBackStackChangedListener {
        // Runs after this node's FragmentManager changes its back stack, so it sees the new count.
        override fun onBackStackChanged() {
            // Reconcile coordinator backstack with FragmentManager backstack
            while(backStack.size > getFragmentManagerBackStackCount() - pendingBackStack.size && backStack.size > 0) {
                // Trims from the end until the confirmed size fits the count minus the pending
                // routes; e.g. 3 routes and a count of 2 after a pop leaves 2, while 2 routes, a
                // count of 3 and 1 pending trims nothing.
                backStack.removeAt(backStack.size - 1)
            }

            // Pending routes move over oldest first, so after a navigate the list gains exactly
            // the routes just committed.
            while(pendingBackStack.size > 0) {
                backStack.add(pendingBackStack[0])
                pendingBackStack.removeAt(0)
            }

            // The current route is searched from this node's subtree but stored on the root, and
            // the root's listeners receive it.
            rootCoordinator.currentRoute = findCurrentRoute()
            runRouteChangedListeners(rootCoordinator.currentRoute)
        }

    }

    /**
     * Routes and coordinators from the tree are sorted into two sets, so equal entries are kept
     * once; any other kind of node is ignored.
     */
    constructor(vararg tree: CoordinatorNode) {
        for (item in tree) {
            if (item is Route) routes.add(item)
            else if (item is Coordinator) subCoordinators.add(item)
        }
    }

    /**
     * Root-only entry point; populateSubCoordinators must run before the shared init so every
     * descendant already knows the root and the ViewModel when navigation starts.
     */
    fun init(activity: FragmentActivity, fragmentContainer: View, startRoute: Route? = null) {
        this.rootCoordinator = this
        this.viewModel = ViewModelProvider(activity).get(CoordinatorViewModel::class.java)
        populateSubCoordinators(this)
        // The callback is tied to the activity's lifecycle; when back finds nothing to pop,
        // handleBackPress finishes the activity.
        activity.onBackPressedDispatcher.addCallback(activity, true) { handleBackPress(activity) }
        init(activity.lifecycle, activity.supportFragmentManager, fragmentContainer, startRoute)
    }

    /**
     * Recurses down the tree; each child takes the root and the ViewModel it was just given, so
     * one activity-scoped ViewModel ends up in every node.
     */
    private fun populateSubCoordinators(coordinator: Coordinator) {
        for (c in coordinator.subCoordinators) {
            c.rootCoordinator = rootCoordinator
            c.viewModel = this.viewModel
            c.populateSubCoordinators(c)
        }
    }

    /**
     * Finds this node or a descendant of exactly that class and binds it to the fragment's
     * lifecycle and child FragmentManager; getSubCoordinator throws when no node matches.
     */
    override fun <T : Coordinator> initSubCoordinator(
        clazz: KClass<T>,
        fragment: Fragment,
        container: View,
        startRouteOverride: Route?
    ) {
        this.getSubCoordinator(clazz)
            .init(fragment.lifecycle, fragment.childFragmentManager, container, startRouteOverride)
    }

    /**
     * Shared binding step: it observes the lifecycle, stores the container and FragmentManager,
     * and listens for back stack changes before any navigation, so the first commit is reconciled.
     */
    private fun init(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        fragmentContainer: View,
        startRoute: Route? = null
    ) {
        DevGuards.singleCoordinatorPerFragmentManager(this, fragmentManager)
        DevGuards.unregisteredCoordinator(this)

        lifecycle.addObserver(this)

        this.container = fragmentContainer
        this.fm = fragmentManager
        this.isLifecycleStarted = true

        this.fm?.addOnBackStackChangedListener(fragmentManagerBackStackListener)
        // The start route is pushed only onto an empty back stack, so a recreated manager that
        // still holds entries is not pushed again.
        if (fragmentManager.backStackEntryCount == 0) {
            if (startRoute != null) navigate(startRoute)
        } else if (hasBackstackDiscrepancy()) {
            // Only the root restores, and restoreBackstack recurses into every descendant's route
            // list.
            if (this == rootCoordinator) restoreState()
        }
    }

    /**
     * The target is the deepest active descendant owning the route's fragment class, else this
     * node; the optional pop runs before the new transaction is built.
     */
    override fun navigate(route: Route, popTo: Route?, inclusive: Boolean) {
        DevGuards.serializableRouteData(route)
        DevGuards.navigateWithPopToIsSibling(this, route, popTo)

        val targetCoordinator = findSubCoordinatorForRoute(this, route) ?: this

        targetCoordinator.fm?.let { fm ->
            if (popTo != null) {
                // Entries are named with the fragment's qualified name, so popTo finds them by
                // class; the top route maps to a null name.
                fm.popBackStack(
                    if (popTo.fragment == OSRoutes.top.fragment) null
                    else popTo.fragment.qualifiedName,
                    if (inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE
                            else 0)
            }

            // Added before the commit so the listener, which runs once the transaction executes,
            // counts it as pending rather than trimming it.
            targetCoordinator.pendingBackStack.add(route)

            // Tablet-sized wrapper routes and CoordinatorDialog routes are shown as a dialog;
            // their data must be RouteData.Parcelable holding CoordinatorWrapperArgs, or the casts
            // throw.
            val isDialog = shouldShowDialogForRoute(route)
            if (isDialog) {
                val dialog = CoordinatorDialog()
                val argBundle = buildArgBundle(
                    RouteData.Parcelable(
                        ((route.data as RouteData.Parcelable<*>).value as CoordinatorWrapperArgs).copy(
                            coordinator = this,
                        )
                    )
                )
                dialog.arguments = argBundle

                val ft = fm.beginTransaction()
                // The dialog's transaction is named like ordinary entries so back and popTo can
                // reach it, and the early return skips route animations.
                ft.addToBackStack(route.fragment.qualifiedName)
                dialog.show(ft, route.fragment.qualifiedName)
                return
            }

            // Wrapper routes get a CoordinatorWrapperFragment whose args point at this
            // coordinator; any other route instantiates its own fragment class with its data
            // bundle.
            val replaceFunction: FragmentTransaction.() -> Unit = when {
                routeIsCoordinatorWrapperFragment(route) -> {
                    {
                        replace(
                            targetCoordinator.container?.id ?: -1,
                            CoordinatorWrapperFragment::class.java,
                            buildArgBundle(
                                RouteData.Parcelable(
                                    ((route.data as RouteData.Parcelable<*>).value as CoordinatorWrapperArgs).copy(
                                        coordinator = this@Coordinator,
                                    )
                                )
                            ),
                        )
                    }
                }
                else -> {
                    {
                        replace(
                            targetCoordinator.container?.id ?: -1,
                            route.fragment.java,
                            buildArgBundle(route.data),
                        )
                    }
                }
            }

            // Custom animations are set before the replace so they apply to it.
            fm.beginTransaction().setReorderingAllowed(true).apply {
                with(route.animation) {
                    if (this != null) setCustomAnimations(enter, exit, popEnter, popExit)
                }
                replaceFunction()
            }
            .addToBackStack(route.fragment.qualifiedName)
            .commit()
        }
    }

    /**
     * Both data kinds go under ARG_KEY, so a fragment reads its argument from one key; null data
     * gives null arguments.
     */
    private fun buildArgBundle(data: RouteData?): Bundle? {
        return when (data) {
            is RouteData.Serializable<*> -> {
                return bundleOf(ARG_KEY to data.value)
            }
            is RouteData.Parcelable<*> -> {
                return bundleOf(ARG_KEY to data.value)
            }
            null -> null
        }
    }

    /**
     * For example, a smallestScreenWidthDp of 600 or more counts as a tablet; without a container
     * it never does.
     */
    private fun shouldShowDialogForRoute(route: Route): Boolean {
        return (routeIsCoordinatorWrapperFragment(route) && isTablet()) || (route.fragment == CoordinatorDialog::class)
    }

    private fun routeIsCoordinatorWrapperFragment(route: Route): Boolean {
        return route.fragment == CoordinatorWrapperFragment::class
    }

    /**
     * With no target, the deepest active descendant holding more than one entry pops once; a count
     * of 1 or less returns false so the activity finishes instead of emptying its container.
     */
    override fun back(to: Route?, inclusive: Boolean): Boolean {
        if (to == null) {
            val targetCoordinator = findSubCoordinatorForBackPress(this) ?: this
            if (targetCoordinator.getFragmentManagerBackStackCount() <= 1) return false
            targetCoordinator.fm?.popBackStack()
        } else {
            val targetCoordinator = findSubCoordinatorForRoute(this, to) ?: this
            // Popping to the first entry's id without the inclusive flag keeps that entry and
            // removes everything above it.
            if (to.fragment == OSRoutes.top.fragment) {
                targetCoordinator.fm?.let { fm ->
                    if (fm.backStackEntryCount == 0) return@let
                    val entry = fm.getBackStackEntryAt(0)
                    val id = entry?.id ?: 0
                    fm.popBackStack(id, 0)
                }
            } else {
                targetCoordinator.fm?.popBackStack(
                    to.fragment.qualifiedName,
                    if (inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0,
                )
            }
        }
        // Reached even when the FragmentManager is null or no entry matched.
        return true
    }

    override fun up(): Boolean = back(null)

    /**
     * Reads the root's value, which is set by the back stack listener or by restoreState; reading
     * it before either has run throws.
     */
    fun getCurrentRoute(): Route = rootCoordinator.currentRoute

    /**
     * Uses the deepest active descendant of any kind, and prefers the newest pending route, then
     * the newest confirmed route, then the top route.
     */
    private fun findCurrentRoute(): Route {
        val target = findDeepestActiveSubCoordinatorWithFilter(this) { true } ?: this

        return when {
            target.pendingBackStack.size > 0 -> target.pendingBackStack[target.pendingBackStack.size - 1]
            target.backStack.size > 0 -> target.backStack[target.backStack.size - 1]
            else -> OSRoutes.top
        }
    }

    /**
     * Pre-order search by exact class, starting with this node itself, so a subclass does not
     * match its parent class.
     */
    private fun <T : Coordinator> getSubCoordinator(clazz: KClass<T>): Coordinator {
        fun findCoordinator(coordinator: Coordinator): Coordinator? {
            if (coordinator::class == clazz) return coordinator
            coordinator.subCoordinators.forEach {
                val match = findCoordinator(it)
                if (match != null) return match
            }

            return null
        }

        return findCoordinator(this) ?: throw RuntimeException("No SubCoordinator for class \"{${clazz.qualifiedName}\" found")
    }

    /**
     * 0 while unbound, so unbound nodes never satisfy the back-press filter.
     */
    internal fun getFragmentManagerBackStackCount(): Int = fm?.backStackEntryCount ?: 0

    /**
     * Uses the same test as back with no target, so true here means back will pop instead of
     * returning false.
     */
    fun hasBackStack(): Boolean {
        val targetCoordinator = findSubCoordinatorForBackPress(this) ?: this
        return targetCoordinator.getFragmentManagerBackStackCount() > 1
    }

    fun addRouteChangedListener(listener: RouteChangeListener) {
        rootCoordinator.listeners.add(listener)
    }

    fun removeRouteChangedListener(listener: RouteChangeListener) {
        rootCoordinator.listeners.remove(listener)
    }

    private fun runRouteChangedListeners(route: Route) {
        rootCoordinator.listeners.forEach { listener -> listener.onRouteChanged(route) }
    }

    private fun isActive(): Boolean {
        return isLifecycleStarted && container?.visibility == View.VISIBLE
    }

    private fun handleBackPress(activity: FragmentActivity) {
        val hasPopped = back()
        if (!hasPopped) activity.finish()
    }

    internal fun <T : Coordinator> findSubCoordinatorForClass(
        coordinator: Coordinator,
        klass: KClass<T>
    ): Coordinator? {
        return findDeepestActiveSubCoordinatorWithFilter(coordinator) { childCoordinator -> childCoordinator::class == klass }
    }

    private fun findSubCoordinatorForBackPress(coordinator: Coordinator): Coordinator? {
        return findDeepestActiveSubCoordinatorWithFilter(coordinator) { childCoordinator -> childCoordinator.getFragmentManagerBackStackCount() > 1 }
    }

    private fun findSubCoordinatorForRoute(coordinator: Coordinator, route: Route): Coordinator? {
        return findDeepestActiveSubCoordinatorWithFilter(coordinator) { childCoordinator ->
            route == OSRoutes.top || childCoordinator.routes.any { it.fragment == route.fragment }
        }
    }

    /**
     * Depth first over active children in set order: a child's subtree is searched before the
     * child itself, and the first active branch with a match wins; e.g. with active A holding
     * active B, a filter true for both returns B. The node passed in is never tested.
     */
    private fun findDeepestActiveSubCoordinatorWithFilter(
        coordinator: Coordinator,
        predicate: (Coordinator) -> Boolean
    ): Coordinator? {

        // Depth first search
        coordinator.subCoordinators.forEach { childCoordinator ->
            if (childCoordinator.isActive()) {
                val match = findDeepestActiveSubCoordinatorWithFilter(
                    childCoordinator,
                    predicate
                )
                if (match != null) return match

                if (predicate(childCoordinator)) return childCoordinator
            }
        }

        return null
    }

    // Coordinator state is stored in the ViewModel
    private fun hasBackstackDiscrepancy(): Boolean {
        // True when the FragmentManager is missing or its count differs from the confirmed route
        // list.
        return fm == null || fm?.backStackEntryCount != backStack.size
    }

    /**
     * Called only on the root, so the current route and the whole tree's route lists are saved
     * once per pause.
     */
    private fun storeState() {
        viewModel?.setState(CURRENT_ROUTE_KEY, rootCoordinator.currentRoute)
        storeBackstack(BACK_STACK_KEY)
    }

    private fun restoreState() {
        rootCoordinator.currentRoute = viewModel?.getState(CURRENT_ROUTE_KEY) ?: OSRoutes.top
        restoreBackstack(BACK_STACK_KEY)
    }

    /**
     * Each child's key extends its parent's, e.g. a child A of the root saves under BACK_STACK_KEY
     * plus "_" plus A's qualified name.
     */
    private fun storeBackstack(coordinatorId: String) {
        viewModel?.setState(coordinatorId, backStack)
        subCoordinators.forEach { coordinator ->
            coordinator.storeBackstack("${coordinatorId}_${coordinator::class.qualifiedName ?: ""}")
        }
    }

    /**
     * A missing key restores an empty list; the contents are replaced, not merged.
     */
    private fun restoreBackstack(coordinatorId: String) {
        @Suppress("UNCHECKED_CAST")
        val storedBackStack = viewModel?.getState<List<Route>>(coordinatorId) ?: listOf()
        backStack.clear()
        backStack.addAll(storedBackStack)

        subCoordinators.forEach { coordinator ->
            coordinator.restoreBackstack("${coordinatorId}_${coordinator::class.qualifiedName ?: ""}")
        }
    }

    private fun isTablet() = container?.resources?.configuration?.smallestScreenWidthDp?.let { it >= 600 } ?: false

    /**
     * Registry with one instance per class; registering the same class again replaces the earlier
     * entry.
     */
    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        internal val coordinators = mutableMapOf<KClass<out Coordinator>, Coordinator>()

        /**
         * Registers each coordinator together with all its descendants.
         */
        fun register(vararg coordinators: Coordinator) {
            fun registerCoordinator(coordinator: Coordinator) {
                DevGuards.reregisteredCoordinator(coordinator)
                this.coordinators[coordinator::class] = coordinator
                coordinator.subCoordinators.forEach { registerCoordinator(it) }
            }
            coordinators.forEach { registerCoordinator(it) }
        }

        fun getRegisteredCoordinator(kclass: KClass<*>): Coordinator? = this.coordinators[kclass]
        /**
         * Returns a copy, so callers cannot change the registry.
         */
        fun getRegisteredCoordinators(): Map<KClass<out Coordinator>, Coordinator> = this.coordinators.toMap()
    }

    // Lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onLifecycleResume() {
        isLifecycleStarted = true
    }

    /**
     * Pausing makes this node inactive for the descendant search before the root saves state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onLifecyclePause() {
        isLifecycleStarted = false
        if (this == rootCoordinator) storeState()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onLifecycleDestroy() {
        // The route list is cleared only when the manager exists and has not saved its state;
        // otherwise it is kept. The listener and all references are then released.
        if (fm != null && !(fm?.isStateSaved ?: true)) backStack.clear()
        fm?.removeOnBackStackChangedListener(fragmentManagerBackStackListener)
        fm = null
        container = null
        viewModel = null
    }

    internal object DevGuards {
        internal fun navigateWithPopToIsSibling(
            coordinator: Coordinator,
            route: Route,
            popTo: Route?,
        ) {
        }

        internal fun unregisteredCoordinator(coordinator: Coordinator) {
        }

        internal fun reregisteredCoordinator(coordinator: Coordinator) {
        }

        internal fun serializableRouteData(route: Route) {
        }

        internal fun singleCoordinatorPerFragmentManager(
            coordinator: Coordinator,
            fm: FragmentManager,
        ) {
        }
    }
}

/**
 * Key of the root's route list; descendant keys extend it.
 */
internal const val BACK_STACK_KEY = "com.milania.Coordinator.State.Backstack"
private const val CURRENT_ROUTE_KEY = "com.milania.Coordinator.State.CurrentRoute"
private const val ARG_KEY = "com.milania.Coordinator.Args"
