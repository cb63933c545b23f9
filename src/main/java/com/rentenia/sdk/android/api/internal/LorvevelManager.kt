/*
 * Bridges a callback-based connector, device-control and MMI API for one device to RxJava streams.
 * The connect method guards against overlapping attempts with the shared isConnecting flag, and a
 * caller that loses the race polls until the flag clears. Device-control calls first wait in
 * initDeviceControl until deviceControl has been assigned. They then turn a single listener
 * callback into a Single or Completable, and most add a 900 ms timeout. MMI calls first build
 * mmiManager through initMmiManager, which connects if needed, then read partner status and
 * register a listener keyed by the link address, which is removed when a reply or a response
 * timeout arrives.
 */
package com.rentenia.sdk.android.api.internal

import com.lorvevel.libbase.constant.AgentPartnerEnum
import com.lorvevel.liblinker.model.SppLinkParam
import com.lorvevel.libmmi.LorvevelMmiMgr
import com.lorvevel.libutils.Common.LorvevelGestureInfo
import com.lorvevel.sdk.LorvevelConnector
import com.lorvevel.sdk.api.control.LorvevelDeviceControl
import com.lorvevel.sdk.api.control.PEQControl
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelAncSettings
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.lorvevel.sdk.api.utils.AudioChannel
import com.lorvevel.sdk.api.utils.FotaStatus
import com.rentenia.sdk.android.api.model.ANCFilter
import com.rentenia.sdk.android.callbacks.CustomLorvevelDeviceListener
import com.rentenia.sdk.android.callbacks.CustomLorvevelMmiListener
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Wraps one LorvevelDevice. deviceControl, peqManager and fotaControl are assigned from outside this
 * class, and the methods that use them wait or fail until they are set.
 */
class LorvevelManager(internal val device: LorvevelDevice, internal val connector: LorvevelConnector, internal val linkParam: SppLinkParam) : IConnectable {
    /**
     * Set to true under the manager's lock just before connector.connect. It is cleared by
     * doOnNext or doOnError at the end of connect's chain, by status 1021, or by status 1012 or
     * 1022 when no subscriber remains. While it is true, any other connect call gets -2 and
     * switches to polling.
     */
    internal var isConnecting = false
    /**
     * Stays null until initMmiManager builds it after its first connect emission. The MMI methods
     * dereference it with !! only after initMmiManager has completed.
     */
    internal var mmiManager: LorvevelMmiMgr? = null
    /**
     * The deviceControl check is the only one exposed through isInitialized.
     * listenForDisconnection reads fotaControl inside its callback, so fotaControl must be
     * assigned before any status change reaches that listener.
     */
    lateinit var deviceControl: LorvevelDeviceControl
    lateinit var peqManager: PEQControl
    lateinit var fotaControl: LorvevelFOTAControl
    /**
     * Reflects deviceControl only, and initDeviceControl polls it.
     */
    val isInitialized: Boolean
        get() = ::deviceControl.isInitialized

