/*
 * Declares device-level queries and settings. Location state, battery, info, feature list, classic
 * address, name and TWS mode are each read once as a Single, and setters return a Completable.
 * Location and battery can also be followed as Observables, with battery taking an interval
 * parameter.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import android.bluetooth.BluetoothGattCallback
import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.api.model.DeviceFeature
import com.rentenia.sdk.android.api.model.DeviceInfo
import com.rentenia.sdk.android.api.model.DeviceLocation
import com.rentenia.sdk.android.api.model.DeviceName
import com.rentenia.sdk.android.utils.Utils.State
import com.rentenia.sdk.android.utils.Utils.TwsMode
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * This interface contains methods controlling internal functionalities of the watch.
 */
interface Device {

    val deviceLocationState: Single<DeviceLocation>
    val batteryStatus: Single<BatteryStatus>
    val deviceInfo : Single<DeviceInfo>
    val featureList: Single<List<DeviceFeature>>
    val classicAddressForBleDevice: Single<String>
    val deviceName: Single<DeviceName>
    val twsState: Single<TwsMode>
    /**
     * This is a plain Android BluetoothGattCallback, the platform type whose methods receive GATT
     * events, rather than a reactive value like the other members.
     */
    val gattCallback: BluetoothGattCallback

    fun setDeviceName(name: String): Completable

    fun observeDeviceLocationStateChanges(): Observable<DeviceLocation>

    fun setDeviceLocationState(state: State): Completable

    /**
     * Features are addressed by a String id, the same key getFeatureByID takes, and are switched
     * with a State.
     */
    fun setFeatureStatus(id: String, status: State): Completable

    fun observeBatteryStatus(interval: Long): Observable<BatteryStatus>

    fun getFeatureByID(id: String): Single<DeviceFeature>
}
