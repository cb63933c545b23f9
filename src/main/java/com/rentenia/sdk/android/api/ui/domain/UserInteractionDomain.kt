/*
 * Turns gesture and UI-control calls into device requests and turns the replies into typed
 * results. Most methods build a request with one of the two providers and send it through
 * remoteStateDomain.getDataFromTheDevice. They then parse the raw reply bytes with the matching
 * response method. Most setters turn a false parse result into an ApiException and return a
 * Completable that drops the value. The two observe methods do not send requests; they listen on
 * observeAtService and parse unsolicited text lines.
 */
package com.rentenia.sdk.android.api.ui.domain

import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.ui.data.GestureProvider
import com.rentenia.sdk.android.api.ui.data.IGestureProvider
import com.rentenia.sdk.android.api.ui.data.IUiControlsProvider
import com.rentenia.sdk.android.api.ui.data.UiControlsProvider
import com.rentenia.sdk.android.exceptions.ApiException
import com.rentenia.sdk.android.model.CalibrationSettings
import com.rentenia.sdk.android.model.GestureCalibrationState
import com.rentenia.sdk.android.model.GesturesState
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * One instance serves both the UI and the Gesture interfaces. Every request goes through the
 * single RemoteStateApi passed in, so call order and concurrency depend on that object.
 */
