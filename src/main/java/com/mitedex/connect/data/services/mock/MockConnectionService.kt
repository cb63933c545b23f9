/*
 * Reports a connection that always succeeds. connect suspends for one second, sets the shared
 * Constants.isCinemabarConnected flag and returns Ok. The state getter and the observable report
 * Connected no matter what was called before.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.services.feature.ConnectionFeatureService
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Ok
import io.reactivex.Observable
import kotlinx.coroutines.delay

class MockConnectionService : ConnectionFeatureService {
	override suspend fun connect(device: MitedexProduct): Outcome<Unit> {
		delay(1_000)
		// A demo soundbar counts as reached, as every demo device does.
		Constants.isCinemabarConnected = true
		return Ok(Unit)
	}

	/**
	 * Returns Ok but leaves Constants.isCinemabarConnected and the reported state unchanged.
	 */
	override suspend fun disconnect(): Outcome<Unit> {
		return Ok(Unit)
	}

	override val connectionState: MitedexConnectionState get() {
		return MitedexConnectionState.Connected
	}

	override fun observeConnectionStateChanges(): Observable<MitedexConnectionState> {
		return Observable.just(MitedexConnectionState.Connected)
	}

    override fun unpairDevice(address: String){
    }
}
