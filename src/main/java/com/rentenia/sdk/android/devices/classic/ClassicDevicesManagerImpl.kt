/*
 * Keeps a registry of Bluetooth Classic devices keyed by id and mirrors which of them the HEADSET
 * and A2DP profile proxies report as connected, dropping a device's API when it drops out of
 * either profile. Construction opens both proxies, then polls their connected devices every 50 ms
 * on a new thread and acts only when that list changes. A service disconnect schedules a full
 * resubscription 200 ms later on the main looper. The registry and connection snapshot share the
 * classicDevices lock, and the open proxies use their own lock. Callers add devices first, then
 * request an InternalApi or FotaApi by id.
 */
package com.rentenia.sdk.android.devices.classic

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.core.util.set
import com.rentenia.sdk.android.api.internal.FotaApi
import com.rentenia.sdk.android.api.internal.InternalApi
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.utils.getId
import com.rentenia.sdk.android.decoder.IDecoder
import com.rentenia.sdk.android.di.components.LorvevelComponent
import com.rentenia.sdk.android.exceptions.DeviceNotFoundException
import com.rentenia.sdk.android.exceptions.DeviceNotInitializedException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.logger.ICommonLogger
import com.rentenia.sdk.android.model.ClassicDevice
import com.rentenia.sdk.android.utils.hasItemForKey
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.util.concurrent.TimeUnit