    //invoke connect to open connection between app and buds
    override fun connect(methodName: String, delay: Long): Observable<Int> {
        // Observable.just evaluates its argument when connect is called, not at subscription, so
        // this first link check can be stale by the time the chain runs.
        return Observable.just(connector.lorvevelLinker.isConnected(device.targetAddr))
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { isConnected ->
                if (isConnected)
                    // An already-connected link short-circuits without registering a listener or
                    // waiting for the delay.
                    Observable.just(0)
                else {
                    CommonLogger.logWarning("inside connect $methodName $isConnecting, the delay is $delay")
                    // This unlocked early check avoids waiting for the delay only to lose the
                    // race. The locked check further down is the one that actually claims the
                    // flag.
                    if (isConnecting)
                        Observable.just(-2)
                    else
                        Observable.just(0)
                            .delay(delay, TimeUnit.MILLISECONDS)
                            .flatMap {
                                // No onComplete is ever sent, so this stream stays open after its
                                // value. That is why initMmiManager applies take(1) before
                                // ignoreElements.
                                return@flatMap Observable.create<Int> { emitter ->
                                    val listener = object : LorvevelConnector.LorvevelConnectionListener {
                                        // Statuses other than the three handled below are only
                                        // logged, and the attempt keeps waiting.
                                        override fun onStatusChanged(status: Int) {
                                            CommonLogger.log("$methodName onStatusChanged $status emitter is disposed ${emitter.isDisposed}")
                                            when (status) {
                                                // If the subscriber has already gone, doOnNext will
                                                // never run, so the flag is cleared here instead.
                                                1012 -> {
                                                    connector.unregisterConnectionListener(this)
                                                    if (isEmitPossible(emitter))
                                                        emitter.onNext(0)
                                                    else
                                                        isConnecting = false
                                                }
                                                // tryOnError does not route the error to the global
                                                // handler when the emitter is already disposed.
                                                1021 -> {
                                                    isConnecting = false
                                                    emitter.tryOnError(Exception("Connection error status: $status"))
                                                }
                                                // This status is reported as the value -1, not as an
                                                // error, so callers must check the number they
                                                // receive.
                                                1022 -> {
                                                    connector.unregisterConnectionListener(this)
                                                    if (isEmitPossible(emitter))
                                                        emitter.onNext(-1)
                                                    else
                                                        isConnecting = false
                                                }
                                            }
                                        }

                                        override fun onDataReceived(msg: LorvevelBaseMsg?) {
                                            CommonLogger.log("$methodName onDataReceived $msg")
                                        }
                                    }
                                    // The link is checked again after the delay, because it may
                                    // have come up while the chain was waiting.
                                    if (connector.lorvevelLinker.isConnected(device.targetAddr))
                                        emitter.onNext(0)
                                    else {
                                        CommonLogger.log("Before invoke connect $this flag is $isConnecting")
                                        // This compare-and-set on the manager's monitor lets
                                        // exactly one caller move isConnecting from false to true.
                                        // Every other caller falls through to -2.
                                        val canConnect = synchronized(this@LorvevelManager) {
                                            if (isConnecting) false else { isConnecting = true; true }
                                        }
                                        if (canConnect) {
                                            // The listener is registered before connect is
                                            // invoked, so no status produced by this attempt can
                                            // be missed.
                                            connector.registerConnectionListener(listener)
                                            // The listener passed directly to connect has empty
                                            // bodies. Outcomes are observed only through the
                                            // listener registered just above.
                                            connector.connect(device, object : LorvevelConnector.LorvevelConnectionListener {
                                                override fun onStatusChanged(status: Int) {

                                                }

                                                override fun onDataReceived(msg: LorvevelBaseMsg?) {
                                                }
                                            })
                                        } else {
                                            CommonLogger.log("$methodName cannot proceed another method is connecting")
                                            // The -2 value is picked up by the next flatMap, which
                                            // turns it into polling.
                                            emitter.onNext(-2)
                                        }
                                    }
                                }
                            }
                }
            }.flatMap {
                // Polls every 500 ms while isConnecting stays true, and emits 0 only once a poll
                // finds it cleared.
                if (it == -2)
                    // fromCallable runs again on each repeat, and the filter checks the flag after
                    // the 500 ms delay. For example, if the other attempt clears the flag 1.2 s
                    // later, the polls landing near 500 and 1000 ms are dropped and the one near
                    // 1500 ms emits 0. This 0 only means the flag cleared; the link state is not
                    // read again.
                    Observable
                        .fromCallable {
                            CommonLogger.log("$methodName in loop checking is connected ${isConnecting.not()}")
                            0
                        }
                        .delay(500, TimeUnit.MILLISECONDS)
                        .repeatUntil {
                            isConnecting.not()
                        }
                        .filter {
                            isConnecting.not()
                        }
                else
                    Observable.just(it)
            }
            .doOnNext {
                // Runs for every emitted value, including the already-connected 0 and the 0
                // produced by polling.
                isConnecting = false
            }
            .doOnError {
                // Clears the flag on failure too, so a status 1021 error or a timeout added by a
                // caller does not block later attempts.
                isConnecting = false
            }
    }

    //invoke disconnect to close the connection between app and buds
    override fun disconnect() {
        // Only the connector is told to disconnect. isConnecting and mmiManager are left as they
        // are.
        connector.disconnect()
    }

