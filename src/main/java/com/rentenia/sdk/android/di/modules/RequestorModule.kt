/*
 * Wires the data and file-transfer requestors for a BLE device, sizing every transformator from
 * the device's mtuSize and giving each requestor the device's services before it is injected. Only
 * the BleDataRequestor is ApiScope-scoped. The other providers are unscoped, so Dagger calls them
 * again for each injection point, and each call builds fresh transformators and data holders.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.ble.devices.BleDevice
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.requestor.BleDataRequestor
import com.rentenia.sdk.android.requestor.IBftpRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.TunnelRequestor
import com.rentenia.sdk.android.requestor.data.AtData
import com.rentenia.sdk.android.requestor.data.TunnelData
import com.rentenia.sdk.android.requestor.transformators.SimpleTransformator
import com.rentenia.sdk.android.requestor.transformators.TunnelTransformator
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class RequestorModule {

    @Provides
    @Named("BleBftpRequestor")
    fun provideBleBftpRequestor(
        device: BleDevice,
        transformator: TunnelTransformator
    ): IBftpRequestor {
        // The services are set inside also, so callers never receive a TunnelRequestor without
        // them. The transformator comes from the unscoped tunnelTransformator provider, so each
        // call gets a new one.
        return TunnelRequestor(
            mtuSize = device.mtuSize,
            tunnelTransformator = transformator
        ).also {
            it.setServices(device.services)
        }
    }

    @Provides
    @Named("SppBftpRequestor")
    fun provideSppBftpRequestor(device: BleDevice): IBftpRequestor {
        // Unlike the BLE variant, this builds its transformator directly rather than injecting it,
        // but still from the same mtuSize.
        return TunnelRequestor(
            mtuSize = device.mtuSize,
            tunnelTransformator = TunnelTransformator(device.mtuSize)
        ).also {
            it.setServices(device.services)
        }
    }

    @ApiScope
    @Provides
    @Named("BleDataRequestor")
    fun provideAtRequestor(device: BleDevice, atData: AtData, tunnelData: TunnelData): IDataRequestor {
        CommonLogger.logWarning("provideAtRequestor")
        // AtData and TunnelData come from unscoped providers, each wrapping its own transformator.
        // Because this method is scoped, they are built only once per ApiScope component.
        return BleDataRequestor(atData, tunnelData).also { requestor ->
            requestor.setServices(device.services)
        }
    }

    @Provides
    fun provideAtData(transformator: SimpleTransformator): AtData {
        return AtData(transformator)
    }

    @Provides
    fun provideTunnelData(transformator: TunnelTransformator): TunnelData {
        return TunnelData(transformator)
    }

    @Provides
    fun atTransformator(device: BleDevice): SimpleTransformator {
        return SimpleTransformator(device.mtuSize)
    }

    @Provides
    fun tunnelTransformator(device: BleDevice): TunnelTransformator {
        return TunnelTransformator(device.mtuSize)
    }

}
