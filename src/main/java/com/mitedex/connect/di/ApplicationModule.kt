/*
 * Declares the Koin dependency graph for the data layer: per-product peripheral services, the
 * feature services they are built from, BLE and network-discovery scanners, backend API clients,
 * the services and repositories built on those clients, and a locale string. Each product
 * peripheral service is a single whose constructor receives a fixed list of feature services,
 * resolved through get() when that product is first requested. A single gives one instance per
 * Koin container and a factory gives a new one per get(), so most feature objects belong to one
 * product while T5RolePositionFeatureService is shared by every product that lists it. Several
 * types are registered twice, once by interface as a factory and once by concrete class as a
 * single, so the type a caller asks for decides which lifetime it gets.
 */
package com.mitedex.connect.di

import com.rentenia.sdk.android.Rentenia
import com.mitedex.connect.data.repositories.AppPreferencesRepositoryImpl
import com.mitedex.connect.data.repositories.DeviceRegistrationRepositoryImpl
import com.mitedex.connect.data.repositories.FirmwareRepositoryImplementation
import com.mitedex.connect.data.repositories.MockAppPreferencesRepository
import com.mitedex.connect.data.retrofit.DeviceRegistrationAPI
import com.mitedex.connect.data.retrofit.DeviceTelemetryAPI
import com.mitedex.connect.data.retrofit.FirmwareRequestAPI
import com.mitedex.connect.data.retrofit.FirmwareRequestV3API
import com.mitedex.connect.data.retrofit.ProductRegistrationAPI
import com.mitedex.connect.data.retrofit.VersionCheckAPI
import com.mitedex.connect.data.services.ConnectionCheckServiceImpl
import com.mitedex.connect.data.services.DeviceRegistrationServiceImpl
import com.mitedex.connect.data.services.DeviceTelemetryServiceImpl
import com.mitedex.connect.data.services.MitedexBleScanServiceImp
import com.mitedex.connect.data.services.MitedexBleServiceImp
import com.mitedex.connect.data.services.NsdScanServiceImp
import com.mitedex.connect.data.services.ProductRegistrationServiceImpl
import com.mitedex.connect.data.services.RxMitedexBleService
import com.mitedex.connect.data.services.StreamUnlimitedApiService
import com.mitedex.connect.data.services.VersionCheckServiceImpl
import com.mitedex.connect.data.services.feature.ActionTechnologyDfuFeatureService
import com.mitedex.connect.data.services.feature.RenteniaANCService
import com.mitedex.connect.data.services.feature.RenteniaConnectionFeatureService
import com.mitedex.connect.data.services.feature.RenteniaDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.RenteniaDfuService
import com.mitedex.connect.data.services.feature.RenteniaEQService
import com.mitedex.connect.data.services.feature.RenteniaInteractionsService
import com.mitedex.connect.data.services.feature.GaiaDfuFeatureService
import com.mitedex.connect.data.services.feature.GaiaEqFeatureService
import com.mitedex.connect.data.services.feature.GaiaPassthroughFeatureService
import com.mitedex.connect.data.services.feature.GaiaV3DfuFeatureService
import com.mitedex.connect.data.services.feature.LocalNameFeatureService
import com.mitedex.connect.data.services.feature.RxConnectionFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceBLEInformationFeatureService
import com.mitedex.connect.data.services.feature.RxDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedAmazonAlexaFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedConnectionFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedDeviceInformationFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNameFeatureService
import com.mitedex.connect.data.services.feature.StreamUnlimitedNetworkConnectionFeatureService
import com.mitedex.connect.data.services.feature.T5RolePositionFeatureService
import com.mitedex.connect.data.services.mock.MockPeripheralService
import com.mitedex.connect.data.services.product.Cinema1200PeripheralService
import com.mitedex.connect.data.services.product.Cinema600PeripheralService
import com.mitedex.connect.data.services.product.Cinema700PeripheralService
import com.mitedex.connect.data.services.product.Cinema800PeripheralService
import com.mitedex.connect.data.services.product.T5ANCPeripheralService
import com.mitedex.connect.data.services.product.T5IIPeripheralService
import com.mitedex.connect.data.services.product.T5PeripheralService
import com.mitedex.connect.data.services.product.TheAustinPeripheralService
import com.mitedex.connect.data.services.product.TheDetroitPeripheralService
import com.mitedex.connect.data.services.product.TheFivesPeripheralService
import com.mitedex.connect.data.services.product.TheMclarenNinesPeripheralService
import com.mitedex.connect.data.services.product.TheNashvillePeripheralService
import com.mitedex.connect.data.services.product.TheNinesPeripheralService
import com.mitedex.connect.data.services.product.TheOnePlusPeripheralService
import com.mitedex.connect.data.services.product.TheSevensPeripheralService
import com.mitedex.connect.data.services.product.TheThreePlusPeripheralService
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.domain.repositories.FirmwareRepository
import com.mitedex.connect.domain.services.ConnectionCheckService
import com.mitedex.connect.domain.services.DeviceRegistrationService
import com.mitedex.connect.domain.services.DeviceTelemetryService
import com.mitedex.connect.domain.services.MitedexBleScanService
import com.mitedex.connect.domain.services.MitedexBleService
import com.mitedex.connect.domain.services.NsdScanService
import com.mitedex.connect.domain.services.ProductRegistrationService
import com.mitedex.connect.domain.services.VersionCheckService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.polidea.rxandroidble2.RxBleClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.util.Locale

