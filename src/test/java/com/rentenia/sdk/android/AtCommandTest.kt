// AudioProvider is internal to the SDK; the test compile is a module apart, so its visibility check is lifted here.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rentenia.sdk.android

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.api.audio.data.AudioProvider
import com.rentenia.sdk.android.api.device.data.DeviceProvider
import com.rentenia.sdk.android.api.exposed.interfaces.UI
import com.rentenia.sdk.android.api.internal.RemoteStateApi
import com.rentenia.sdk.android.api.model.DeviceInfo
import com.rentenia.sdk.android.api.storage.data.FilesCommunicationProvider
import com.rentenia.sdk.android.api.ui.data.UiControlsProvider
import com.rentenia.sdk.android.di.modules.DomainModule
import com.rentenia.sdk.android.di.modules.DomainModule_GetCryptoDomainFactory
import com.rentenia.sdk.android.di.modules.ProvidersModule
import com.rentenia.sdk.android.di.modules.ProvidersModule_GetCryptoProviderFactory
import com.rentenia.sdk.android.exceptions.atResponse.GeneralAtCommandException
import com.rentenia.sdk.android.requestor.ICustomRequestor
import com.rentenia.sdk.android.utils.Utils
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * Each test builds an AT request and checks its exact bytes, or feeds a canned reply and checks
 * what the parser makes of it.
 */
class AtCommandTest {
    @Test
    fun deviceInfoIsRequestedAndEveryFieldReadFromItsLine() {
        val provider = DeviceProvider()
        assertEquals("AT.DEVINFO?\r\n", String(provider.getDeviceInformationRequest()))
        // Each "key: value" line fills the DeviceInfo field in constructor order. gender becomes
        // the Int 1, while sn keeps its leading zeros as "0042".
        val reply = "+DEVINFO:\r\ntype: earbuds\r\ngender: 1\r\nman: Maker\r\nmodel: M1\r\nswv: 1.2\r\nfwv: 3.4\r\n" +
            "hwv: 5\r\nrev: B\r\nsn: 0042\r\nchip: ab\r\nOK\r\n"
        assertEquals(DeviceInfo("earbuds", 1, "Maker", "M1", "1.2", "3.4", "5", "B", "0042", "ab"),
            provider.getDeviceInformationResponse(reply.toByteArray()))
    }

    @Test
    fun aSingleDeviceValueIsReadUpToTheOkLine() {
        assertEquals("AT.DEVINFO=type\r\n", String(DeviceProvider().getDeviceTypeRequest()))
        // The value follows "+DEVINFO: " and ends before the OK line.
        assertEquals("earbuds", DeviceProvider().getDeviceTypeResponse("+DEVINFO: earbuds\r\nOK\r\n".toByteArray()))
    }

    @Test
    fun directoriesAreMadeAndRemovedWithTheirOwnCommands() {
        val provider = FilesCommunicationProvider()
        // The path follows the verb and a comma exactly as it was passed in.
        assertEquals("AT.STORAGE=mkdir,/records\r\n", String(provider.createDirectoryRequest("/records")))
        assertEquals("AT.STORAGE=rmdir,/records\r\n", String(provider.removeDirectoryRequest("/records")))
    }

    @Test
    fun ancStateIsReadFromTheReplyAndAnErrorReplyThrows() {
        val provider = AudioProvider()
        assertEquals("AT.UIAUDIO=anc\r\n", String(provider.getANCStateRequest()))
        // The lowercase "on" and "off" map to State.ON and State.OFF.
        assertEquals(Utils.State.ON, provider.getANCStateResponse("+UIAUDIO:on\r\nOK\r\n".toByteArray()))
        assertEquals(Utils.State.OFF, provider.getANCStateResponse("+UIAUDIO:off\r\nOK\r\n".toByteArray()))
        // A bare ERROR reply throws instead of giving a state.
        assertThrows(GeneralAtCommandException::class.java) { provider.getANCStateResponse("ERROR\r\n".toByteArray()) }
    }

    @Test
    fun usedCommandsMapFirmwareNamesToCommandsAndDropUnknownOnes() {
        val provider = UiControlsProvider()
        assertEquals("AT.UI=used,left,control.click\r\n", String(provider.getUsedRequest("left", "control.click")))
        // The reply echoes "used,left,control.click" and then lists the command names.
        val reply = "+UI:used,left,control.click,ancat.toggle,no.such,hotkey.1\r\nOK\r\n"
        // Only ancat.toggle and hotkey.1 come back as commands, so the echo and the unknown
        // no.such add nothing to the list.
        assertEquals(listOf(UI.Command.ANCAT_TOGGLE, UI.Command.HOTKEY_1), provider.getCommandResponse(reply.toByteArray()))
    }

    @Test
    fun encryptionIsAskedAndSetThroughTheModuleBindings() {
        val sent = mutableListOf<String>()
        val device = object : RemoteStateApi {
            override fun getDataFromTheDevice(data: ByteArray): Single<ByteArray> =
                Single.just("+UICRYPTO: on\r\nOK\r\n".toByteArray()).also { sent += String(data) }
            override fun getBleDataFromTheDevice(data: ByteArray): Single<ByteArray> = TODO()
            override fun observeAtService(): Observable<ByteArray> = TODO()
            override fun getCustomRequestor(): ICustomRequestor = TODO()
            override fun setClassicDevice(bluetoothDevice: BluetoothDevice) = TODO()
            override fun clear() {}
        }
        // Builds the crypto domain through the module factories: the provider comes from
        // ProvidersModule and the lambda hands over the fake device.
        val crypto = DomainModule_GetCryptoDomainFactory.create(DomainModule(),
            ProvidersModule_GetCryptoProviderFactory.create(ProvidersModule())) { device }.get()
        assertEquals(Utils.State.ON, crypto.getEncryptionStatus().blockingGet())
        crypto.setEncryptionStatus(Utils.State.OFF).blockingAwait()
        // The status query comes first, then the set command, which carries "cryptography," and
        // the lowercase state.
        assertEquals(listOf("AT.UICRYPTO?\r\n", "AT.UICRYPTO=cryptography,off\r\n"), sent)
    }
}
