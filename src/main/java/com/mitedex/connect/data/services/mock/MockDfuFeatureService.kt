/*
 * Plays out a firmware update as timed status events pushed into a PublishSubject by a coroutine.
 * The device and file are never read. Each beginDFU cancels the previous job, and so does
 * abortDFU.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.PeripheralDfuStatus
import com.mitedex.connect.domain.services.feature.DfuFeatureService
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MockDfuFeatureService : DfuFeatureService {
	private var job: Job? = null
	override suspend fun beginDFU(
		device: MitedexProduct,
		file: File
	): Observable<PeripheralDfuStatus> {
		job?.cancel()
		// A PublishSubject does not replay, so a subscriber misses any event sent before it
		// subscribes. No onComplete is ever sent.
		val result = PublishSubject.create<PeripheralDfuStatus>()
		this.job = CoroutineScope(Dispatchers.IO).launch {
			var v = 0f
			result.onNext(PeripheralDfuStatus.UploadingFirmware(0f));
			delay(2000)
			while (v < 1) {
				// At 0.0013 every 10 ms it takes about 770 steps, roughly 7.7 s, to reach 1. min
				// caps the last value at 1.
				v += 0.0013f
				delay(10)
				result.onNext(PeripheralDfuStatus.UploadingFirmware(min(v, 1f)))
			}
			result.onNext(PeripheralDfuStatus.PostUpload)
			delay(1000)
			result.onNext(PeripheralDfuStatus.UpgradeSuccessful)
		}
		return result.subscribeOn(Schedulers.io())
	}

	override fun abortDFU() {
		// Stops further events without sending an error or completion.
		job?.cancel()
	}
}
