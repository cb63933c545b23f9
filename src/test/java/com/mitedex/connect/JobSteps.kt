package com.mitedex.connect

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milania.oskit.domain.store.middleware.ActionCoordinator
import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.data.repositories.gaia.GAIAGATTBLEService
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.deviceupdates.BluetoothLeService
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.ble.BleProductModel
import java.time.Duration

/** Shared steps of the job tests: a start past permissions and terms, polling the main looper, finding views. */
object JobSteps {
    /** The user has granted the permissions and accepted the terms (stored as the app stores them); then the app starts. */
    fun startAtWelcome(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        app.getSharedPreferences("com.mitedex.connect.PREFERENCES", Context.MODE_PRIVATE).edit().putInt("acceptedPrivacyTerms", 1).commit()
        // Frames run as the clock moves (waitFor moves it), so endless animations can't hold the looper.
        ShadowChoreographer.setPaused(true)
        forgetEarlierActivities()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Robolectric leaves each test's MainActivity undestroyed, so its navigation listener would stay on the
     * process-wide ActionCoordinator and take the next test's navigation to its dead coordinator first.
     */
    fun forgetEarlierActivities() =
        (ActionCoordinator::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(ActionCoordinator) as MutableList<*>).clear()

    fun screen(): String = KoinContextHandler.get().get<AppCoordinator>().getCurrentRoute().fragment.simpleName ?: ""

    /** Runs the main looper until [condition] holds; fails with what the screen shows after [seconds]. */
    fun waitFor(activity: Activity, what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("waiting for $what; ${describe(activity)}")
    }

    fun views(activity: Activity): List<View> {
        val all = mutableListOf<View>()
        fun walk(view: View) {
            if (!view.isShown) return
            all.add(view)
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return all
    }

    fun text(activity: Activity, text: String): View? =
        views(activity).firstOrNull { it is TextView && it.text.toString().equals(text, ignoreCase = true) }

    fun <T : View> view(activity: Activity, id: Int): T? = activity.findViewById<T>(id)?.takeIf { it.isShown }

    /** Waits for a shown view with [text] and clicks it. */
    fun click(activity: Activity, text: String) {
        waitFor(activity, "'$text'") { text(activity, text) != null }
        var target: View = text(activity, text)!!
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    fun describe(activity: Activity): String =
        "screen: ${screen()}; texts: " + views(activity).filterIsInstance<TextView>().filter { it.text.isNotBlank() }.joinToString(" | ") { it.text }

    /** Bluetooth on, welcome's drawer item Demo, home with the first demo device loaded; then [product] made current. */
    fun demoHome(product: String? = null): MainActivity {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = startAtWelcome()
        waitFor(activity, "welcome") { screen() == "WelcomeFragment" }
        activity.findViewById<View>(R.id.item_demo)!!.performClick()
        waitFor(activity, "home with its battery", 60) { screen() == "HomeFragment" && text(activity, "100%") != null }
        if (product != null) makeCurrent(activity, product)
        return activity
    }

    /**
     * Picks the product [name] in the device list, back to home with it connected. Data loads of the devices before it
     * that still run when the pick lands put those back for a while, and rename it (README): the user waits, picks again.
     */
    fun makeCurrent(activity: MainActivity, name: String) {
        val index = AppStateRelay().state.devices.userDevices.indexOfFirst { it.template.name == name }
        val address = AppStateRelay().state.devices.userDevices[index].address
        fun current() = AppStateRelay().state.devices.currentDevice?.address
        repeat(3) {
            if (current() != address) {
                view<View>(activity, R.id.device_switcher)!!.performClick()
                waitFor(activity, "device list") { screen() == "DeviceSwitcherFragment" }
                val list = activity.findViewById<RecyclerView>(R.id.list)!!
                waitFor(activity, "row of $name") {
                    list.scrollToPosition(index)
                    list.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<View>(R.id.lin_item)?.performClick() != null
                }
            }
            var shown = current() to System.currentTimeMillis()
            waitFor(activity, "a device that stays", 90) {
                if (current() != shown.first) shown = current() to System.currentTimeMillis()
                screen() == "HomeFragment" && AppStateRelay().state.devices.hasLoadedDeviceData && System.currentTimeMillis() - shown.second > 8000
            }
            if (current() == address) return
        }
        throw AssertionError("$name did not stay current; ${describe(activity)}")
    }

    /** Taps the home tile named [label] (its text, or the feature name it is read out with), then waits for [screen]. */
    fun tile(activity: Activity, label: String, screen: String? = null) {
        fun find() = views(activity).firstOrNull { it.id == R.id.button && it.contentDescription?.let { d -> d == label || d.startsWith("$label - ") } == true }
            ?: (text(activity, label)?.parent?.parent as? View)?.findViewById<View>(R.id.button)
        waitFor(activity, "tile $label", 40) { find() != null }
        find()!!.performClick()
        if (screen != null) waitFor(activity, screen) { screen() == screen }
    }

    /** Taps the setup button of the scanned product called [name] in welcome's list. */
    fun tapSetupInScan(activity: Activity, name: String) {
        var setup: View? = null
        var tries = 0
        waitFor(activity, "$name ready in the scan", 60) {
            activity.findViewById<RecyclerView>(R.id.recycler_devices_container)?.apply { scrollToPosition(tries++ % maxOf(1, adapter?.itemCount ?: 1)) }
            var row = text(activity, name)
            while (row != null && row.findViewById<View>(R.id.btn_setup_device) == null) row = row.parent as? View
            setup = row?.findViewById<View>(R.id.btn_setup_device)?.takeIf { it.isShown }
            setup != null
        }
        setup!!.performClick()
    }

    /** Android binds the app's update services to their callers; Robolectric does once told which service an intent names. */
    fun bindUpdateServices() {
        val app = RuntimeEnvironment.getApplication()
        listOf(GAIAGATTBLEService::class.java, BluetoothLeService::class.java).forEach { service ->
            val binder = Robolectric.buildService(service).create().get().onBind(Intent(app, service))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)
        }
    }

    /** Robolectric's BluetoothGatt for the product's address carries the app's writes to it and its notifications back. */
    fun linkGatt(product: BleProductModel) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(product.macAddress)
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val gattShadow = shadowOf(gatt)
            val app = gattShadow.gattCallback
            val main = Handler(Looper.getMainLooper())
            product.services.forEach { gattShadow.addDiscoverableService(it) }
            product.services.flatMap { it.characteristics }.forEach { characteristic ->
                product.notificationsOf(characteristic).subscribe { value ->
                    main.post { characteristic.value = value; app.onCharacteristicChanged(gatt, characteristic) }
                }
            }
            gattShadow.setGattCallback(object : BluetoothGattCallback() {
                override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)
                override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
                override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                    val value = characteristic.value.copyOf()
                    product.scheduler.scheduleDirect { product.write(characteristic, value) }
                }
            })
            main.post { gattShadow.notifyConnection(product.macAddress) }
        }
    }

    /** Pulls the home screen down (the layout's own listener: Robolectric can't drag it). */
    fun pullToRefresh(activity: MainActivity) {
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Takes each setup screen's default (skip, next or continue; each button once) until the screen [target] shows. */
    fun takeDefaultsUntil(activity: Activity, target: String) {
        val tapped = mutableSetOf<View>()
        waitFor(activity, target, 90) {
            listOf(R.id.btn_skip, R.id.btn_next, R.id.btn_continue).firstNotNullOfOrNull { id -> view<View>(activity, id)?.takeIf { it.isEnabled && it !in tapped } }
                ?.takeIf { screen() != target }?.also { tapped.add(it) }?.performClick()
            screen() == target
        }
    }

    /** Sets up the scanned product [name] taking each step's default (registration skipped), ending at home connected. */
    fun setUpFromScan(name: String, activity: MainActivity = startAtWelcome()): MainActivity {
        tapSetupInScan(activity, name)
        takeDefaultsUntil(activity, "HomeFragment")
        // A link lost on the way home is brought back as a user does: pulling the home screen down.
        fun connected() = AppStateRelay().state.devices.connectionState == MitedexConnectionState.Connected
        runCatching { waitFor(activity, "connected", 15) { connected() } }.onFailure {
            pullToRefresh(activity)
            waitFor(activity, "connected after a refresh", 40) { connected() }
        }
        return activity
    }
}