    /**
     * Emits 0 once the link reports a disconnection while no FOTA update is started or rebooting.
     */
    fun listenForDisconnection(): Single<Int> {
        // value is assigned before registration, so value?.let inside the callback always finds
        // the listener it needs to unregister.
        return Single.create<Int> { emitter ->
            var value: LorvevelConnector.LorvevelConnectionListener? = null
            value = object : LorvevelConnector.LorvevelConnectionListener {
                override fun onStatusChanged(status: Int) {
                    CommonLogger.log("fota status ${fotaControl.getOTAStatus()}")
                    // While fotaControl reports STATUS_STARTED or STATUS_REBOOT, every status is
                    // ignored, so a link drop during an update does not resolve this Single.
                    if (fotaControl.getOTAStatus() != FotaStatus.STATUS_STARTED && fotaControl.getOTAStatus() != FotaStatus.STATUS_REBOOT) {
                        CommonLogger.log("listenForDisconnection onStatusChanged $status emitter is disposed ${emitter.isDisposed} $this")
                        // Only status 1022 resolves the Single. Any other status leaves it
                        // waiting.
                        if (status == 1022) {
                            value?.let { listener -> connector.unregisterConnectionListener(listener) }
                            emitter.onSuccess(0)
                        }
                    }
                }

                override fun onDataReceived(msg: LorvevelBaseMsg?) {
                }
            }
            connector.registerConnectionListener(value)
            // Unregisters the listener if the subscriber disposes before status 1022 arrives.
            emitter.setCancellable { value?.let { listener -> connector.unregisterConnectionListener(listener) } }
        }
    }

    /**
     * Single.just reads mmiManager when this method is called, so two calls made before either
     * finishes can both build a manager, and the later one wins.
     */
    private fun initMmiManager() =
        Single.just(mmiManager != null)
            .flatMapCompletable {
                if (it) {
                    Completable.complete()
                } else {
                    // Whichever code connect emits first is taken, so doOnNext builds the manager
                    // even when that code is -1. The 2000 ms delay applies only when the link is
                    // not already up.
                    connect("initMmiManager", 2000L)
                        .take(1)
                        .doOnNext {
                            // The address comes from the constructor's link param, and the same
                            // address is used to key every MMI listener.
                            val link = linkParam.linkAddress
                            val abstractHost = connector.lorvevelLinker.getHost(link)
                            // This local shadows the constructor's linkParam. LorvevelMmiMgr
                            // receives the host's link param, while the address comes from the
                            // constructor's.
                            val linkParam = abstractHost.linkParam
                            // The manager is stored before the 400 ms delay, so callers proceed
                            // only after that pause following construction.
                            mmiManager = LorvevelMmiMgr(link, abstractHost, linkParam)
                        }
                        .delay(400L, TimeUnit.MILLISECONDS)
                        .ignoreElements()
                }
            }

    /**
     * Polls isInitialized every 100 ms with no limit of its own. Callers' 900 ms timeouts are
     * placed after andThen, so this wait counts against them. For example, if deviceControl is
     * assigned 250 ms after subscription, this completes at about 300 ms, leaving about 600 ms for
     * the device reply.
     */
    private fun initDeviceControl(): Completable {
        return Observable
            .fromCallable {
                // Emits the current flag value on each repeat.
                isInitialized
            }
            .delay(100, TimeUnit.MILLISECONDS)
            .repeatUntil {
                isInitialized
            }
            .filter {
                // False values are dropped so that ignoreElements completes only on the round that
                // saw true.
                isInitialized
            }
            .ignoreElements()
    }

