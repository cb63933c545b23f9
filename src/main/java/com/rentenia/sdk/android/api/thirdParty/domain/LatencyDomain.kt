/*
 * Reads and sets the device's latency mode through RemoteStateApi, with LatencyProvider building
 * requests and parsing replies. Modes travel as lower-case LatencyMode names and are mapped back
 * to the enum on read.
 */
package com.rentenia.sdk.android.api.thirdParty.domain

import com.rentenia.sdk.android.api.exposed.interfaces.Latency
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.model.LatencyMode
import com.rentenia.sdk.android.api.thirdParty.data.ILatencyProvider
import com.rentenia.sdk.android.api.thirdParty.data.LatencyProvider
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Locale

internal class LatencyDomain(private val remoteStateApi: RemoteStateApi) : Latency {

	private val latencyProvider: ILatencyProvider = LatencyProvider()

	/**
	 * Locale.ROOT keeps the lower-casing independent of the phone's language. The value that
	 * setStateResponse returns is dropped by ignoreElement.
	 */
	override fun setState(state: LatencyMode): Completable
			= remoteStateApi.getDataFromTheDevice(latencyProvider.setStateRequest(state.name.toLowerCase(Locale.ROOT)))
															.map {
																latencyProvider.setStateResponse(it)
															}
															.ignoreElement()

	override val state get(): Single<LatencyMode> =
			remoteStateApi.getDataFromTheDevice(latencyProvider.getStateRequest())
										.map {
											latencyProvider.getStateResponse(it)
										}
										// The device reports the mode as its lower-case enum name
										.map { response ->
											LatencyMode.values().firstOrNull {
												it.name.toLowerCase(Locale.ROOT) == response
											}!!
										}
}
