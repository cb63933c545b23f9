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
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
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
import org.robolectric.shadows.ShadowDialog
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

    /** Takes each setup screen's default (skip, next or continue, or [buttons]; each button once) until the screen [target] shows. */
    fun takeDefaultsUntil(activity: Activity, target: String, buttons: List<Int> = listOf(R.id.btn_skip, R.id.btn_next, R.id.btn_continue)) {
        val tapped = mutableSetOf<View>()
        waitFor(activity, target, 90) {
            buttons.firstNotNullOfOrNull { id -> view<View>(activity, id)?.takeIf { it.isEnabled && it !in tapped } }
                ?.takeIf { screen() != target }?.also { tapped.add(it) }?.performClick()
            screen() == target
        }
    }

    /** Waits for [screen] with its [button] enabled, and taps it. */
    fun next(activity: Activity, screen: String, button: Int) {
        waitFor(activity, screen, 40) { screen() == screen && view<View>(activity, button)?.isEnabled == true }
        view<View>(activity, button)!!.performClick()
    }

    /** Clicks the settings row [label], scrolling the list down to it. */
    fun row(activity: Activity, label: String) {
        waitFor(activity, "row $label") {
            text(activity, label) != null || false.also { activity.findViewById<RecyclerView>(R.id.settings_container)?.scrollBy(0, 200) }
        }
        click(activity, label)
    }

    /** Sets up the scanned Cinema 800 up to the music streaming prompt: its variant, then the home Wi-Fi joined over BLE. */
    fun soundbarOnWifi(activity: MainActivity = startAtWelcome()): MainActivity {
        tapSetupInScan(activity, "Cinema 800")
        next(activity, "DeviceVariantSelectionFragment", R.id.btn_next)
        waitFor(activity, "network status", 40) { view<View>(activity, R.id.network_connection_button_wifi)?.isEnabled == true }
        view<View>(activity, R.id.network_connection_button_wifi)!!.performClick()
        click(activity, "HomeNetwork")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.password)!!.setText("home-password")
        dialog.findViewById<View>(R.id.connect)!!.performClick()
        waitFor(activity, "streaming prompt", 60) {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it !== dialog && it.isShowing }?.getActionButton(WhichButton.POSITIVE)?.performClick()
            screen() == "MusicStreamingPromptFragment"
        }
        return activity
    }

    /** The soundbar setup's buttons from the streaming prompt on (its Next, or else its Skip: btn_primary). */
    val soundbarSetupButtons = listOf(R.id.button_next, R.id.btn_skip, R.id.btn_next, R.id.btn_primary)

    /** The Cinema 800 set up from the scan (streaming services and registration skipped), at home. */
    fun setUpSoundbar(): MainActivity = soundbarOnWifi().also { takeDefaultsUntil(it, "HomeFragment", soundbarSetupButtons) }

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