class ClassicDevicesManagerImpl(private val context: Context, private val logger: ICommonLogger,
                                         private val decoder: IDecoder, private val preferencesApi: PreferencesApi) : ClassicDevicesManager {

    companion object {
        /**
         * Both entries must produce a proxy before polling starts, because the chain below only
         * continues once exactly two proxies are collected.
         */
        val preparedProfiles = listOf(BluetoothProfile.HEADSET, BluetoothProfile.A2DP)
    }

    /**
     * Handle to the current polling chain; each resubscription disposes it before building a new
     * one.
     */
    private var disposable: Disposable? = null
    private val classicDevices = SparseArray<ClassicDevice>()
    /**
     * Keyed by profile constant and seeded with empty lists, so until the first change is seen
     * every device counts as not connected.
     */
    private val connectedClassicDevices = SparseArray<List<BluetoothDevice>>()
    /**
     * Proxies opened so far, kept so a resubscription can close them before opening fresh ones.
     */
    private val profileProxies = mutableListOf<Pair<Int, BluetoothProfile>>()

    init {
        connectedClassicDevices[BluetoothProfile.HEADSET] = mutableListOf()
        connectedClassicDevices[BluetoothProfile.A2DP] = mutableListOf()
        subscribeConnectionChanges(context)
    }

    val handler = Handler(Looper.getMainLooper())

    internal fun subscribeConnectionChanges(context: Context) {
        // Dispose the old poller and close old proxies first, so repeated resubscriptions leave
        // one poller and one proxy set per profile.
        disposable?.dispose()
        synchronized(profileProxies) {
            profileProxies.forEach { BluetoothAdapter.getDefaultAdapter().closeProfileProxy(it.first, it.second) }
            profileProxies.clear()
        }
        // If a proxy's service never connects, its Single never succeeds, toList never emits and
        // no polling happens.
        disposable = Observable.fromIterable(preparedProfiles)
                .observeOn(Schedulers.newThread())
                .flatMapSingle { profileId -> getProxyProfile(profileId, context) }
                .map { item -> item.second }
                .toList()
                .toObservable()
                .filter { it.size == 2 }
                .flatMap { list ->
                    val oldDevices = mutableListOf<BluetoothDevice>()
                    // Poll the profiles and pass only when the connected devices change
                    Observable
                    .interval(0, 50, TimeUnit.MILLISECONDS)
                    .filter {
                        // Gathers HEADSET then A2DP devices into one list, so a device connected
                        // on both profiles appears twice.
                        val newDevices = mutableListOf<BluetoothDevice>()

                        for (profile in list) {
                            newDevices.addAll(profile.connectedDevices)
                        }

                        // A size change counts as a change, e.g. old [A] and new [A, B] passes and
                        // old becomes [A, B].
                        if (newDevices.size != oldDevices.size) {
                            oldDevices.clear()
                            oldDevices.addAll(newDevices)
                            true
                        } else {
                            // With equal sizes, positions are compared in order, so old [A, B] and
                            // new [B, A] also passes. On the first tick with nothing connected
                            // both lists are empty and nothing is emitted.
                            for (i in 0 until oldDevices.size) {
                                if (oldDevices[i] != newDevices[i]) {
                                    oldDevices.clear()
                                    oldDevices.addAll(newDevices)
                                    return@filter true
                                }
                            }
                            false
                        }

                    }
                    .map { list }

                }
                .subscribe({ synchronized(classicDevices) {
                    // Reads connectedDevices again from the proxies at this point, not from the
                    // list compared in the filter.
                    connectedClassicDevices[BluetoothProfile.HEADSET] = it[0].connectedDevices
                    connectedClassicDevices[BluetoothProfile.A2DP] = it[1].connectedDevices

                    (0 until classicDevices.size()).forEach {
                        val device = classicDevices.valueAt(it)
                        // A device stays usable only if it is in both profile lists; otherwise its
                        // API is removed.
                        if (!isConnected(device, true)) {
                            device.removeApi()
                        }
                    }
                } }, { CommonLogger.logWarning("Failed to check classic device connection") })
    }

    /**
     * Does nothing for an unknown id.
     */
    override fun clearApi(id: Int) {
        classicDevices[id]?.removeApi()
    }

    /**
     * Unknown id gives DeviceNotFoundException, a device missing from either profile gives
     * ConnectException, and otherwise the API is created on first request and reused after that.
     */
    override fun getApiForDevice(id: Int): io.reactivex.Single<InternalApi> {
        val device = classicDevices[id]
        return device?.run {
            if (!isConnected(device, false)) {
                io.reactivex.Single.error<InternalApi>(ConnectException("Device ${device.device.name} not connected. Please check connection with it"))
            } else {
                if (!device.isApiCreated) {
                    CommonLogger.logWarning("Create SPP API in getApiForDevice")
                    device.createApi(preferencesApi, context, decoder)
                }
                io.reactivex.Single.just(device.api)
            }
        } ?: io.reactivex.Single.error<InternalApi>(DeviceNotFoundException("Device not found. Please check connection with it"))
    }

    /**
     * A null id or an unregistered id both give false.
     */
    override fun isApiCreated(id: Int?): Boolean {
        return if (id == null) {
            false
        } else {
            classicDevices[id]?.isApiCreated ?: false
        }
    }

    /**
     * An empty registry gives DeviceNotInitializedException, which is distinct from the not-found
     * error returned for an unknown id in a non-empty registry.
     */
    override fun getApiForDevice(id: Int, lorvevelComponent: LorvevelComponent): io.reactivex.Single<FotaApi> =
        if (classicDevices.size() == 0) {
            io.reactivex.Single.error<FotaApi>(DeviceNotInitializedException("Please initialize classic device"))
        } else {
            classicDevices[id]?.let { io.reactivex.Single.just(it.getFotaApi(context, logger, lorvevelComponent)) }
                ?: io.reactivex.Single.error<FotaApi>(DeviceNotFoundException("Device not found. Please check connection with it"))
        }

    /**
     * For an unknown id nothing happens and no error is reported.
     */
    override fun setFotaController(classicId: Int, lorvevelComponent: LorvevelComponent) {
        classicDevices[classicId]?.getFotaApi(context, logger, lorvevelComponent)?.setFotaController(lorvevelComponent.getLorvevelFotaControl())
    }

    /**
     * Clears the FOTA API and then the regular API; both calls are skipped for an unknown id.
     */
    override fun removeFotaController(classicId: Int) {
        classicDevices[classicId]?.removeFotaApi()
        classicDevices[classicId]?.removeApi()
    }

    /**
     * A device whose id is already registered is ignored. The API is created at once only when
     * noBleAvailable is set; otherwise getApiForDevice creates it on demand.
     */
    override fun addDevice(device: BluetoothDevice, noBleAvailable: Boolean) {
        synchronized(classicDevices) {
        if (!classicDevices.hasItemForKey(device.getId())){
            val classicDevice = ClassicDevice(device)
            classicDevices[device.getId()] = classicDevice
            CommonLogger.log("addDevice")
            if (noBleAvailable) {
                classicDevice.createApi(preferencesApi, context, decoder)
            }
        }
        }
    }

    /**
     * FOTA and regular APIs are torn down under the lock before the entry is removed.
     */
    override fun removeDevice(id: Int) {
        synchronized(classicDevices) {
        if (classicDevices.hasItemForKey(id)){
            removeFotaController(id)
            classicDevices.remove(id)
        }
        }
    }

    /**
     * Returns a copy made under the lock, so later registry changes do not affect it.
     */
    override fun getDevices(): List<BluetoothDevice> {
        val devices = mutableListOf<BluetoothDevice>()
        synchronized(classicDevices) {
        for (i in 0 until classicDevices.size()){
            devices.add(classicDevices.valueAt(i).device)
        }
        }
        return devices
    }

    /**
     * Succeeds once the profile's service connects and records the proxy for later closing. On
     * disconnect the Single does not signal anything; instead a resubscription is posted.
     */
    private fun getProxyProfile(profile: Int, context: Context): Single<Pair<Int, BluetoothProfile>> {
        return Single.create { emitter ->
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, object : BluetoothProfile.ServiceListener {
                override fun onServiceDisconnected(profile: Int) {
                    CommonLogger.log("onServiceDisconnected " + if (profile == BluetoothProfile.A2DP) "A2DP" else "HEADSET")
                    // Clearing pending callbacks collapses several quick disconnects into one
                    // resubscription 200 ms after the last one.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({subscribeConnectionChanges(context)}, 200)
                }

                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    CommonLogger.log("onServiceConnected " + if (profile == BluetoothProfile.A2DP) "A2DP" else "HEADSET")
                    // A connect arriving within those 200 ms cancels the pending resubscription.
                    handler.removeCallbacksAndMessages(null)
                    synchronized(profileProxies) { profileProxies.add(Pair(profile, proxy)) }
                    emitter.onSuccess(Pair(profile, proxy))
                }
            }, profile)
        }
    }

    /**
     * A profile whose list is absent is skipped, but init seeds both, so in practice the device
     * must be in both lists. withLogs only controls logging.
     */
    private fun isConnected(device: ClassicDevice, withLogs: Boolean): Boolean{
        if (withLogs) CommonLogger.log("HEADSET ${connectedClassicDevices[BluetoothProfile.HEADSET]} compare device ${device.device}")
        connectedClassicDevices[BluetoothProfile.HEADSET]?.run {
            if (!this.contains(device.device)){
                if (withLogs) CommonLogger.log("HEADSET not connected for ${device.device.name}")
                return false
            }
        }

        if (withLogs) CommonLogger.log("A2DP ${connectedClassicDevices[BluetoothProfile.A2DP]} compare device ${device.device}")
        connectedClassicDevices[BluetoothProfile.A2DP]?.run {
            if(!this.contains(device.device)){
                if (withLogs) CommonLogger.log("A2DP not connected for ${device.device.name}")
                return false
            }
        }

        return true
    }

}
