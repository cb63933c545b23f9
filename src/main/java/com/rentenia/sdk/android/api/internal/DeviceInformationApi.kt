/*
 * Declares headset information and settings calls built on RxJava. One-shot reads return Single,
 * most writes return Completable, and battery and bondable state are streamed as Observables.
 * Features are listed whole or fetched by a String identifier, then switched with a Utils.State.
 */
package com.rentenia.sdk.android.api.internal

import com.rentenia.sdk.android.api.model.BatteryStatus
import com.rentenia.sdk.android.api.model.DeviceFeature
import com.rentenia.sdk.android.api.model.DeviceInfo
import com.rentenia.sdk.android.api.model.DeviceLanguage
import com.rentenia.sdk.android.api.model.DeviceName
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.UUID

/**
 * Device information set.
 */
interface DeviceInformationApi
{
    /**
     * Read [BatteryStatus] from headset.
     */
    fun getBatteryStatus(): Single<BatteryStatus>

    /**
     * Observe [BatteryStatus] from headset in near future.
     */
    fun observeBatteryStatus(): Observable<BatteryStatus>

    /**
     * Observe bondable state from headset in near future.
     */
    fun observeBondableState(): Observable<Int>

    public fun factoryReset() : Completable

    public fun getTime() : Single<String>

    // Time goes in and out as a String, and unlike the other setters here, this one emits a
    // Boolean result instead of just completing.
    public fun setTime(setTime: String) : Single<Boolean>

    public fun getDeviceInformation() : Single<DeviceInfo>

    public fun getLanguages() : Single<DeviceLanguage>

    public fun getCurrentLanguage() : Single<String>

    public fun setDeviceLanguage(language: String) : Completable

    fun getAdvertisementData(): Single<DeviceName>

    fun setDeviceName(name: String): Completable

    fun getClassicAddress(): Single<String>

    fun getDeviceUuid(): Single<UUID>

    fun getFeatureList() : Single<List<DeviceFeature>>

    // Looks up one feature by the same String identifier that setFeatureStatus takes.
    fun getFeatureByID(identifier: String): Single<DeviceFeature>

    fun setFeatureStatus(identifier: String, status: Utils.State) : Completable
}
