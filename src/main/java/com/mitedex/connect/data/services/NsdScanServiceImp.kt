/*
 * Discovers DNS-SD services of a given type on the local network and emits each one to the Flow
 * collector once it is resolved. A discovery listener, built once per scan call, pushes found
 * services and start failures into an unbounded channel. The flow body starts discovery when
 * collected, reads the channel in order, applies the optional filter, and resolves one service at
 * a time, waiting for each result before reading the next. When the flow ends for any reason,
 * onCompletion stops discovery with that same listener.
 */
package com.mitedex.connect.data.services

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.mitedex.connect.domain.services.NsdScanService
import com.milania.oskit.utils.Outcome
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import timber.log.Timber

class NsdScanServiceImp(context: Context): NsdScanService  {

    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager

    override fun scan(
        serviceType: String,
        resolveFilter: ((NsdServiceInfo) -> Boolean)?
    ): Flow<NsdServiceInfo> {
        Timber.i("Starting NSD scan")

        // Unbounded so that send from the listener callbacks never suspends; nothing closes the
        // channel, so the loop below ends only on an error or cancellation.
        val serviceChannel = Channel<Outcome<NsdServiceInfo>>(Channel.UNLIMITED)
        val discoveryListener = createDiscoveryListener(serviceChannel)

        return flow {
            // Discovery begins only when the flow is collected, not when scan is called.
            nsdManager.discoverServices(
                serviceType,
                NsdManager.PROTOCOL_DNS_SD,
                discoveryListener
            )

            for (outcome in serviceChannel) {
                val service = when (outcome) {
                    is Outcome.Error -> throw NsdScanServiceDiscoverException()
                    is Outcome.Ok -> outcome.value
                }

                // Services rejected by the filter are skipped without being resolved.
                if (resolveFilter != null && !resolveFilter(service)) continue

                val deferredResolve = CompletableDeferred<NsdServiceInfo>()

                nsdManager.resolveService(service, object : NsdManager.ResolveListener {
                    private var attempts = 0

                    override fun onResolveFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
                        // attempts counts retries: failures one to three raise it to 3 and retry,
                        // and the fourth failure fails the deferred, so a service gets at most
                        // four resolve calls.
                        if (attempts > 2) {
                            deferredResolve.completeExceptionally(NsdScanServiceResolveException())
                        } else {
                            attempts += 1
                            nsdManager.resolveService(serviceInfo, this)
                        }
                    }

                    override fun onServiceResolved(serviceInfo: NsdServiceInfo?) {
                        if (serviceInfo != null) {
                            deferredResolve.complete(serviceInfo)
                        } else {
                            deferredResolve.completeExceptionally(NsdScanServiceResolveException())
                        }

                    }
                })

                try {
                    val resolvedService = deferredResolve.await()
                    emit(resolvedService)
                } catch (err: NsdScanServiceResolveException) {
                    Timber.e(err)
                }
            }
        }.onCompletion {
            stop(discoveryListener)
        }
    }

    private fun stop(discoveryListener: NsdManager.DiscoveryListener) {
        Timber.i("Stopping NSD scan")

        // Errors from stopping are logged, not rethrown, so onCompletion does not throw from here.
        try {
            nsdManager.stopServiceDiscovery(discoveryListener)
        } catch (err: Exception) {
            Timber.e(err)

        }
    }

    private fun createDiscoveryListener(serviceChannel: Channel<Outcome<NsdServiceInfo>>) = object : NsdManager.DiscoveryListener {

        override fun onDiscoveryStarted(regType: String) { }

        override fun onServiceFound(service: NsdServiceInfo) {
            // The callback cannot suspend, so each send runs in its own coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                serviceChannel.send(Outcome.Ok(service))
            }
        }

        override fun onServiceLost(service: NsdServiceInfo) { }

        override fun onDiscoveryStopped(serviceType: String) { }

        override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
            CoroutineScope(Dispatchers.IO).launch {
                serviceChannel.send(Outcome.Error("Service discovery failed"))
            }
        }

        override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) { }
    }
}
