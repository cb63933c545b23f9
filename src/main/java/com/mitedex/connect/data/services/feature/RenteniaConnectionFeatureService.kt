/*
 * Connects a product's classic Bluetooth device over the headset and A2DP profiles and reports the
 * result through a one-slot channel. connect first compares the requested address with the
 * Rentenia classic device, and only on a mismatch runs connectClassic. That path either reconnects
 * a bonded device or bonds it first. Both branches fetch the profile proxies through
 * getProxyProfile, call the hidden connect for each profile that does not list the device, and
 * poll every 500 ms until every such profile lists it. The profiles map is shared by the proxy
 * callbacks, the connect streams and the state polling, so each access locks on the map.
 */
package com.mitedex.connect.data.services.feature

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.rentenia.sdk.android.Rentenia
import com.mitedex.connect.data.services.withChannelOutcome
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.milania.oskit.utils.Outcome
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.channels.Channel
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * context is only needed to request profile proxies from the adapter.
 */
class RenteniaConnectionFeatureService(
    private val context: Context,
    private val rentenia: Rentenia
) : ConnectionFeatureService {
    /**
     * Reports success at once without touching any profile or subscription.
     */
    override suspend fun disconnect(): Outcome<Unit> {
        return Outcome.Ok(Unit)
    }

    val renteniaApi = rentenia.api
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Holds the running classic-connection subscription. Each connect call disposes it before
     * replacing it, so at most one attempt is live.
     */
    private var disposable: Disposable? = null
    /**
     * The profile ids whose proxies are requested, in this order, by both connect paths.
     */
    private val preparedProfiles = listOf(
        BluetoothProfile.HEADSET,
        BluetoothProfile.A2DP
    )
    /**
     * Proxy cache keyed by profile id. It is written from ServiceListener callbacks and read from
     * Rx threads, which is why each read or write synchronizes on the map itself.
     */
    private val profiles: HashMap<Int, BluetoothProfile> = hashMapOf()
    private var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    fun setBLEDevice(bluetoothDevice: BluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice
    }

    //region connect
    @SuppressLint("MissingPermission")
    override suspend fun connect(device: MitedexProduct): Outcome<Unit> =
        withChannelOutcome(Channel<Outcome<Unit>>(1)) { channel ->
            when (val selectedClassicDevice = rentenia.getClassicDevice()?.address != device.address) {
                // A null Rentenia classic device also lands here, so a connect is attempted whenever
                // its address does not match the requested one.
                true -> {
                    // Disposing the earlier attempt stops it from offering a late outcome into a
                    // channel that is no longer awaited.
                    disposable?.dispose()
                    disposable = null

                    // connectClassic emits only true, so take(1) ends on the first success. If
                    // none arrives within 15 seconds, timeout errors and an Outcome.Error is
                    // offered. The channel holds one item, so the single offer always fits.
                    disposable = connectClassic(device)
                        .take(1)
                        .timeout(15, TimeUnit.SECONDS)
                        .subscribe(
                            { channel.offer(Outcome.Ok(Unit)) },
                            { channel.offer(Outcome.Error(it)) }
                        )
                }

                // Already the Rentenia classic device: any pending attempt is cancelled and success
                // is reported at once.
                false -> {
                    disposable?.dispose()
                    disposable = null
                    channel.offer(Outcome.Ok(Unit))
                }
            }
        }

    fun connectClassic(device: MitedexProduct): Observable<Boolean> {
        val classicDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.classicAddress)

        // The bond state picks the path. A bonded device goes straight to profile connection, and
        // any other state starts bonding first.
        val connectClassicObservable = when (classicDevice.bondState) {
            BluetoothDevice.BOND_BONDED -> {
                reconnectClassic(device)
                    .map { connected -> connected }
            }

            else -> {
                // createBond returns false when bonding cannot be started. That false is passed
                // through here and then dropped by the final filter, so the stream emits nothing.
                Observable.just(classicDevice.createBond())
                    .flatMap { isBonded ->
                        return@flatMap when (isBonded) {
                            true -> {
                                // Polls the bond state every 500 ms. The filter plus
                                // distinctUntilChanged let exactly one true through once the
                                // device is bonded, which then starts profile connection.
                                Observable.interval(500, TimeUnit.MILLISECONDS)
                                    .map { classicDevice.bondState == BluetoothDevice.BOND_BONDED }
                                    .filter { bonded -> bonded }
                                    .distinctUntilChanged()
                                    .observeProfilesConnection(classicDevice)
                            }

                            false -> Observable.just(isBonded)
                        }
                    }
            }
        }

        // Only true values leave connectClassic. This is what connect's take(1) relies on.
        return connectClassicObservable.filter { it }
    }

    /**
     * For each upstream true, flatMapSingle waits until both proxies are obtained. The proxies
     * themselves are then read back from the cache rather than from the collected list.
     */
    private fun Observable<Boolean>.observeProfilesConnection(
        classicDevice: BluetoothDevice
    ): Observable<Boolean> = this.flatMapSingle {
        Observable.fromIterable(preparedProfiles)
            .flatMap { profile -> getProxyProfile(profile).toObservable() }
            .toList()
    }.flatMap {
        // Snapshot taken under the lock so later iteration does not race the ServiceListener
        // callbacks.
        val rawProfiles = synchronized(profiles) { profiles.values.toList() }

        // Keeps profiles whose connected list lacks the device's address. For example, if the
        // headset already lists it and A2DP does not, only A2DP is connected.
        val profilesNotConnected = rawProfiles.filter { profile ->
            profile.connectedDevices
                .firstOrNull { device -> device.address == classicDevice.address }
                ?.let { false } ?: true
        }

        // combineLatest waits for connectToDevice to finish and for a poll tick, then emits only
        // the poll result. The result is true once every previously missing profile lists the
        // device. If none were missing, the first tick already yields true.
        Observable.combineLatest(
            connectToDevice(profilesNotConnected, classicDevice).toObservable(),
            Observable.interval(500, TimeUnit.MILLISECONDS)
                .map {
                    profilesNotConnected.all { profile ->
                        profile.connectedDevices.any { device ->
                            device.address == classicDevice.address
                        }
                    }
                },
            { _: List<Boolean>, profilesConnected: Boolean -> profilesConnected }
        )
    }.distinctUntilChanged()
        .filter { isProfilesConnected -> isProfilesConnected }

    /**
     * Same profile flow as observeProfilesConnection, but it starts from the stored adapter's
     * device instead of a bond-state stream.
     */
    private fun reconnectClassic(device: MitedexProduct) =
        Single.just(
            bluetoothAdapter.getRemoteDevice(device.classicAddress)
        ).flatMapClassicConnect()

    @SuppressLint("UseSparseArrays", "MissingPermission")
    private fun Single<BluetoothDevice>.flatMapClassicConnect(): Observable<Boolean> {
        // Captures the device from the first stage so the later stages can compare addresses
        // against it.
        var classicDevice: BluetoothDevice? = null
        return this.flatMap { device ->
            classicDevice = device
            Observable.fromIterable(preparedProfiles)
                .flatMap { profile -> getProxyProfile(profile).toObservable() }
                .toList()
        }.flatMapObservable {
            val rawProfiles = synchronized(profiles) { profiles.values.toList() }

            val profilesNotConnected = rawProfiles.filter { profile ->
                profile.connectedDevices
                    .firstOrNull { device -> device.address == classicDevice?.address }
                    ?.let { false } ?: true
            }

            Observable.combineLatest(
                connectToDevice(profilesNotConnected, classicDevice).toObservable(),
                Observable.interval(500, TimeUnit.MILLISECONDS)
                    .map {
                        // The elvis binds before !=, so a profile counts only when its list
                        // contains the device. Because all stops at the first false, only the
                        // first missing profile is logged on each tick.
                        profilesNotConnected.all { profile ->
                            profile.connectedDevices
                                .firstOrNull { device -> device.address == classicDevice?.address }
                                ?: null.also {
                                Timber.d("DeviceRepository profile $profile not connected inside DeviceRepository")
                            } != null
                        }
                    },
                { _: List<Boolean>, profilesConnected: Boolean -> profilesConnected }
            )
        }.distinctUntilChanged()
            .filter { isProfilesConnected -> isProfilesConnected }
    }

    /**
     * Succeeds at once with a proxy already held, else on the first onServiceConnected, and never
     * errors; if the service never connects, the Single never completes.
     */
    @SuppressLint("CheckResult")
    private fun getProxyProfile(profile: Int): Single<Pair<Int, BluetoothProfile>> =
        Single.create { single ->
            synchronized(profiles) { profiles[profile] }?.let {
                // A cached proxy answers immediately, and the return skips registering another
                // listener.
                single.onSuccess(Pair(profile, it))
                return@create
            }
            // getProfileProxy answers asynchronously through the listener, so the Single completes
            // from onServiceConnected.
            bluetoothAdapter.getProfileProxy(
                context,
                object : BluetoothProfile.ServiceListener {
                    override fun onServiceConnected(
                        profile: Int,
                        proxy: BluetoothProfile
                    ) {
                        proxy.run {
                            // The cache is keyed by the profile id passed to the callback.
                            synchronized(profiles) { profiles[profile] = this }
                            single.onSuccess(Pair(profile, this))
                        }
                    }

                    override fun onServiceDisconnected(profile: Int) {
                        // Dropping the entry makes the next getProxyProfile request a fresh proxy
                        // instead of reusing a dead one.
                        synchronized(profiles) { profiles.remove(profile) }
                    }
                },
                profile
            )
        }

    // Calls the hidden connect(BluetoothDevice) of each profile proxy, one every 500 ms.
    private fun connectToDevice(
        profiles: List<BluetoothProfile>,
        device: BluetoothDevice?
    ): Single<List<Boolean>> = Observable.zip(
        Observable.fromIterable(profiles),
        Observable.interval(500, TimeUnit.MILLISECONDS),
        { profile: BluetoothProfile, _: Long ->
            return@zip profile::class.java.getDeclaredMethod("connect", BluetoothDevice::class.java)
                .invoke(profile, device) as Boolean
        }
    ).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .toList()

    //endregion

    override val connectionState: MitedexConnectionState get() =
        if (synchronized(profiles) { profiles.values.toList() }.any { profile -> profile.connectedDevices.any { it.address == rentenia.getClassicDevice()?.address } }) MitedexConnectionState.Connected
        else MitedexConnectionState.Disconnected

    /**
     * Exposes the polling stream below. It emits a state on every tick, including repeats of the
     * same state.
     */
    override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> = classicConnectionState()

    /**
     * Starts at once and then polls every 300 ms. Each tick copies the map under the lock, so the
     * checks below run on a stable snapshot.
     */
    private fun classicConnectionState(): Observable<MitedexConnectionState> =
        Observable.just(profiles)
            .flatMap {
                Observable.interval(0, 300, TimeUnit.MILLISECONDS)
                    .map { synchronized(profiles) { HashMap(profiles) } }
                    .map { profiles ->
                        if (profiles.isEmpty()) return@map false
                        // Only one entry is checked: the first in HashMap iteration order. With
                        // both proxies cached, which profile decides the state depends on that
                        // order.
                        val profile = profiles.iterator().next()
                        val connected = profile.value.connectedDevices
                        val classicDevice = profile.value.connectedDevices
                            .firstOrNull { device -> device.address == (rentenia.getClassicDevice()?.address ?: "") }
                        // True only when that profile lists the Rentenia classic device.
                        return@map connected.contains(classicDevice)
                    }
                    .map {
                        // An empty cache maps to false above, so the state is Disconnected until a
                        // proxy is obtained.
                        when (it) {
                            true -> MitedexConnectionState.Connected
                            false -> MitedexConnectionState.Disconnected
                        }
                    }
            }

    override fun unpairDevice(address: String) {
        // no-op
    }
}