internal class UserInteractionDomain(private val remoteStateDomain: RemoteStateApi) : UI,
    com.rentenia.sdk.android.api.exposed.interfaces.Gesture {

  /**
   * Both providers are created here rather than injected, so they live exactly as long as this
   * domain object.
   */
  private val gesturesProvider: IGestureProvider = GestureProvider()
  private val uiControlsProvider: IUiControlsProvider = UiControlsProvider()

  override fun setGestureEvent(
      gesture: Utils.GEvents,
      hAction: Utils.HEvents,
      action: Utils.State
  ): Completable {
    // This reply is not parsed by a provider. It is decoded as text and counts as success when it
    // contains "OK" in any letter case, so a reply of "ok\r\n" passes.
    return remoteStateDomain.getDataFromTheDevice(
        gesturesProvider.setGestureActionRequest(gesture, hAction, action)
    )
        .map { String(it) }
        .map { it.contains("OK", true) }
        .doOnSuccess {
          // Throwing inside doOnSuccess turns the Single into an error, so the Completable fails
          // with ApiException instead of completing.
          if (it == false) throw ApiException("Cannot update gesture action")
        }
        .ignoreElement()
  }

  override val gEventsList get(): List<String> {
    TODO("Not yet implemented")
  }

  /**
   * Every read sends a fresh request; no result is cached between reads.
   */
  override val gestureState get(): Single<GesturesState> {
    return remoteStateDomain.getDataFromTheDevice(gesturesProvider.getGesturesRequest())
        .map { gesturesProvider.getGesturesResponse(it) }
  }

  override fun setGestureState(action: Utils.State): Completable {
    return remoteStateDomain.getDataFromTheDevice(
        gesturesProvider.setGesturesStatusRequest(action)
    )
        .map { gesturesProvider.setGesturesStatusResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Cannot update gesture state")
        }
        .ignoreElement()
  }

  override fun resetGestureCalibration(): Completable {
    return remoteStateDomain.getDataFromTheDevice(gesturesProvider.resetGestureCalibrationRequest())
        .map { gesturesProvider.resetGestureCalibrationResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Cannot reset gesture calibration")
        }
        .ignoreElement()
  }

  /**
   * This method returns the parsed Boolean instead of failing on false, so the caller must check
   * the value itself.
   */
  fun setUIButtonStatus(isActive: Boolean, action: String?): Single<Boolean> {
    return remoteStateDomain
        .getDataFromTheDevice(uiControlsProvider.setButtonAction(isActive, action))
        .map { uiControlsProvider.setUiControlsButtonEnabledResponse(it) }
  }

  /**
   * This sends the same request as setGestureState, but it parses the reply with
   * setGestureActionResponse and returns the Boolean rather than throwing.
   */
  fun setHeadGesturesStatus(state: Utils.State): Single<Boolean> {
    return remoteStateDomain.getDataFromTheDevice(gesturesProvider.setGesturesStatusRequest(state))
        .map { gesturesProvider.setGestureActionResponse(it) }
  }

  override val info get(): Single<UI.Info> {
    return remoteStateDomain.getDataFromTheDevice(uiControlsProvider.getInfoRequest())
        .map { uiControlsProvider.getInfoResponse(it) }
  }

  /**
   * The target string is the lowercased key name, a dot, then the gesture's firmwareName. For
   * example, a key named Foo with a gesture firmwareName of "bar" gives "foo.bar". The side is
   * sent as its lowercased enum name.
   */
  override fun getDefaultInfo(
      side: UI.Side,
      key: UI.Key,
      gesture: UI.Gesture
  ): Single<List<UI.Command>> {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.getDefaultRequest(
            side.name.lowercase(),
            "${key.name.lowercase()}.${gesture.firmwareName}"
        )
    )
        .map { uiControlsProvider.getCommandResponse(it) }
  }

  /**
   * The event overload sends event.firmwareName by itself as the target, with no key prefix.
   */
  override fun getDefaultInfo(
      side: UI.Side,
      event: UI.Event
  ): Single<List<UI.Command>> {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.getDefaultRequest(
            side.name.lowercase(),
            event.firmwareName
        )
    )
        .map { uiControlsProvider.getCommandResponse(it) }
  }

  /**
   * This uses the same side and target encoding as getDefaultInfo, but it sends a command request
   * instead of a defaults request.
   */
  override fun getCommands(
      side: UI.Side,
      key: UI.Key,
      gesture: UI.Gesture
  ): Single<List<UI.Command>> {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.getCommandRequest(
            side.name.lowercase(),
            "${key.name.lowercase()}.${gesture.firmwareName}"
        )
    )
        .map { uiControlsProvider.getCommandResponse(it) }
  }

  override fun getCommands(
      side: UI.Side,
      event: UI.Event
  ): Single<List<UI.Command>> {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.getCommandRequest(
            side.name.lowercase(),
            event.firmwareName
        )
    )
        .map { uiControlsProvider.getCommandResponse(it) }
  }

  /**
   * Commands are sent by their firmware names in list order, and an empty list is passed to the
   * provider unchanged. A false reply fails the Completable.
   */
  override fun setCommands(
      side: UI.Side,
      key: UI.Key,
      gesture: UI.Gesture,
      commands: List<UI.Command>
  ): Completable {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.setCommandRequest(
            side.name.lowercase(),
            "${key.name.lowercase()}.${gesture.firmwareName}",
            commands.map { it.firmwareName }
        )
    )
        .map { uiControlsProvider.setCommandResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Cannot update UI command")
        }
        .ignoreElement()
  }

  override fun setCommands(
      side: UI.Side,
      event: UI.Event,
      commands: List<UI.Command>
  ): Completable {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.setCommandRequest(
            side.name.lowercase(),
            event.firmwareName,
            commands.map { it.firmwareName }
        )
    )
        .map { uiControlsProvider.setCommandResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Cannot update UI command")
        }
        .ignoreElement()
  }

  /**
   * Only service lines containing ".IMU" are kept. The state word is the text after the first
   * comma and before the first CRLF, so ".IMU,timeout\r\n" maps to TIMEOUT. A matching line with
   * no comma makes index 1 throw, which ends the stream with an error.
   */
  override fun observeGestureCalibration(): Observable<GestureCalibrationState> {
    return remoteStateDomain.observeAtService()
        .map { String(it) }
        .filter { it.contains(".IMU") }
        .map { it.split(",")[1] }
        .map { it.split("\r\n")[0] }
        .map {
          // Any word not listed, including different letter case, maps to ERROR, the same as an
          // explicit "error".
          when (it) {
            "success" -> GestureCalibrationState.SUCCESS
            "timeout" -> GestureCalibrationState.TIMEOUT
            "movement" -> GestureCalibrationState.MOVEMENT
            "busy" -> GestureCalibrationState.BUSY
            "abort" -> GestureCalibrationState.ABORT
            "error" -> GestureCalibrationState.ERROR
            else -> GestureCalibrationState.ERROR
          }
        }
  }

  override fun setGestureCalibration(
      state: Utils.State,
      settings: CalibrationSettings?
  ): Completable {
    // ON with settings gives "start" followed by the comma-separated phase, delay and duration. ON
    // with null settings gives just "start". Any state other than ON gives "stop".
    val actionString =
        if (state == Utils.State.ON) {
          "start${settings?.let {
            ",${it.stringPhase()},${it.stringDelay()},${it.stringDuration()}"
          } ?: ""}"
        } else {
          "stop"
        }
    // A false reply to either the start or the stop request fails the Completable with
    // ApiException.
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.setGestureCalibrationRequest(actionString)
    )
        .map { uiControlsProvider.setGestureCalibrationResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Cannot update gesture calibration")
        }
        .ignoreElement()
  }

  override val gestureCalibration get(): Single<Utils.State> {
    return remoteStateDomain.getDataFromTheDevice(uiControlsProvider.getGestureCalibrationRequest())
        .map { uiControlsProvider.getGestureCalibrationResponse(it) }
  }

  /**
   * The state is read from the device on every subscription.
   */
  override val singleSideModeState get(): Single<Utils.State> {
    return remoteStateDomain.getDataFromTheDevice(uiControlsProvider.getSingleSideModeStatusRequest())
        .map { uiControlsProvider.getSingleSideModeStatusResponse(it) }
  }

  override fun setSingleSideModeState(state: Utils.State): Completable {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.setSingleSideModeStatusRequest(state)
    )
        .map { uiControlsProvider.setSingleSideModeStatusResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Cannot update single side mode")
        }
        .ignoreElement()
  }

  override fun getUsedCommands(
      side: UI.Side,
      key: UI.Key,
      gesture: UI.Gesture
  ): Single<List<UI.Command>> {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.getUsedRequest(
            side.name.lowercase(),
            "${key.name.lowercase()}.${gesture.firmwareName}"
        )
    )
        .map { uiControlsProvider.getCommandResponse(it) }
  }

  override fun getUsedCommands(
      side: UI.Side,
      event: UI.Event
  ): Single<List<UI.Command>> {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.getUsedRequest(
            side.name.lowercase(),
            event.firmwareName
        )
    )
        .map { uiControlsProvider.getCommandResponse(it) }
  }

  /**
   * The command is sent by its firmwareName only. A false reply means the device rejected it and
   * surfaces as ApiException.
   */
  override fun invoke(command: UI.Command): Completable {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.invokeRequest(command.firmwareName)
    )
        .map { uiControlsProvider.invokeResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Command is not known or not ready to be invoked")
        }
        .ignoreElement()
  }

  /**
   * This mirrors invoke but sends a keyword through the inject request.
   */
  override fun inject(keyword: UI.Keyword): Completable {
    return remoteStateDomain.getDataFromTheDevice(
        uiControlsProvider.injectRequest(keyword.firmwareName)
    )
        .map { uiControlsProvider.injectResponse(it) }
        .doOnSuccess {
          if (it == false) throw ApiException("Keyword is not known or not ready to be injected")
        }
        .ignoreElement()
  }

  /**
   * Only lines starting with ".UI" that do not contain "OK" are kept, which drops
   * acknowledgements. The name is the trimmed text after the first colon, cut at the first CRLF,
   * so ".UI: x\r\n" yields "x". A kept line with no colon throws at index 1 and ends the stream.
   */
  override fun observeCommands(): Observable<UI.Command> {
    return remoteStateDomain.observeAtService()
        .map { String(it) }
        .filter { it.startsWith(".UI") || it.startsWith(".UIAUDIO") }
        .filter { it.contains("OK") == false }
        .map { it.split(":")[1].trim() }
        .map { it.split("\r\n")[0] }
        .map {
          // This runs a linear scan over all commands for each line. Unknown names become
          // UNASSIGNED and the next filter drops them, so only recognised commands are emitted.
          UI.Command.values().firstOrNull { command -> command.firmwareName == it }
              ?: UI.Command.UNASSIGNED
        }
        .filter { it != UI.Command.UNASSIGNED }
  }
}
