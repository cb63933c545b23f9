/*
 * Declares the Koin module that tells the dependency-injection container how to build each
 * screen's ViewModel and a few Android-backed services. Each viewModel block is a recipe that Koin
 * runs only when a screen asks for that ViewModel. Every argument is filled by get(), which looks
 * up a definition of the parameter's type elsewhere in the loaded graph at that moment. The single
 * definitions at the end are built once on first request and then shared, while the factory
 * definition yields a fresh object on every lookup. Koin must be started with an Android context,
 * because several definitions read androidContext().
 */
package com.mitedex.connect.di

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager

import androidx.core.content.ContextCompat

import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.AppStateRelayImpl
import com.mitedex.connect.ui.MainActivityViewModel
import com.mitedex.connect.ui.about.AboutViewModel
import com.mitedex.connect.ui.adjustsound.AdjustSoundViewModel
import com.mitedex.connect.ui.airplay.AirPlayViewModel
import com.mitedex.connect.ui.amazonalexa.AmazonAlexaViewModel
import com.mitedex.connect.ui.bragianc.RenteniaAncViewModel
import com.mitedex.connect.ui.bragiintro.RenteniaIntroViewModel
import com.mitedex.connect.ui.bragimoves.RenteniaMovesViewModel
import com.mitedex.connect.ui.bragisidekicks.RenteniaSidekicksViewModel
import com.mitedex.connect.ui.calibration.CalibrationViewModel
import com.mitedex.connect.ui.channellevels.DeviceChannelLevelsViewModel
import com.mitedex.connect.ui.cinema600virtualremote.Cinema600VirtualRemoteViewModel
import com.mitedex.connect.ui.cinemadeviceinput.CinemaDeviceInputViewModel
import com.mitedex.connect.ui.cinemavirtualremote.CinemaVirtualRemoteViewModel
import com.mitedex.connect.ui.deviceHelp.DeviceHelpViewModel
import com.mitedex.connect.ui.deviceHelp.deviceHelpFaq.DeviceHelpFaqViewModel
import com.mitedex.connect.ui.deviceHelp.deviceHelpWebView.DeviceHelpWebViewViewModel
import com.mitedex.connect.ui.deviceHelp.howToVideos.DeviceHelpHowToVideosViewModel
import com.mitedex.connect.ui.deviceinput.DeviceInputViewModel
import com.mitedex.connect.ui.devicename.DeviceNameViewModel
import com.mitedex.connect.ui.devicesettings.DeviceSettingsViewModel
import com.mitedex.connect.ui.devicesetup.DeviceRegistrationViewModel
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetupfives.DeviceSetupFivesViewModel
import com.mitedex.connect.ui.devicesupportmenu.DeviceCallSupportHelpViewModel
import com.mitedex.connect.ui.devicesupportmenu.DeviceCallSupportMenuViewModel
import com.mitedex.connect.ui.devicesupportmenu.DeviceSupportMenuViewModel
import com.mitedex.connect.ui.deviceswitcher.DeviceSwitcherViewModel
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareViewModel
import com.mitedex.connect.ui.dirachdsound.DiracHdSoundViewModel
import com.mitedex.connect.ui.diracintro.DiracIntroViewModel
import com.mitedex.connect.ui.displayledbrightness.DisplayLEDBrightnessViewModel
import com.mitedex.connect.ui.eq.DeviceEqViewModel
import com.mitedex.connect.ui.eq600.Cinema600EqViewModel
import com.mitedex.connect.ui.equalizer.EqualizerViewModel
import com.mitedex.connect.ui.googlecast.GoogleCastViewModel
import com.mitedex.connect.ui.home.HomeViewModel
import com.mitedex.connect.ui.interaction.DeviceInteractionsViewModel
import com.mitedex.connect.ui.mainhelpmenu.MainHelpMenuViewModel
import com.mitedex.connect.ui.networkconnection.NetworkConnectionViewModel
import com.mitedex.connect.ui.passthrough.PassthroughViewModel
import com.mitedex.connect.ui.permission.PermissionViewModel
import com.mitedex.connect.ui.privacytermsacceptance.PrivacyTermsAcceptanceViewModel
import com.mitedex.connect.ui.reportdefect.ReportDefectViewModel
import com.mitedex.connect.ui.speakerplacement.SpeakerPlacementViewModel
import com.mitedex.connect.ui.splash.SplashViewModel
import com.mitedex.connect.ui.spotify.SpotifyViewModel
import com.mitedex.connect.ui.subwoofer.DeviceSubwooferViewModel
import com.mitedex.connect.ui.textscreen.TextScreenViewModel
import com.mitedex.connect.ui.textscroll.TextScrollViewModel
import com.mitedex.connect.ui.urlscreen.UrlScreenViewModel
import com.mitedex.connect.ui.video.VideoViewModel
import com.mitedex.connect.ui.welcome.WelcomeViewModel
import com.mitedex.connect.ui.youtubevideo.YoutubeVideoViewModel
import com.mitedex.connect.util.MitedexTelemetry
import com.mitedex.connect.util.MitedexTelemetryImpl
import com.mitedex.connect.util.PlayStorePrompt
import com.mitedex.connect.util.PlayStorePromptImpl

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Building this module only records definitions and creates nothing. If get() asks for a type that
 * no loaded module defines, the failure surfaces when that screen first requests its ViewModel,
 * not at app start-up.
 */
