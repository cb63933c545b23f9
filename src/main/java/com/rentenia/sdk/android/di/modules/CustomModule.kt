/*
 * Provides two CustomApi implementations, told apart by @Named qualifiers. CustomSppDomain needs
 * only the SPP data requestor. CustomDomain also needs the SPP and BLE BFTP requestors, the BLE
 * data requestor and a TftpClient. Both are @ApiScope, so a component builds at most one of each.
 */
package com.rentenia.sdk.android.di.modules

import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.api.internal.domain.CustomDomain
import com.rentenia.sdk.android.api.internal.domain.CustomSppDomain
import com.rentenia.sdk.android.di.scopes.ApiScope
import com.rentenia.sdk.android.requestor.IBftpRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.tftp.TftpClient

import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module
class CustomModule {

    @ApiScope
    @Provides
    @Named("CustomSppDomain")
    fun provideCustomSppDomain(@Named("SppDataRequestor") sppDataRequestor: IDataRequestor): CustomApi =
        CustomSppDomain(sppDataRequestor)

    @ApiScope
    @Provides
    @Named("CustomDomain")
    fun provideCustomDomain(
        @Named("SppDataRequestor") sppDataRequestor: IDataRequestor,
        @Named("SppBftpRequestor") sppBftpRequestor: IBftpRequestor,
        @Named("BleBftpRequestor") bleBftpRequestor: IBftpRequestor,
        tftpClient: TftpClient,
        @Named("BleDataRequestor") customRequestorBle: IDataRequestor
    ): CustomApi {
        // Arguments follow CustomDomain's constructor order, not the parameter order above: TFTP
        // client, BLE data, SPP data, BLE BFTP, then SPP BFTP.
        return CustomDomain(
            tftpClient,
            customRequestorBle,
            sppDataRequestor,
            bleBftpRequestor,
            sppBftpRequestor
        )
    }

}
