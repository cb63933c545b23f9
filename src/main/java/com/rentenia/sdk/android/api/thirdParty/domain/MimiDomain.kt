/*
 * Exposes the device's Mimi features as Rx calls: state, user ID, intensity, preset, version and
 * profile removal. Every member follows one path: an IMimiProvider method builds the request,
 * RemoteStateApi sends it, and the matching response method parses the reply. Getters emit the
 * parsed value. Setters and deleteProfile discard it with ignoreElement, so only an error ends
 * them abnormally.
 */
package com.rentenia.sdk.android.api.thirdParty.domain

import com.rentenia.sdk.android.api.exposed.interfaces.Mimi
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.model.MimiPreset
import com.rentenia.sdk.android.api.thirdParty.data.IMimiProvider
import com.rentenia.sdk.android.api.thirdParty.data.MimiProvider
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Single

internal class MimiDomain(private val remoteStateApi: RemoteStateApi) : Mimi {

	/**
	 * Held behind IMimiProvider so that request building and reply parsing stay in one object
	 * shared by all members.
	 */
	private val mimiProvider: IMimiProvider = MimiProvider()

	override fun setState(state: Utils.State): Completable
			= remoteStateApi.getDataFromTheDevice(mimiProvider.setStateRequest(state))
															.map {
																mimiProvider.setStateResponse(it)
															}
															.ignoreElement()

	override val state get(): Single<Utils.State> =
			remoteStateApi.getDataFromTheDevice(mimiProvider.getStateRequest())
										.map {
											mimiProvider.getStateResponse(it)
										}

	/**
	 * Each read of a getter property calls getDataFromTheDevice again and returns a new Single, so
	 * values are not cached here.
	 */
	override val userID get(): Single<String> =
			remoteStateApi.getDataFromTheDevice(mimiProvider.getUserIDRequest())
										.map {
											mimiProvider.getUserIDResponse(it)
										}

	override fun setUserID(id: String): Completable =
			remoteStateApi.getDataFromTheDevice(mimiProvider.setUserIDRequest(id))
										.map {
											mimiProvider.setUserIDResponse(it)
										}
										.ignoreElement()

	override val intensity get(): Single<Int> =
			remoteStateApi.getDataFromTheDevice(mimiProvider.getIntensityRequest())
										.map {
											mimiProvider.getIntensityResponse(it)
										}

	/**
	 * The intensity is passed to the provider unchanged, and no range is checked in this class.
	 */
	override fun setIntensity(intensity: Int): Completable =
			remoteStateApi.getDataFromTheDevice(mimiProvider.setIntensityRequest(intensity))
										.map {
											mimiProvider.setIntensityResponse(it)
										}
										.ignoreElement()

	override val preset get(): Single<MimiPreset> =
			remoteStateApi.getDataFromTheDevice(mimiProvider.getPresetRequest())
										.map {
											mimiProvider.getPresetResponse(it)
										}

	override fun setPreset(preset: MimiPreset): Completable =
			remoteStateApi.getDataFromTheDevice(mimiProvider.setPresetRequest(preset))
										.map {
											mimiProvider.setPresetResponse(it)
										}
										.ignoreElement()

	override val version get(): Single<String> =
			remoteStateApi.getDataFromTheDevice(mimiProvider.getVersionRequest())
										.map {
											mimiProvider.getVersionResponse(it)
										}

	/**
	 * Deleting the profile sends the provider's clear request, and the parsed reply is ignored.
	 */
	override fun deleteProfile(): Completable =
			remoteStateApi.getDataFromTheDevice(mimiProvider.clearRequest())
										.map {
											mimiProvider.clearResponse(it)
										}
										.ignoreElement()
}
