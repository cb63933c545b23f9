/*
 * Declares storage operations. Volumes are a plain List, and formatting acts on one Volume.
 * Discovery, directory creation, directory removal and existence checks each take a Uri and answer
 * through a Single.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import android.net.Uri
import com.rentenia.sdk.android.api.model.DiscoveredResource
import com.rentenia.sdk.android.model.Volume
import io.reactivex.Single

interface Storage {

    val volumes: List<Volume>

    fun format(volume: Volume): Single<Boolean>

    fun discover(uri: Uri): Single<List<DiscoveredResource>>

    fun createDirectory(uri: Uri): Single<Boolean>

    fun removeDirectory(uri: Uri): Single<Boolean>

    fun exists(uri: Uri): Single<Boolean>

}
