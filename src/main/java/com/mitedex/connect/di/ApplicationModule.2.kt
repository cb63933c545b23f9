/*
 * Sets up the app's Koin dependency graph in three modules: uiModule registers every screen's view
 * model plus a few app-wide objects, dataModule registers the product services, feature services,
 * BLE, repositories and API clients, and coordinator holds the AppCoordinator. appModule gathers
 * the three so they can be loaded together. The choice of single or factory sets the sharing: a
 * single is built once and shared by every lookup, while a factory runs its definition again on
 * each lookup. The two helper functions at the end build an OkHttpClient with optional
 * authentication and timeouts, and a Retrofit interface on top of such a client.
 */
package com.mitedex.connect.di

import android.bluetooth.BluetoothAdapter
import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.data.repositories.AppPreferencesRepositoryImpl
import com.mitedex.connect.data.repositories.DeviceRegistrationRepositoryImpl
import com.mitedex.connect.data.repositories.MockAppPreferencesRepository
import com.mitedex.connect.data.services.MitedexBleScanServiceImp
import com.mitedex.connect.data.services.RxMitedexBleService
import com.mitedex.connect.data.services.mock.MockPeripheralService
import com.mitedex.connect.data.services.product.Cinema600PeripheralService
import com.mitedex.connect.data.services.product.TheMclarenNinesPeripheralService
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.repositories.DeviceRegistrationRepository
import com.mitedex.connect.domain.services.MitedexBleScanService
import com.mitedex.connect.domain.services.MitedexBleService
import com.mitedex.connect.domain.services.product.MitedexPeripheralService
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.util.MitedexTelemetry
import com.mitedex.connect.util.PlayStorePrompt
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val uiModule = module {
    // Screens resolve their view model through these; WelcomeViewModel takes the SavedStateHandle
    // that stateViewModel() passes as the first parameter.
    viewModel(definition = AboutViewModelDefinition)
    viewModel(definition = AdjustSoundViewModelDefinition)
    viewModel(definition = AirPlayViewModelDefinition)
    viewModel(definition = AmazonAlexaViewModelDefinition)
    viewModel(definition = CalibrationViewModelDefinition)
    viewModel(definition = Cinema600EqViewModelDefinition)
    viewModel(definition = Cinema600VirtualRemoteViewModelDefinition)
    viewModel(definition = CinemaDeviceInputViewModelDefinition)
    viewModel(definition = CinemaVirtualRemoteViewModelDefinition)
    viewModel(definition = DeviceCallSupportHelpViewModelDefinition)
    viewModel(definition = DeviceCallSupportMenuViewModelDefinition)
    viewModel(definition = DeviceChannelLevelsViewModelDefinition)
    viewModel(definition = DeviceEqViewModelDefinition)
    viewModel(definition = DeviceFirmwareViewModelDefinition)
    viewModel(definition = DeviceHelpViewModelDefinition)
    viewModel(definition = DeviceHelpFaqViewModelDefinition)
    viewModel(definition = DeviceHelpHowToVideosViewModelDefinition)
    viewModel(definition = DeviceHelpWebViewViewModelDefinition)
    viewModel(definition = DeviceInputViewModelDefinition)
    viewModel(definition = DeviceInteractionsViewModelDefinition)
    viewModel(definition = DeviceNameViewModelDefinition)
    viewModel(definition = DeviceRegistrationViewModelDefinition)
    viewModel(definition = DeviceSettingsViewModelDefinition)
    viewModel(definition = DeviceSetupViewModelDefinition)
    viewModel(definition = DeviceSetupFivesViewModelDefinition)
    viewModel(definition = DeviceSubwooferViewModelDefinition)
    viewModel(definition = DeviceSupportMenuViewModelDefinition)
    viewModel(definition = DeviceSwitcherViewModelDefinition)
    viewModel(definition = DiracHdSoundViewModelDefinition)
    viewModel(definition = DiracIntroViewModelDefinition)
    viewModel(definition = DisplayLEDBrightnessViewModelDefinition)
    viewModel(definition = EqualizerViewModelDefinition)
    viewModel(definition = GoogleCastViewModelDefinition)
    viewModel(definition = HomeViewModelDefinition)
    viewModel(definition = MainActivityViewModelDefinition)
    viewModel(definition = MainHelpMenuViewModelDefinition)
    viewModel(definition = NetworkConnectionViewModelDefinition)
    viewModel(definition = PassthroughViewModelDefinition)
    viewModel(definition = PermissionViewModelDefinition)
    viewModel(definition = PrivacyTermsAcceptanceViewModelDefinition)
    viewModel(definition = RenteniaAncViewModelDefinition)
    viewModel(definition = RenteniaIntroViewModelDefinition)
    viewModel(definition = RenteniaMovesViewModelDefinition)
    viewModel(definition = RenteniaSidekicksViewModelDefinition)
    viewModel(definition = ReportDefectViewModelDefinition)
    viewModel(definition = SpeakerPlacementViewModelDefinition)
    viewModel(definition = SplashViewModelDefinition)
    viewModel(definition = SpotifyViewModelDefinition)
    viewModel(definition = TextScreenViewModelDefinition)
    viewModel(definition = TextScrollViewModelDefinition)
    viewModel(definition = UrlScreenViewModelDefinition)
    viewModel(definition = VideoViewModelDefinition)
    viewModel(definition = WelcomeViewModelDefinition)
    viewModel(definition = YoutubeVideoViewModelDefinition)
    // A factory, so each lookup of AppStateRelay runs its definition again rather than sharing one
    // instance.
    factory<AppStateRelay>(definition = AppStateRelayDefinition)
    // Telemetry and the store prompt are singles, so one instance is shared by every lookup for
    // the life of the Koin container.
    single<MitedexTelemetry>(definition = MitedexTelemetryDefinition)
    single<PlayStorePrompt>(definition = PlayStorePromptDefinition)
    // Registered under a nullable type, so the definition may yield null and every consumer must
    // handle a missing adapter.
    single<BluetoothAdapter?>(definition = BluetoothAdapterDefinition)
}

