/*
 * Builds the objects for one Lorvevel connection. The LorvevelDevice is configured from the bound
 * address, name and BLE flag. The connector comes from the shared SDK after init for the requested
 * chip. A LorvevelManager combines device, connector and an SppLinkParam for the same address.
 * Every binding is @LorvevelApiScope, so each is created once per component.
 */
package com.rentenia.sdk.android.di.modules

import android.content.Context

import com.lorvevel.liblinker.model.SppLinkParam
import com.lorvevel.sdk.LorvevelConnector
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceControl
import com.lorvevel.sdk.api.control.PEQControl
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl
import com.lorvevel.sdk.api.utils.ChipType
import com.lorvevel.sdk.api.utils.ConnectionProtocol
import com.rentenia.sdk.android.api.internal.LorvevelManager
import com.rentenia.sdk.android.api.internal.IConnectable
import com.rentenia.sdk.android.di.scopes.LorvevelApiScope
import com.rentenia.sdk.android.model.TestDeviceStrategy

import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module
class LorvevelModule {

    @LorvevelApiScope
    @Provides
    fun provideDeviceControl(): LorvevelDeviceControl {
        // LorvevelSDK.getInst() is process-wide, so these controls are shared by all
        // LorvevelComponents even though each component caches its own reference.
        return LorvevelSDK.getInst().lorvevelDeviceControl
    }

    @LorvevelApiScope
    @Provides
    fun provideFotaControl(): LorvevelFOTAControl {
        return LorvevelSDK.getInst().lorvevelFotaControl
    }

    @LorvevelApiScope
    @Provides
    fun provideLinkParam(@Named("address") classicAddress: String): SppLinkParam {
        return SppLinkParam(classicAddress)
    }

    /**
     * Exposes the scoped manager under its IConnectable interface without creating a second
     * object, so FotaComponent and getLorvevelManager see the same instance.
     */
    @LorvevelApiScope
    @Provides
    fun provideConnectable(manager: LorvevelManager): IConnectable {
        return manager
    }

    @LorvevelApiScope
    @Provides
    fun provideLorvevelManager(
        device: LorvevelDevice,
        connector: LorvevelConnector,
        linkParam: SppLinkParam
    ): LorvevelManager {
        return LorvevelManager(device, connector, linkParam)
    }

    @LorvevelApiScope
    @Provides
    fun provideLorvevelConnector(context: Context, @Named("chip") chip: String): LorvevelConnector {
        // Matching is exact and case-sensitive: "ab1552" maps to AB155x and "ab1565" to AB1568. An
        // unlisted string such as "AB1562" falls to the else branch and also yields AB1568.
        val type: ChipType = when (chip) {
            "ab1562" -> ChipType.AB1562
            "ab155x" -> ChipType.AB155x
            "ab1552" -> ChipType.AB155x
            "ab1565" -> ChipType.AB1568
            "ab1568" -> ChipType.AB1568
            else -> ChipType.AB1568
        }
        // init runs before lorvevelDeviceConnector is read. It runs once per component, on the SDK's
        // shared instance.
        LorvevelSDK.getInst().init(context, type)
        return LorvevelSDK.getInst().lorvevelDeviceConnector
    }

    @LorvevelApiScope
    @Provides
    fun providePeqControl(): PEQControl {
        return LorvevelSDK.getInst().lorvevelEQControl
    }

    @LorvevelApiScope
    @Provides
    fun provideLorvevelDevice(
        @Named("address") classicAddress: String,
        @Named("name") classicName: String,
        @Named("isBle") isBle: Boolean): LorvevelDevice {
        // The device starts empty and gets each field assigned here, including TestDeviceStrategy
        // as its apiStrategy.
        val device = LorvevelDevice()
        device.apiStrategy = TestDeviceStrategy()
        device.targetAddr = classicAddress
        device.deviceName = classicName
        // isBle true selects PROTOCOL_BLE and false selects PROTOCOL_SPP, while the address passed
        // to provideLinkParam is always wrapped as an SppLinkParam.
        device.preferredProtocol = if (isBle) ConnectionProtocol.PROTOCOL_BLE else ConnectionProtocol.PROTOCOL_SPP
        return device
    }

}
