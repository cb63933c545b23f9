/*
 * Gathers every feature's state slice into one record that serves as the whole application state.
 * Each read-only property holds a separate slice class. Each property defaults to that slice's
 * no-argument constructor, so calling AppState() with no arguments gives a complete starting
 * state.
 */
package com.mitedex.connect.domain.state

import com.mitedex.connect.domain.state.amazonalexa.AmazonAlexaState
import com.mitedex.connect.domain.state.bluetooth.BluetoothState
import com.mitedex.connect.domain.state.bragianc.RenteniaAncState
import com.mitedex.connect.domain.state.device.DeviceState
import com.mitedex.connect.domain.state.deviceFirmware.DeviceFirmwareState
import com.mitedex.connect.domain.state.deviceHelp.DeviceHelpState
import com.mitedex.connect.domain.state.deviceInteractions.DeviceInteractionsState
import com.mitedex.connect.domain.state.deviceRegistration.DeviceRegistration
import com.mitedex.connect.domain.state.devicebleinteractions.DeviceBleInteractionsState
import com.mitedex.connect.domain.state.devicename.DeviceNameState
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupState
import com.mitedex.connect.domain.state.equalizer.EqualizerState
import com.mitedex.connect.domain.state.moremodel.MoreModelState
import com.mitedex.connect.domain.state.networkconnection.NetworkConnectionState
import com.mitedex.connect.domain.state.passthrough.PassthroughState
import com.mitedex.connect.domain.state.splash.Splash
import com.mitedex.connect.domain.state.terms.TermsState
import com.mitedex.connect.domain.state.welcome.WelcomeState
import com.milania.oskit.domain.store.OSStateType

/**
 * As a data class it gets copy(), so one slice can be replaced with state.copy(equalizerView =
 * newEqualizer) while the other seventeen slices keep their existing references. Its generated
 * equals() compares all eighteen slices, so two states are equal only when every slice is equal.
 * It implements OSStateType, and AppStateRelay uses it as StateRelay's type argument.
 */
data class AppState(
    val bluetooth: BluetoothState = BluetoothState(),
    val devices: DeviceState = DeviceState(),
    val terms: TermsState = TermsState(),
    val setup: DeviceSetupState = DeviceSetupState(),
    val firmwareView: DeviceFirmwareState = DeviceFirmwareState(),
    val welcomeView: WelcomeState = WelcomeState(),
    val equalizerView: EqualizerState = EqualizerState(),
    val registrationView: DeviceRegistration = DeviceRegistration(),
    val splashState: Splash = Splash(),
    val passthrough: PassthroughState = PassthroughState(),
    val networkConnection: NetworkConnectionState = NetworkConnectionState(),
    val renteniaAnc: RenteniaAncState = RenteniaAncState(),
    val deviceHelpState: DeviceHelpState = DeviceHelpState(),
    val deviceInteractionsState: DeviceInteractionsState = DeviceInteractionsState(),
    val deviceBleInteractionsState: DeviceBleInteractionsState = DeviceBleInteractionsState(),
    val amazonAlexaState: AmazonAlexaState = AmazonAlexaState(),
    val deviceNameView: DeviceNameState = DeviceNameState(),
    val moreModelState: MoreModelState = MoreModelState()
) : OSStateType