val dataModule = module {
    // This is the general peripheral lookup, and callers pass a MitedexProduct as its parameter.
    // As a factory it re-runs the demo-mode check and the template choice on each lookup. The
    // product service it returns is still one of the singles below.
    factory<MitedexPeripheralService>(definition = PeripheralServiceFactory)
    // Each product service is a single, so the service a product gets keeps its connection from
    // one lookup to the next.
    single<TheMclarenNinesPeripheralService>(definition = TheMclarenNinesServiceFactory)
    single<Cinema600PeripheralService>(definition = Cinema600ServiceFactory)
    // Without a type argument, Koin binds each of these definitions to the return type of the
    // function given.
    single(definition = T5PeripheralServiceDefinition)
    single(definition = T5IIPeripheralServiceDefinition)
    single(definition = T5ANCPeripheralServiceDefinition)
    single(definition = theFivesPeripheralServiceProvider)
    single(definition = TheSevensPeripheralServiceFactory)
    single(definition = TheNinesPeripheralServiceFactory)
    single(definition = TheOnePlusPeripheralDefinition)
    single(definition = TheThreePlusPeripheralDefinition)
    single(definition = Cinema700PeripheralDefinition)
    single(definition = Cinema800PeripheralDefinition)
    single(definition = Cinema1200PeripheralDefinition)
    single(definition = TheNashvillePeripheralDefinition)
    single(definition = TheAustinPeripheralDefinition)
    single(definition = TheDetroitPeripheralDefinition)
    // PeripheralServiceFactory returns this single in place of every real product service while
    // demo mode is on.
    single<MockPeripheralService>(definition = MockPeripheralDefinition)

    // Feature services are factories, so each product service holds its own; the role/position
    // service is the one shared single.
    factory(definition = RxConnectionFeatureDefinition)
    factory(definition = RxDeviceInformationFeatureServiceDefinition)
    factory(definition = RxDeviceBLEInformationFeatureServiceDefinition)
    factory(definition = GaiaPassthroughFeatureServiceDefinition)
    factory(definition = GaiaEqFeatureServiceDefinition)
    factory(definition = GaiaDfuFeatureServiceDefinition)
    factory(definition = GaiaV3DfuFeatureServiceDefinition)
    factory(definition = RenteniaDfuServiceDefinition)
    factory(definition = RenteniaEQServiceDefinition)
    factory(definition = RenteniaDeviceInformationFeatureServiceDefinition)
    factory(definition = RenteniaConnectionFeatureServiceDefinition)
    factory(definition = RenteniaANCServiceDefinition)
    factory(definition = RenteniaInteractionsServiceDefinition)
    factory(definition = LocalNameFeatureServiceDefinition)
    factory(definition = ActionTechnologyDfuFeatureServiceDefinition)
    single(definition = T5RolePositionFeatureServiceDefinition)
    factory(definition = StreamUnlimitedConnectionFeatureServiceDefinition)
    factory(definition = StreamUnlimitedNetworkConnectionFeatureServiceDefinition)
    factory(definition = StreamUnlimitedNameFeatureServiceDefinition)
    factory(definition = StreamUnlimitedDeviceInformationFeatureServiceDefinition)
    factory(definition = StreamUnlimitedAmazonAlexaFeatureServiceDefinition)

    // Telemetry, registration, version-check and connection-check services are singles, so one
    // instance is shared app-wide.
    single(definition = DeviceTelemetryServiceDefinition)
    single(definition = ProductRegistrationServiceDefinition)
    single(definition = DeviceRegistrationServiceDefinition)
    single(definition = VersionCheckServiceDefinition)
    single(definition = connectionCheckServiceProvider)

    // The BLE client is a single, so every BLE service resolved from it talks through the same
    // client instance.
    single(definition = rxBleClientProvider)
    // In demo mode the BLE, preference and registration lookups give the mocks, so these stay
    // factories and are read again on each lookup.
    factory<MitedexBleService>(definition = mitedexBleServiceProvider)
    single<RxMitedexBleService>(definition = rxMitedexBleServiceProvider)
    factory<MitedexBleScanService>(definition = mitedexBleScanServiceProvider)
    // The concrete scan and BLE implementations are singles, so any lookup of these concrete types
    // returns one shared instance.
    single<MitedexBleScanServiceImp>(definition = mitedexBleScanServiceImpProvider)
    single(definition = nsdScanServiceProvider)

    factory<AppPreferencesRepository>(definition = appPreferencesRepositoryProvider)
    // The mock and real preference repositories are each singles, so one instance of each is kept
    // even though the interface lookup above is re-run each time.
    single<MockAppPreferencesRepository>(definition = mockAppPreferencesRepositoryProvider)
    single<AppPreferencesRepositoryImpl>(definition = appPreferencesRepositoryImplProvider)
    factory<DeviceRegistrationRepository>(definition = deviceRegistrationRepositoryProvider)
    single<DeviceRegistrationRepositoryImpl>(definition = deviceRegistrationRepositoryImplProvider)
    single(definition = FirmwareRepositoryFactory)

    // Each API factory call here runs once when dataModule is built, with the number it is given,
    // and the definition it returns is a single. DeviceTelemetryApiFactory is passed as it stands,
    // with no argument.
    single(definition = StreamUnlimitedApiServiceFactory(20))
    single(definition = FirmwareRequestApiFactory(10))
    single(definition = FirmwareRequestV3ApiFactory(10))
    single(definition = DeviceTelemetryApiFactory)
    single(definition = DeviceRegistrationApiFactory(10))
    single(definition = ProductRegistrationApiFactory(10))
    single(definition = VersionCheckApiFactory(5))

    single(definition = RenteniaFactory)
    // String is too general a type to look up alone, so this binding needs the named("locale")
    // qualifier at every lookup. As a factory, the value is computed afresh each time it is asked
    // for.
    factory<String>(named("locale"), definition = LocaleFactory)
}