val uiModule: Module = module {
    // Every ViewModel in this module takes dispatchers and logUtilsHelper. Named arguments tie
    // each get() to a constructor parameter, so renaming or reordering a parameter causes a
    // compile error here instead of silently shifting values.
    viewModel { SplashViewModel(dispatchers = get(), logUtilsHelper = get(), featureFlag = get()) }
    viewModel { PermissionViewModel(dispatchers = get(), logUtilsHelper = get()) }
    // This is the widest recipe, with sixteen arguments. Each command set is resolved by its
    // parameter's type. Two parameters of the same type would therefore be served by the same
    // definition.
    viewModel {
        MainActivityViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceSettingsRepository = get(),
            analytics = get(),
            deviceCommandsUseCase = get(),
            deviceCommands = get(),
            cinema600DeviceCommands = get(),
            eq600DeviceCommands = get(),
            eqCommands = get(),
            firmwareCommands = get(),
            fivesDeviceCommands = get(),
            sidekicksCommands = get(),
            synthesisCommands = get(),
            externalActionsCommands = get(),
            renteniaAncCommands = get(),
            commandCoordinator = get(),
        )
    }
    // This recipe needs appPreferencesRepository as well as analytics. If that repository has no
    // definition, the error appears only when this screen opens.
    viewModel {
        PrivacyTermsAcceptanceViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            appPreferencesRepository = get(),
            analytics = get(),
        )
    }
    // This is the minimal shape shared by many screens below: dispatchers, logging and analytics
    // only.
    viewModel {
        WelcomeViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    // DeviceSetupViewModel, DeviceSetupFivesViewModel and DeviceRegistrationViewModel take
    // identical arguments. Each get() is resolved separately, so they share one
    // deviceStateCommands object only if that type is declared as a single elsewhere.
    viewModel {
        DeviceSetupViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceSetupFivesViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceRegistrationViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            analytics = get(),
        )
    }
    // This recipe pulls twelve dependencies. connectivityManager is resolved by type like the
    // others, so some loaded module must define that type or HomeViewModel cannot be built.
    viewModel {
        HomeViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceCommands = get(),
            deviceCommandsUseCase = get(),
            deviceSettingsRepository = get(),
            oledDisplayMessages = get(),
            appPreferencesRepository = get(),
            analytics = get(),
            connectivityManager = get(),
            fivesRepository = get(),
            firmwareInfoUseCase = get(),
            synthesisUseCase = get(),
        )
    }
    // application is resolved by type. The Koin start-up must make an Application available for
    // this recipe and for the ReportDefect, DeviceSupportMenu and DeviceSubwoofer recipes.
    viewModel { AboutViewModel(application = get(), dispatchers = get(), logUtilsHelper = get(), analytics = get()) }
    // This takes deviceEqCommands, as DeviceEqViewModel does further down. Whether both receive
    // the same object depends on how that type is declared.
    viewModel {
        EqualizerViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceEqCommands = get(),
            synthesisUseCase = get(),
        )
    }
    // deviceCommands and deviceCommandsUseCase are distinct parameters, each looked up
    // independently in the graph.
    viewModel {
        PassthroughViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceSettingsRepository = get(),
            deviceCommands = get(),
            deviceCommandsUseCase = get(),
            analytics = get(),
        )
    }
    // This is one of the few screens that take no analytics dependency.
    viewModel {
        TextScrollViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceSettingsRepository = get(),
            deviceCommands = get(),
        )
    }
    viewModel {
        TextScreenViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        UrlScreenViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    // This recipe combines deviceStateCommands with appPreferencesRepository. The same pairing
    // appears in the Cinema, GoogleCast, AirPlay and LED brightness recipes near the end.
    viewModel {
        DeviceSettingsViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            appPreferencesRepository = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceSwitcherViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceNameViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            analytics = get(),
        )
    }
    // DeviceHelpViewModel, DeviceHelpWebViewViewModel, DeviceHelpFaqViewModel and
    // DeviceHelpHowToVideosViewModel all use the minimal three-argument shape.
    viewModel {
        DeviceHelpViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceHelpWebViewViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceHelpFaqViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceHelpHowToVideosViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    // This is the only recipe here that asks for deviceUpdateCommands.
    viewModel {
        DeviceFirmwareViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceUpdateCommands = get(),
            analytics = get(),
        )
    }
    // ReportDefectViewModel receives application alongside the minimal trio, so it depends on an
    // Application being resolvable.
    viewModel { ReportDefectViewModel(application = get(), dispatchers = get(), logUtilsHelper = get(), analytics = get()) }
    viewModel { MainHelpMenuViewModel(dispatchers = get(), logUtilsHelper = get(), analytics = get()) }
    // Like AboutViewModel, this recipe needs application. The call-support ViewModels that follow
    // do not.
    viewModel {
        DeviceSupportMenuViewModel(
            application = get(),
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceCallSupportMenuViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        DeviceCallSupportHelpViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        VideoViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        YoutubeVideoViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        NetworkConnectionViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    // RenteniaAncViewModel itself takes only the minimal trio. The ANC use case is injected into
    // DeviceInteractionsViewModel instead.
    viewModel {
        RenteniaAncViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    // This is the only recipe that needs renteniaAncUseCase and notificationsRepository. Both must
    // be defined elsewhere before this screen can be created.
    viewModel {
        DeviceInteractionsViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            deviceSettingsRepository = get(),
            renteniaAncUseCase = get(),
            notificationsRepository = get(),
        )
    }
    // context comes from a plain get() for a Context definition. It does not use androidContext()
    // as the singles below do.
    viewModel {
        AmazonAlexaViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            context = get(),
            synthesisUseCase = get(),
        )
    }
    viewModel {
        SpotifyViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    // DiracHdSoundViewModel and AdjustSoundViewModel both take diracHdUseCase. Whether they share
    // one instance depends on that type's definition.
    viewModel {
        DiracHdSoundViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            diracHdUseCase = get(),
        )
    }
    viewModel {
        AdjustSoundViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            diracHdUseCase = get(),
        )
    }
    // This recipe takes deviceCommands directly rather than deviceCommandsUseCase.
    viewModel {
        CalibrationViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceCommands = get(),
            analytics = get(),
        )
    }
    // SpeakerPlacementViewModel takes no analytics, unlike CalibrationViewModel above it.
    viewModel {
        SpeakerPlacementViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceCommands = get(),
        )
    }
    // DeviceInputViewModel, CinemaDeviceInputViewModel and DeviceChannelLevelsViewModel share the
    // same four-argument shape built on deviceCommandsUseCase.
    viewModel {
        DeviceInputViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            deviceCommandsUseCase = get(),
        )
    }
    // This recipe needs both subwooferRepository and subwooferUseCase, plus application.
    viewModel {
        DeviceSubwooferViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            subwooferRepository = get(),
            application = get(),
            analytics = get(),
            subwooferUseCase = get(),
        )
    }
    // This is a three-argument recipe with no analytics.
    viewModel {
        DeviceEqViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceEqCommands = get(),
        )
    }
    // DiracIntroViewModel and the three Rentenia intro, sidekicks and moves ViewModels use the
    // minimal trio.
    viewModel {
        DiracIntroViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        RenteniaIntroViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        RenteniaSidekicksViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        RenteniaMovesViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
        )
    }
    viewModel {
        CinemaDeviceInputViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            deviceCommandsUseCase = get(),
        )
    }
    viewModel {
        DeviceChannelLevelsViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            deviceCommandsUseCase = get(),
        )
    }
    // CinemaVirtualRemoteViewModel, GoogleCastViewModel and AirPlayViewModel take identical
    // arguments and no analytics.
    viewModel {
        CinemaVirtualRemoteViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            appPreferencesRepository = get(),
        )
    }
    viewModel {
        GoogleCastViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            appPreferencesRepository = get(),
        )
    }
    viewModel {
        AirPlayViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            appPreferencesRepository = get(),
        )
    }
    // This matches the recipes above plus analytics.
    viewModel {
        DisplayLEDBrightnessViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            appPreferencesRepository = get(),
            analytics = get(),
        )
    }
    // This is the only ViewModel here that is given applicationScope. Like every other argument,
    // it is resolved from the graph by type.
    viewModel {
        Cinema600VirtualRemoteViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            deviceStateCommands = get(),
            appPreferencesRepository = get(),
            cinema600DeviceCommands = get(),
            applicationScope = get(),
        )
    }
    // This recipe uses cinema600EqCommands, a parameter distinct from the eq600DeviceCommands
    // passed to MainActivityViewModel.
    viewModel {
        Cinema600EqViewModel(
            dispatchers = get(),
            logUtilsHelper = get(),
            analytics = get(),
            cinema600EqCommands = get(),
        )
    }


    /**
     * ANDROID DEPENDENCY
     */

    single<BluetoothAdapter?> {
        // ContextCompat.getSystemService returns null when the service is unavailable, so the
        // manager is typed nullable. androidContext() throws if Koin was started without a
        // context.
        val bluetoothManager: BluetoothManager? = ContextCompat.getSystemService(androidContext(), BluetoothManager::class.java)
        // BluetoothManager.adapter is null on hardware without Bluetooth. Because the definition
        // is registered as the nullable type, anyone requesting BluetoothAdapter? must handle the
        // case where there is no adapter.
        bluetoothManager?.adapter
    }

    // Built once on first request and then shared for the rest of the app's life. It receives the
    // context supplied at Koin start-up.
    single<MitedexTelemetry> {
        MitedexTelemetryImpl(
            context = androidContext()
        )
    }

    // Built once on first request like the telemetry single, so every consumer sees the same
    // PlayStorePromptImpl.
    single<PlayStorePrompt> {
        PlayStorePromptImpl(
            context = androidContext()
        )
    }

    // This is a factory, not a single, so every lookup returns a new AppStateRelayImpl and two
    // consumers never share relay state through this definition. Changing it to single would make
    // all of them share one relay.
    factory<AppStateRelay> { AppStateRelayImpl() }
}
