/*
 * Runs system commands on a connected device: setting time and language, factory resets and a
 * reset chosen by connection type. Each call builds a request with systemProvider, sends it
 * through the injected RemoteStateApi, and parses the reply with the matching provider method.
 * Read operations emit the parsed value, and setters and resets turn a false reply into an
 * ApiException and otherwise complete with no value. Bondable state is read separately from the
 * unsolicited AT service stream rather than by a request.
 */
package com.rentenia.sdk.android.api.system.domain

import com.rentenia.sdk.android.api.exposed.interfaces.ISystem
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.internal.data.ISystemProvider
import com.rentenia.sdk.android.api.model.DeviceLanguage
import com.rentenia.sdk.android.api.system.data.DataProvider
import com.rentenia.sdk.android.exceptions.ApiException
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class SystemDomain(private val remoteStateDomain: RemoteStateApi) : ISystem {
    /**
     * Created per instance, never injected, so every request builder and reply parser here comes
     * from DataProvider.
     */
    private val systemProvider: ISystemProvider = DataProvider()
    
    /**
     * Each read of this property builds a new request and Single, so no result is cached between
     * reads.
     */
    override val time get(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.getTimeRequest())
                .map { systemProvider.getTimeResponse(it) }
    }
    
    /**
     * A false reply becomes an ApiException. A failed request or a throwing parser also makes it
     * error.
     */
    override fun setTime(time: String): Completable {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.setTimeRequest(time))
                .map { systemProvider.setTimeResponse(it) }
                .doOnSuccess {
                    if (!it) {
                        throw ApiException("Cannot set time")
                    }
                }
                .ignoreElement()
    }
    
    /**
     * Same pattern as time, but the reply is parsed into a DeviceLanguage model.
     */
    override val languages get(): Single<DeviceLanguage> {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.getDeviceLanguageRequest())
                .map { systemProvider.getDeviceLanguageResponse(it) }
    }
    
    override val currentLanguage get(): Single<String> {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.getLanguageRequest())
                .map { systemProvider.getLanguageResponse(it) }
    }
    
    /**
     * Follows setTime: a false parse errors with "Cannot set language", and true completes.
     */
    override fun setCurrentLanguage(value: String): Completable {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.setLanguageRequest(value))
                .map { systemProvider.setLanguageResponse(it) }
                .doOnSuccess {
                    if (!it) {
                        throw ApiException("Cannot set language")
                    }
                }
                .ignoreElement()
            }

    override fun factoryReset(): Completable {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.factoryResetRequest())
                .map { systemProvider.factoryResetResponse(it) }
                .doOnSuccess {
                    if (!it) {
                        throw ApiException("Cannot do factory reset")
                    }
                }
                .ignoreElement()
    }
    
    /**
     * Builds its own tile request but parses the reply with factoryResetResponse, so it shares
     * factoryReset's success rule and error message.
     */
    override fun factoryResetTile(): Completable {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.factoryResetTileRequest())
                .map { systemProvider.factoryResetResponse(it) }
                .doOnSuccess {
                    if (!it) {
                        throw ApiException("Cannot do factory reset")
                    }
                }
                .ignoreElement()
    }

    /**
     * For example "BONDABLE,1\r\nOK" passes the case-insensitive filter, its first line
     * "BONDABLE,1" splits to "1", and 1 is emitted; a line without a comma or a non-number throws
     * and ends the stream with an error.
     */
    override fun observeBondableState(): Observable<Int> {
        return remoteStateDomain.observeAtService()
                .map { String(it) }
                .filter { it.contains("bondable", true) }
                // State is the value after the first comma of the first line
                .map { it.split("\r")[0].split(",")[1].toInt() }
    }
    
    /**
     * connectionType only shapes the request, and the reply is checked like the other resets.
     */
    override fun resetPdl(connectionType: Utils.ConnectionType): Completable {
        return remoteStateDomain.getDataFromTheDevice(systemProvider.resetPdlRequest(connectionType))
                .map { systemProvider.resetPdlResponse(it) }
                .doOnSuccess {
                    if (!it) {
                        throw ApiException("Cannot do reset pdl")
                    }
                }
                .ignoreElement()
    }
    
}