val coordinator = module {
    // AppCoordinator is built with no arguments and kept as one shared instance.
    single { AppCoordinator() }
}

/**
 * The three modules are meant to be loaded together; a definition from one module can resolve
 * dependencies that another module provides.
 */
val appModule = listOf(uiModule, dataModule, coordinator)

/**
 * This value is in seconds when createOkHttpClient applies it, giving a 120 s limit by default.
 */
val timeoutOKHttpClient_120: Long = 120

/**
 * Each call builds a new client with its own connection pool and dispatcher, so nothing is shared
 * between clients made here.
 */
fun createOkHttpClient(
    authenticate: Boolean = false,
    timeout: Long = timeoutOKHttpClient_120
): OkHttpClient {
    val builder = OkHttpClient.Builder()
    // Only authenticated clients get AuthenticationInterceptor; it sees every request before that
    // request is sent.
    if (authenticate)
        builder.addInterceptor(AuthenticationInterceptor())

    // callTimeout limits the whole call, from connecting to reading the body, while the read and
    // write limits apply to each single I/O step. The connect timeout keeps OkHttp's default. With
    // the default of 120, a call is abandoned after 120 s in total, even if every read finishes
    // quickly. A timeout of 0 means no limit in OkHttp.
    builder
        .callTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)

    return builder.build()
}

/**
 * T is reified, so T::class.java is known at the call site. Retrofit requires the url to end with
 * "/", or baseUrl throws. Gson turns response and request bodies into objects and back.
 */
inline fun <reified T> getRetrofitApi(okHttpClient: OkHttpClient, url: String): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    // T must be an interface; Retrofit returns a proxy of it whose methods send calls through the
    // given client.
    return retrofit.create(T::class.java)
}