    /**
     * get Tws connect status
     * @return Single<Utils.TwsMode> status of tws
     */
    fun getTwsState(): Single<Utils.TwsMode> {
        // Reads the same TWS connect status as checkPartnerExisting. A true content maps to PAIR
        // and anything else to SINGLE, and the whole chain, including the wait for deviceControl,
        // must finish within 900 ms.
        return initDeviceControl()
            .andThen(
                Single.create<Utils.TwsMode> { emitter ->
                    deviceControl.getTwsConnectStatus(object : CustomLorvevelDeviceListener("getTwsState") {
                        override fun onRead(
                            code: LorvevelStatusCode,
                            msg: LorvevelBaseMsg?
                        ) {
                            if (code == LorvevelStatusCode.STATUS_SUCCESS)
                                emitter.onSuccess(if (msg?.msgContent as Boolean) Utils.TwsMode.PAIR else Utils.TwsMode.SINGLE)
                            else
                                emitter.tryOnError(Exception("Cannot get TWS state"))
                        }
                    })
                }
            )
            .timeout(900L, TimeUnit.MILLISECONDS)
    }


    /**
     * Set the ANCGain
     * if setting operation is failed, completable will throw exception
     * @return Completable that completes when the gain is set
     */
    fun setANCGain(filter: ANCFilter): Completable {
        // The settings object is built when the method is called, before the wait for
        // deviceControl.
        val ancSettings = LorvevelAncSettings()
        ancSettings.gain = filter.gain
        ancSettings.filter = filter.filterNumber
        return initDeviceControl()
            .andThen(Completable.create { emitter ->
                deviceControl.setAncSetting(ancSettings, true, object : CustomLorvevelDeviceListener("setANCGain") {
                    override fun onChanged(
                        code: LorvevelStatusCode,
                        msg: LorvevelBaseMsg?
                    ) {
                        // Only a success code completes the Completable, and any other code fails
                        // it.
                        if (code == LorvevelStatusCode.STATUS_SUCCESS)
                            emitter.onComplete()
                        else
                            emitter.tryOnError(TimeoutException("Cannot set ANC gain value"))
                        // The base listener runs after the emitter has been signalled, whereas the
                        // other listeners in this class call it first.
                        super.onChanged(code, msg)
                    }
                })
            }).timeout(900L, TimeUnit.MILLISECONDS)
    }

