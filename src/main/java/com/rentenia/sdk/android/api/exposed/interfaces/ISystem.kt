/*
 * Declares system-wide settings. The current language and the time are read and set as Strings,
 * and the available languages come as a DeviceLanguage. The resets return Completables.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.api.model.DeviceLanguage
import com.rentenia.sdk.android.utils.Utils.ConnectionType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ISystem {

    val currentLanguage: Single<String>
    val languages: Single<DeviceLanguage>
    val time: Single<String>

    fun setCurrentLanguage(value: String): Completable

    fun setTime(time: String): Completable

    fun factoryReset(): Completable

    fun factoryResetTile(): Completable

    fun resetPdl(connectionType: ConnectionType): Completable

    /**
     * Emits raw Int values rather than a typed state.
     */
    fun observeBondableState(): Observable<Int>

}