/**
 * Nothing here is built when the module loads. Each lambda runs only when its type is first
 * resolved (single) or on every resolution (factory), so definitions may refer to types declared
 * further down. A get() for a type with no definition in the started modules fails at that
 * resolution, not at startup.
 */
val dataModule = module {

    // Registered under the interface only, so get<MitedexPeripheralService>() returns a new mock
    // with three new Gaia feature objects on every call. It never returns one of the product
    // singles below, because those are keyed by their concrete classes.
    factory<MitedexPeripheralService> {
        MockPeripheralService(services = listOf(
            get<GaiaDfuFeatureService>(),
            get<GaiaPassthroughFeatureService>(),
            get<GaiaEqFeatureService>()
        ))
    }
    // T5
    single<T5PeripheralService> {
        // T5 pairs GaiaV3DfuFeatureService with passthrough and the role-position feature.
        // T5RolePositionFeatureService is a single, so this object is the same one held by The
        // Fives, Sevens, Nines, OnePlus, ThreePlus and McLaren Nines, and any state it keeps is
        // seen by all seven products.
        T5PeripheralService(
            services = listOf(
                get<GaiaV3DfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // T5 II
    single<T5IIPeripheralService> {
        // Like T5 but without the role-position feature, so T5 II holds no feature object that
        // another product also holds.
        T5IIPeripheralService(
            services = listOf(
                get<GaiaV3DfuFeatureService>(),
                get<GaiaPassthroughFeatureService>()
            )
        )
    }
    // T5 ANC
    single<T5ANCPeripheralService> {
        // Same two-feature list as T5 II. Both features are factories, so T5 ANC gets its own
        // GaiaV3Dfu and passthrough instances.
        T5ANCPeripheralService(
            services = listOf(
                get<GaiaV3DfuFeatureService>(),
                get<GaiaPassthroughFeatureService>()
            )
        )
    }
    // The Fives
    single<TheFivesPeripheralService> {
        // Same feature set as T5, including the same shared role-position instance.
        TheFivesPeripheralService(
            services = listOf(
                get<GaiaV3DfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // The Sevens
    single<TheSevensPeripheralService> {
        // From here to McLaren Nines the products use GaiaDfuFeatureService in place of the V3
        // variant, along with passthrough and the shared role-position feature.
        TheSevensPeripheralService(
            services = listOf(
                get<GaiaDfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // The Nines
    single<TheNinesPeripheralService> {
        TheNinesPeripheralService(
            services = listOf(
                get<GaiaDfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // The OnePlus
    single<TheOnePlusPeripheralService> {
        // Same three-feature list as The Sevens. The DFU and passthrough objects are new for this
        // product, while the role-position object is shared.
        TheOnePlusPeripheralService(
            services = listOf(
                get<GaiaDfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // The ThreePlus
    single<TheThreePlusPeripheralService> {
        TheThreePlusPeripheralService(
            services = listOf(
                get<GaiaDfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // The McLaren Nines
    single<TheMclarenNinesPeripheralService> {
        // Last of the products that take the shared T5RolePositionFeatureService.
        TheMclarenNinesPeripheralService(
            services = listOf(
                get<GaiaDfuFeatureService>(),
                get<GaiaPassthroughFeatureService>(),
                get<T5RolePositionFeatureService>()
            )
        )
    }
    // Cinema 600
    single<Cinema600PeripheralService> {
        // Each Rentenia feature and LocalNameFeatureService is a factory, so every Cinema single
        // holds its own instances, even though all four lists are identical.
        Cinema600PeripheralService(services = listOf(
            get<RenteniaDfuService>(),
            get<RenteniaDeviceInformationFeatureService>(),
            get<RenteniaEQService>(),
            get<RenteniaConnectionFeatureService>(),
            get<RenteniaANCService>(),
            get<RenteniaInteractionsService>(),
            get<LocalNameFeatureService>()
        ))
    }

    // Same seven features as Cinema 600, in the same order.
    single<Cinema700PeripheralService> {
        Cinema700PeripheralService(services = listOf(
            get<RenteniaDfuService>(),
            get<RenteniaDeviceInformationFeatureService>(),
            get<RenteniaEQService>(),
            get<RenteniaConnectionFeatureService>(),
            get<RenteniaANCService>(),
            get<RenteniaInteractionsService>(),
            get<LocalNameFeatureService>()
        ))
    }

    // Same list again. In this module the Cinema singles differ only in the concrete class that is
    // constructed.
    single<Cinema800PeripheralService> {
        Cinema800PeripheralService(services = listOf(
            get<RenteniaDfuService>(),
            get<RenteniaDeviceInformationFeatureService>(),
            get<RenteniaEQService>(),
            get<RenteniaConnectionFeatureService>(),
            get<RenteniaANCService>(),
            get<RenteniaInteractionsService>(),
            get<LocalNameFeatureService>()
        ))
    }

    // As with the other Cinema singles, first resolution also runs seven factories, so each of the
    // four Cinema services is created with seven feature objects of its own.
    single<Cinema1200PeripheralService> {
        Cinema1200PeripheralService(services = listOf(
            get<RenteniaDfuService>(),
            get<RenteniaDeviceInformationFeatureService>(),
            get<RenteniaEQService>(),
            get<RenteniaConnectionFeatureService>(),
            get<RenteniaANCService>(),
            get<RenteniaInteractionsService>(),
            get<LocalNameFeatureService>()
        ))
    }

    // The single keyed by the concrete type has no features. Resolving by MitedexPeripheralService
    // instead yields the factory above, which has three.
    single<MockPeripheralService> {
        MockPeripheralService(services = emptyList())
    }

    // The Nashville
    single<TheNashvillePeripheralService> {
        // Nashville takes the same three Gaia features, in the same order, as the interface-level
        // mock factory.
        TheNashvillePeripheralService(services = listOf(
            get<GaiaDfuFeatureService>(),
            get<GaiaPassthroughFeatureService>(),
            get<GaiaEqFeatureService>()
        ))
    }

    // The Austin
    single<TheAustinPeripheralService> {
        // The only product here that uses the Action Technology DFU feature, and the only one with
        // a single feature.
        TheAustinPeripheralService(services = listOf(
            get<ActionTechnologyDfuFeatureService>()
        ))
    }

    // The Detroit
    single<TheDetroitPeripheralService> {
        // Same three Gaia features as Nashville, but with EQ listed before passthrough. The list
        // is passed to the constructor in this order.
        TheDetroitPeripheralService(services = listOf(
            get<GaiaDfuFeatureService>(),
            get<GaiaEqFeatureService>(),
            get<GaiaPassthroughFeatureService>()
        ))
    }

    //Services Module
    factory<RxConnectionFeatureService> { RxConnectionFeatureService(eventHandler = get()) }
    // Like every feature factory in this block, builds its service from one eventHandler that Koin
    // resolves by parameter type when the feature is created.
    factory<RxDeviceInformationFeatureService> { RxDeviceInformationFeatureService(eventHandler = get()) }
    //BLE
    factory<RxDeviceBLEInformationFeatureService> { RxDeviceBLEInformationFeatureService(eventHandler = get()) }
    //GAIA
    factory<GaiaPassthroughFeatureService> { GaiaPassthroughFeatureService(eventHandler = get()) }
    // Listed by Nashville, Detroit and the interface mock factory. Each resolution creates a new
    // object.
    factory<GaiaEqFeatureService> { GaiaEqFeatureService(eventHandler = get()) }
    // Factory, so no two products share a GaiaDfuFeatureService object.
    factory<GaiaDfuFeatureService> { GaiaDfuFeatureService(eventHandler = get()) }
    // Used by T5, T5 II, T5 ANC and The Fives. It is also a factory, so each of those singles
    // holds a separate instance.
    factory<GaiaV3DfuFeatureService> { GaiaV3DfuFeatureService(eventHandler = get()) }
    //RENTENIA
    factory<RenteniaDfuService> { RenteniaDfuService(eventHandler = get()) }
    factory<RenteniaEQService> { RenteniaEQService(eventHandler = get()) }
    factory<RenteniaDeviceInformationFeatureService> { RenteniaDeviceInformationFeatureService(eventHandler = get()) }
    factory<RenteniaConnectionFeatureService> { RenteniaConnectionFeatureService(eventHandler = get()) }
    factory<RenteniaANCService> { RenteniaANCService(eventHandler = get()) }
    factory<RenteniaInteractionsService> { RenteniaInteractionsService(eventHandler = get()) }
    //LocalNameFeature
    factory { LocalNameFeatureService(eventHandler = get()) }
    //Action Tech
    factory { ActionTechnologyDfuFeatureService(eventHandler = get()) }

    // The only feature service declared as a single, keyed by its concrete class through type
    // inference. It is created when the first of the seven role-position products is resolved. Its
    // eventHandler is resolved once at that moment and kept for the life of the container.
    single { T5RolePositionFeatureService(eventHandler = get()) }

    //Stream Unlimited
    factory<StreamUnlimitedConnectionFeatureService> { StreamUnlimitedConnectionFeatureService(eventHandler = get() )}
    factory<StreamUnlimitedNetworkConnectionFeatureService> { StreamUnlimitedNetworkConnectionFeatureService(eventHandler = get()) }
    factory<StreamUnlimitedNameFeatureService> { StreamUnlimitedNameFeatureService( eventHandler = get() )}
    factory<StreamUnlimitedDeviceInformationFeatureService> { StreamUnlimitedDeviceInformationFeatureService(eventHandler = get())  }
    factory<StreamUnlimitedAmazonAlexaFeatureService> { StreamUnlimitedAmazonAlexaFeatureService(eventHandler = get())  }

    // service for device telemetry
    single<DeviceTelemetryService> { DeviceTelemetryServiceImpl(context = androidApplication(), deviceTelemetryAPI = get()) }
    // service for the product registration
    single<ProductRegistrationService> { ProductRegistrationServiceImpl(context = androidApplication(), productRegistrationAPI = get(), streamUnlimitedApiService = get()) }
    // service for device registration
    single<DeviceRegistrationService> { DeviceRegistrationServiceImpl(deviceRegistrationAPI = get()) }
    // service for version check
    single<VersionCheckService> { VersionCheckServiceImpl(versionCheckAPI = get()) }
    // service for connection check
    single<ConnectionCheckService> { ConnectionCheckServiceImpl(context = androidApplication()) }

    //RxBleClient
    single { RxBleClient.create(get()) }
    //RxSingleBLE Service
    //Don't create object using single
    factory<MitedexBleService> { MitedexBleServiceImp(rxBleClient = get(), macAddress = null, eventHandler = get(), onDeviceDisconnected = null) }
    //RxBLE Service
    single<RxMitedexBleService> { RxMitedexBleService(rxBleClient = get()) }
    //BLE Scan Service
    factory<MitedexBleScanService> { MitedexBleScanServiceImp(rxBleClient = get()) }
    //Shared BLE Scan Service
    single<MitedexBleScanServiceImp> { MitedexBleScanServiceImp(rxBleClient = get()) }
    //NSD Scan Service
    single<NsdScanService> { NsdScanServiceImp(context = androidApplication()) }

    //Repositories Module
    //Don't create using single
    //App Preferences Repository
    factory<AppPreferencesRepository> { AppPreferencesRepositoryImpl(appPreferences = get()) }
    //Mock App Preferences
    single<MockAppPreferencesRepository> { MockAppPreferencesRepository() }
    //AppPreferencesRepositoryImpl Repository
    single<AppPreferencesRepositoryImpl> { AppPreferencesRepositoryImpl(get()) }
    //Device Registration Repository
    //Don't create using single
    factory<DeviceRegistrationRepository> { DeviceRegistrationRepositoryImpl(deviceRegistrationService = get()) }
    // Resolving by the interface gives a new repository per injection, while resolving by this
    // concrete class gives one shared instance. Both wrap the same DeviceRegistrationService
    // single, so they differ only in state held at the repository level.
    single<DeviceRegistrationRepositoryImpl> { DeviceRegistrationRepositoryImpl(deviceRegistrationService = get()) }
    //Firmware Repository
    single<FirmwareRepository> { FirmwareRepositoryImplementation(remoteDataSource = get(), localDataSource = get()) }

    //Retrofit Module
    //Stream Unlimited API Service
    single<StreamUnlimitedApiService> { StreamUnlimitedApiService(timeOut = 20) }
    //Firmware Request API Service
    single<FirmwareRequestAPI> { FirmwareRequestAPI(timeOut = 10) }
    //Device Telemetry API
    single<DeviceTelemetryAPI> { DeviceTelemetryAPI() }
    //Device Registration API
    single<DeviceRegistrationAPI> { DeviceRegistrationAPI(timeOut = 10) }
    //Product Registration API
    single<ProductRegistrationAPI> { ProductRegistrationAPI(timeOut = 10) }
    //Version Check API
    single<VersionCheckAPI> { VersionCheckAPI(timeOut = 5) }

    // Built on first injection with the same timeOut value as FirmwareRequestAPI. The two are
    // separate singles keyed by different classes.
    single<FirmwareRequestV3API> { FirmwareRequestV3API(timeOut = 10) }

    //Rentenia SDK
    single { Rentenia() }

    // Qualified by named("locale"), so it is returned only for get<String>(named("locale")) and
    // never for an unqualified String request. As a factory it reads the default locale again on
    // each injection, so a runtime change to Locale.getDefault() shows up at the next injection;
    // for example, a default of en_US yields "US".
    factory<String>(named("locale")) { Locale.getDefault().country }
}