    /**
     * Get current ANCFilter (number and filter gain)
     * @return Single<ANCFilter>? current ANCFilter
     */
    fun getANCGain(): Single<ANCFilter> {
        // Reads the ANC settings and keeps only the first entry. Its filter number is matched
        // against ANCFilter.values(). For example, if the entry reports filter 2, the value whose
        // filterNumber is 2 is returned with its gain overwritten by the entry's ancGain.
        return initDeviceControl()
            .andThen(
                Single.create<ANCFilter> { emitter ->
                    deviceControl.getAncSetting(object : CustomLorvevelDeviceListener("getANCGain") {
                        override fun onRead(
                            code: LorvevelStatusCode,
                            msg: LorvevelBaseMsg?
                        ) {
                            if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                // A success code is assumed to carry this message type.
                                val ancStatus = msg as LorvevelAncStatusMsg
                                val settings =
                                    ancStatus.msgContent
                                var filter =
                                    ANCFilter.values().firstOrNull { it.filterNumber == settings[0].filter }
                                filter?.apply {
                                    gain = settings[0].ancGain
                                }
                                if (filter != null)
                                    emitter.onSuccess(filter)
                                else
                                    emitter.tryOnError(Exception("Unknown ANC filter number"))
                            } else
                                emitter.tryOnError(TimeoutException("Cannot get ANC gain value"))
                        }
                    })
                }
            )
            .timeout(900L, TimeUnit.MILLISECONDS)
    }

    fun prepareStopLogger(): Completable {
        return Completable.complete()
    }

    fun listenToLogs(): Observable<String> {
        return Observable.empty<String>()
    }

    /**
     * Reads device info and yields true only when the first entry's channel is STEREO_RIGHT.
     * getVaIndex discards the value, so this call acts as a gate: a failure code or a timeout
     * there fails getVaIndex.
     */
    private fun checkIfAgentIsRight(): Single<Boolean> {
        return initDeviceControl()
            .andThen(
                Single.create<Boolean> { emitter ->
                    deviceControl.getDeviceInfo(object : CustomLorvevelDeviceListener("checkIfAgentIsRight") {
                        override fun onRead(
                            code: LorvevelStatusCode,
                            msg: LorvevelBaseMsg?
                        ) {
                            super.onRead(code, msg)
                            if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                val result =
                                    msg as LorvevelDeviceInfoMsg
                                val deviceInfo =
                                    result.msgContent[0]
                                emitter.onSuccess(deviceInfo.channel === AudioChannel.STEREO_RIGHT)
                            } else emitter.tryOnError(Exception("Cannot read device info"))
                        }
                    })
                }
            )
            .timeout(900L, TimeUnit.MILLISECONDS)
    }

    /**
     * True while the downstream has not disposed. The connect listener uses this to decide between
     * emitting and clearing isConnecting itself.
     */
    internal fun <T> isEmitPossible(emitter: ObservableEmitter<T>) = emitter.isDisposed.not()

    /**
     * Builds mmiManager, reads partner status, runs the right-channel check, then asks the MMI
     * manager for the voice assistant index. The partner Boolean is passed through as the second
     * argument. A response timeout resolves with -1 instead of an error, and this last step has no
     * timeout operator.
     */
    fun getVaIndex(): Single<Int> {
        return initMmiManager()
            .andThen(checkPartnerExisting())
            .flatMap { isLeftAssisted ->
                this
                    .checkIfAgentIsRight()
                    .map { isLeftAssisted }
            }
            .flatMap { isLeftAssisted ->
                Single.create<Int> { emitter ->
                    val nonNullMmiManager = mmiManager!!
                    // Registered before getVaIndex is sent, so the reply cannot arrive before
                    // anyone is listening. Both callbacks remove it.
                    nonNullMmiManager.addListener(
                        linkParam.linkAddress,
                        object : CustomLorvevelMmiListener("getVaIndex") {
                            override fun notifyGetVaIndex(agentId: Byte, success: Boolean, vaIndex: Byte) {
                                super.notifyGetVaIndex(agentId, success, vaIndex)
                                nonNullMmiManager.removeListener(linkParam.linkAddress)
                                // Byte.toInt sign-extends, so an index above 127 arrives negative.
                                // For example, 200 becomes -56.
                                emitter.onSuccess(vaIndex.toInt())
                            }

                            override fun onResponseTimeout() {
                                super.onResponseTimeout()
                                nonNullMmiManager.removeListener(linkParam.linkAddress)
                                emitter.onSuccess(-1)
                            }
                        })
                    nonNullMmiManager.getVaIndex(true, isLeftAssisted)
                }
            }
    }

    /**
     * Reads the key map and considers only replies whose partnerId equals the AGENT id. Replies
     * with other ids or null gestures are ignored, and the Single then waits for
     * onResponseTimeout, which fails it.
     */
    fun getCurrentAction(actionId: Int): Single<String> {
        return initMmiManager()
            .andThen(checkPartnerExisting())
            .flatMap { isLeftAssisted ->
                Single.create<String> { emitter ->
                    val nonNullMmiManager = mmiManager!!
                    nonNullMmiManager.addListener(
                        linkParam.linkAddress,
                        object : CustomLorvevelMmiListener("getCurrentAction") {
                            override fun notifyGetKeyMap(partnerId: Byte, success: Boolean, gestures: MutableList<LorvevelGestureInfo>?) {
                                super.notifyGetKeyMap(partnerId, success, gestures)
                                // When gestures is null the whole callback is skipped, including
                                // the failure branch.
                                gestures?.let { it ->
                                    if (partnerId == AgentPartnerEnum.AGENT.id) {
                                        if (success) {
                                            // Only whether some gesture has the requested actionId
                                            // matters here, and the first matching gestureId is
                                            // not returned.
                                            val gestureId = it.filter { gesture ->
                                                gesture.actionId == actionId
                                            }
                                                .map { itt -> itt.gestureId }
                                                .firstOrNull()
                                            nonNullMmiManager.removeListener(linkParam.linkAddress)
                                            if (gestureId != null) {
                                                emitter.onSuccess("NEED TO BE CHECKED IN LORVEVEL")
                                            } else {
                                                // If no gesture carries the action, the result is
                                                // OFF's firmware name.
                                                emitter.onSuccess(Utils.AssistantEvents.OFF.firmwareName)
                                            }
                                        } else {
                                            nonNullMmiManager.removeListener(linkParam.linkAddress)
                                            emitter.tryOnError(Exception("Couldn't retrieve action"))
                                        }
                                    }
                                }
                            }

                            override fun onResponseTimeout() {
                                super.onResponseTimeout()
                                nonNullMmiManager.removeListener(linkParam.linkAddress)
                                emitter.tryOnError(Exception("Couldn't retrieve action"))
                            }
                        })
                    nonNullMmiManager.getKeyMap(true, isLeftAssisted)
                }
            }
    }

    /**
     * Check if partner is connected.
     *
     */
    private fun checkPartnerExisting(): Single<Boolean> {
        // Yields the raw TWS connect status. Callers name it isLeftAssisted and pass it to their
        // MMI requests. Like the other reads, the wait for deviceControl and the reply share one
        // 900 ms timeout.
        return initDeviceControl()
            .andThen(
                Single.create<Boolean> { emitter ->
                    deviceControl.getTwsConnectStatus(object : CustomLorvevelDeviceListener("checkPartnerExisting") {
                        override fun onRead(
                            code: LorvevelStatusCode,
                            msg: LorvevelBaseMsg?
                        ) {
                            super.onRead(code, msg)
                            if (code == LorvevelStatusCode.STATUS_SUCCESS) {
                                emitter.onSuccess(msg?.msgContent as Boolean)
                            } else
                                emitter.tryOnError(Exception("Failed to check partner existence"))
                        }
                    })
                }
            )
            .timeout(900L, TimeUnit.MILLISECONDS)
    }

    /**
     * Sets the voice assistant index, then remaps the assistant gesture in the key map.
     */
    fun setActiveEventForAssistant(assistant: Int, event: String): Single<Boolean> {
        // Runs two MMI round trips. First setVaIndex, whose AGENT reply must report success. Then
        // getKeyMap, whose AGENT reply edits the gestures and triggers setKeyMap, and the Single
        // resolves with that set's success flag. Replies carrying other ids are ignored.
        return initMmiManager()
            .andThen(checkPartnerExisting())
            .flatMap { isLeftAssisted ->
                if (!isLeftAssisted) {
                    // The second phase is reached only through the else branch, so the
                    // isLeftAssisted it receives is always true.
                    Single.error<Boolean>(Exception("Partner doesn't exist"))
                } else {
                    Single.create<Boolean> { emitter ->
                        val nonNullMmiManager = mmiManager!!
                        nonNullMmiManager.addListener(
                            linkParam.linkAddress,
                            object : CustomLorvevelMmiListener("setActiveEventForAssistant") {
                                override fun notifySetVaIndex(agentId: Byte, success: Boolean) {
                                    super.notifySetVaIndex(agentId, success)
                                    agentId.takeIf { it == AgentPartnerEnum.AGENT.id }?.apply {
                                        nonNullMmiManager.removeListener(linkParam.linkAddress)
                                        if (success)
                                            emitter.onSuccess(isLeftAssisted)
                                        else
                                            emitter.tryOnError(Exception("Couldn't change assistant"))
                                    }
                                }

                                override fun onResponseTimeout() {
                                    super.onResponseTimeout()
                                    nonNullMmiManager.removeListener(linkParam.linkAddress)
                                    emitter.tryOnError(Exception("Couldn't change assistant"))
                                }
                            })
                        // Int.toByte keeps the low 8 bits, so an assistant value of 300 is sent as
                        // 44.
                        nonNullMmiManager.setVaIndex(assistant.toByte(), isLeftAssisted)
                    }
                }
            }
            .flatMap { isLeftAssisted ->
                Single.create<Boolean> { emitter ->
                    val nonNullMmiManager = mmiManager!!
                    nonNullMmiManager.addListener(
                        linkParam.linkAddress,
                        object : CustomLorvevelMmiListener("setActiveEventForAssistant") {
                            // A failed set resolves with false rather than an error.
                            override fun notifySetKeyMap(agentId: Byte, success: Boolean) {
                                super.notifySetKeyMap(agentId, success)
                                agentId.takeIf { it == AgentPartnerEnum.AGENT.id }?.apply {
                                    nonNullMmiManager.removeListener(linkParam.linkAddress)
                                    emitter.onSuccess(success)
                                }
                            }

                            override fun notifyGetKeyMap(partnerId: Byte, success: Boolean, gestures: MutableList<LorvevelGestureInfo>?) {
                                super.notifyGetKeyMap(partnerId, success, gestures)
                                partnerId.takeIf { it == AgentPartnerEnum.AGENT.id }?.apply {
                                    // This return leaves notifyGetKeyMap itself, because apply is
                                    // inline, so no setKeyMap is sent.
                                    if (success.not()) {
                                        nonNullMmiManager.removeListener(linkParam.linkAddress)
                                        emitter.tryOnError(Exception("Couldn't get actions for assistant"))
                                        return
                                    }
                                    when {
                                        // With null gestures nothing is emitted and the listener
                                        // stays registered until onResponseTimeout fails the
                                        // Single.
                                        gestures == null -> {
                                            return
                                        }
                                        // For any event other than OFF, the first gesture whose
                                        // gestureId is -1 gets actionId -1. Only one gesture is
                                        // changed, because find stops at the first match.
                                        event != Utils.AssistantEvents.OFF.firmwareName -> {
                                            gestures.find {
                                                it.gestureId == -1
                                            }?.apply { actionId = -1 }
                                        }
                                        else -> {
                                            // For OFF, the first gesture bound to any of these
                                            // three assistant actions gets gestureId -1.
                                            val assistantActions = listOf(Utils.Assistant.Alexa.actionId, Utils.Assistant.GoogleAssistant.actionId, Utils.Assistant.Siri.actionId)
                                            gestures.find {
                                                assistantActions.contains(it.actionId)
                                            }?.apply {
                                                gestureId = -1
                                            }
                                        }
                                    }
                                    // The set request is sent from inside the get reply, after the
                                    // edits, and its answer reaches notifySetKeyMap on this same
                                    // listener.
                                    if (isLeftAssisted)
                                        nonNullMmiManager.setKeyMap(true, true)
                                    else
                                        nonNullMmiManager.setKeyMap(true, true)
                                }
                            }

                            override fun onResponseTimeout() {
                                super.onResponseTimeout()
                                nonNullMmiManager.removeListener(linkParam.linkAddress)
                                emitter.tryOnError(Exception("Couldn't retrieve action"))
                            }
                        })
                    // Starts the second phase. The listener above is already registered, so the
                    // key-map reply cannot be missed.
                    nonNullMmiManager.getKeyMap(true, isLeftAssisted)
                }
            }
    }

    /**
     * Reads the smart-switch status as an Int. There is no timeout operator here, so the wait for
     * deviceControl and for the reply is unbounded.
     */
    fun getLatency(): Single<Int> {
        return initDeviceControl().andThen(
            Single.create<Int> { emitter ->
                deviceControl.getSmartSwitchStatus(object : CustomLorvevelDeviceListener("getLatency") {
                    override fun onRead(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                        super.onRead(code, msg)
                        if (code == LorvevelStatusCode.STATUS_SUCCESS)
                            emitter.onSuccess(msg!!.msgContent as Int)
                        else
                            emitter.tryOnError(Exception("Couldn't retrieve latency mode"))
                    }
                })
            }
        )
    }

    /**
     * Completes only on a success code. Like getLatency, it has no timeout, so it can wait
     * indefinitely for deviceControl or for the reply.
     */
    fun setLatency(smartSwitch: Int) =
        initDeviceControl()
            .andThen(
                Completable.create { emitter ->
                    deviceControl.setSmartSwitchStatus(smartSwitch, object : CustomLorvevelDeviceListener("setLatency") {
                        override fun onChanged(code: LorvevelStatusCode, msg: LorvevelBaseMsg?) {
                            super.onChanged(code, msg)
                            if (code == LorvevelStatusCode.STATUS_SUCCESS)
                                emitter.onComplete()
                            else
                                emitter.tryOnError(Exception("Couldn't update latency mode"))
                        }
                    })
                }
            )

}
