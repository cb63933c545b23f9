package com.mitedex.connect.coordinator

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.mitedex.connect.R
import com.mitedex.connect.domain.models.HowToVideo
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.services.feature.NetworkConnectionMethod
import com.mitedex.connect.ui.about.AboutFragment
import com.mitedex.connect.ui.adjustsound.AdjustSoundFragment
import com.mitedex.connect.ui.airplay.AirPlayFragment
import com.mitedex.connect.ui.amazonalexa.AmazonAlexaFragment
import com.mitedex.connect.ui.amazonalexa.AmazonAlexaFragmentArgs
import com.mitedex.connect.ui.amazonalexa.AmazonAlexaThingsToTryFragment
import com.mitedex.connect.ui.amazonalexa.AmazonAlexaThingsToTryFragmentArgs
import com.mitedex.connect.ui.bragianc.RenteniaAncFragment
import com.mitedex.connect.ui.bragianc.RenteniaAncFragmentArgs
import com.mitedex.connect.ui.bragiintro.RenteniaIntroFragment
import com.mitedex.connect.ui.bragimoves.RenteniaMovesFragment
import com.mitedex.connect.ui.bragisidekicks.RenteniaSidekicksFragment
import com.mitedex.connect.ui.bragisidekicks.RenteniaSidekicksFragmentArgs
import com.mitedex.connect.ui.calibration.CalibrationFragment
import com.mitedex.connect.ui.calibration.CalibrationFragmentArgs
import com.mitedex.connect.ui.channellevels.ChannelLevelsFragment
import com.mitedex.connect.ui.cinema600virtualremote.Cinema600VirtualRemoteFragment
import com.mitedex.connect.ui.cinemadeviceinput.CinemaDeviceInputFragment
import com.mitedex.connect.ui.cinemavirtualremote.CinemaVirtualRemoteFragment
import com.mitedex.connect.ui.deviceHelp.DeviceHelpFragment
import com.mitedex.connect.ui.deviceHelp.DeviceHelpFragmentArgs
import com.mitedex.connect.ui.deviceHelp.deviceHelpFaq.DeviceHelpFaqFragment
import com.mitedex.connect.ui.deviceHelp.deviceHelpWebView.DeviceHelpArgs
import com.mitedex.connect.ui.deviceHelp.deviceHelpWebView.DeviceHelpWebViewFragment
import com.mitedex.connect.ui.deviceHelp.howToVideos.DeviceHelpHowToVideosFragment
import com.mitedex.connect.ui.deviceinput.DeviceInputFragment
import com.mitedex.connect.ui.devicename.DeviceNameFragment
import com.mitedex.connect.ui.devicename.DeviceNameFragmentArgs
import com.mitedex.connect.ui.devicesettings.DeviceSettingsFragment
import com.mitedex.connect.ui.devicesettings.productSetting.ProductSettingFragment
import com.mitedex.connect.ui.devicesetup.DeviceAncInstructionFragment
import com.mitedex.connect.ui.devicesetup.DeviceInteractionInstructionFragment
import com.mitedex.connect.ui.devicesetup.DeviceRegisterFormFragment
import com.mitedex.connect.ui.devicesetup.DeviceSetupChooseFragment
import com.mitedex.connect.ui.devicesetup.DeviceSetupCompleteFragment
import com.mitedex.connect.ui.devicesetup.DeviceSetupConnectionFragment
import com.mitedex.connect.ui.devicesetup.DeviceSetupPairingHelpFragment
import com.mitedex.connect.ui.devicesetup.DeviceSetupQuickstartFragment
import com.mitedex.connect.ui.devicesetup.DeviceVariantSelectionFragment
import com.mitedex.connect.ui.devicesetup.QuickstartFragmentArgs
import com.mitedex.connect.ui.devicesetup.RegistrationFormFragmentArgs
import com.mitedex.connect.ui.devicesetup.RegistrationPromptFragment
import com.mitedex.connect.ui.devicesetupfives.AutoPowerFragment
import com.mitedex.connect.ui.devicesetupfives.BluetoothCheckFragment
import com.mitedex.connect.ui.devicesetupfives.BroadcastModeFragment
import com.mitedex.connect.ui.devicesetupfives.DynamicBassFragment
import com.mitedex.connect.ui.devicesetupfives.NightModeFragment
import com.mitedex.connect.ui.devicesetupfives.QuickCheckFragment
import com.mitedex.connect.ui.devicesetupfives.QuickCheckInfoFragment
import com.mitedex.connect.ui.devicesetupfives.RoomLocationFragment
import com.mitedex.connect.ui.devicesetupfives.SetupEQFragment
import com.mitedex.connect.ui.devicesetupfives.SetupSubwooferFragment
import com.mitedex.connect.ui.devicesetupfives.TVConnectionFragment
import com.mitedex.connect.ui.devicesetupfives.TrackDetailsFragment
import com.mitedex.connect.ui.devicesetupfives.VirtualRemoteEQFragment
import com.mitedex.connect.ui.devicesupportmenu.DeviceCallSupportHelpFragment
import com.mitedex.connect.ui.devicesupportmenu.DeviceCallSupportMenuFragment
import com.mitedex.connect.ui.devicesupportmenu.DeviceSupportMenuFragment
import com.mitedex.connect.ui.deviceswitcher.DeviceSwitcherFragment
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragment
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentArgs
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFives
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentFivesArgs
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentOneThree
import com.mitedex.connect.ui.deviceupdates.DeviceFirmwareFragmentOneThreeArgs
import com.mitedex.connect.ui.deviceupdates.DeviceSoftwareFragment
import com.mitedex.connect.ui.deviceupdates.DeviceSoftwareInstructionFragment
import com.mitedex.connect.ui.dirachdsound.DiracHdSoundFragment
import com.mitedex.connect.ui.dirachdsound.DiracHdSoundFragmentArgs
import com.mitedex.connect.ui.diracintro.DiracIntroFragment
import com.mitedex.connect.ui.displayledbrightness.DisplayLEDBrightnessFragment
import com.mitedex.connect.ui.eq.DeviceEqFragment
import com.mitedex.connect.ui.eq.DeviceEqFragmentArgs
import com.mitedex.connect.ui.eq600.Cinema600EqFragment
import com.mitedex.connect.ui.equalizer.EqualizerFragment
import com.mitedex.connect.ui.equalizer.EqualizerFragmentArgs
import com.mitedex.connect.ui.googlecast.GoogleCastFragment
import com.mitedex.connect.ui.home.HomeFragment
import com.mitedex.connect.ui.interaction.DeviceInteractionArgs
import com.mitedex.connect.ui.interaction.DeviceInteractionHotKeysArgs
import com.mitedex.connect.ui.interaction.DeviceInteractionHotKeysFragment
import com.mitedex.connect.ui.interaction.DeviceInteractionsFragment
import com.mitedex.connect.ui.interaction.HotKeyType
import com.mitedex.connect.ui.mainhelpmenu.MainSupportMenuFragment
import com.mitedex.connect.ui.musicstreaming.MusicStreamingPromptFragment
import com.mitedex.connect.ui.networkconnection.NetworkConnectionFragment
import com.mitedex.connect.ui.networkconnection.NetworkConnectionFragmentArgs
import com.mitedex.connect.ui.networkconnection.NetworkConnectionManualFragment
import com.mitedex.connect.ui.networkconnection.NetworkConnectionManualFragmentArgs
import com.mitedex.connect.ui.networkconnection.NetworkConnectionWirelessFragment
import com.mitedex.connect.ui.passthrough.PassthroughFragment
import com.mitedex.connect.ui.passthrough.PassthroughFragmentArgs
import com.mitedex.connect.ui.permission.PermissionFragment
import com.mitedex.connect.ui.privacytermsacceptance.PrivacyTermsAcceptanceFragment
import com.mitedex.connect.ui.reportdefect.ReportDefectFragment
import com.mitedex.connect.ui.speakerplacement.SpeakerPlacementFragment
import com.mitedex.connect.ui.splash.SplashFragment
import com.mitedex.connect.ui.spotify.SpotifyFragment
import com.mitedex.connect.ui.subwoofer.DeviceSubwooferFragment
import com.mitedex.connect.ui.textscroll.TextScrollFragment
import com.mitedex.connect.ui.urlscreen.UrlScreenArgs
import com.mitedex.connect.ui.urlscreen.UrlScreenFragment
import com.mitedex.connect.ui.welcome.WelcomeFragment
import com.mitedex.connect.ui.youtubevideo.YoutubeVideoArgs
import com.mitedex.connect.ui.youtubevideo.YoutubeVideoFragment
import com.milania.oskit.presentation.coordinator.OSRoutes
import com.milania.oskit.presentation.coordinator.Route

/**
 * The vals are built once when the object is first accessed, so every navigation to them reuses
 * the same Route and args. The functions build a new Route on each call, which is how per-call
 * arguments such as isInSetup reach the fragment. Where one fragment has two entries, the
 * bottom-slide entry gets the toolbar_close icon and the right-slide entry gets toolbar_back.
 */
object Routes {
    val Splash = Route(SplashFragment::class, fadeAnim)
    val Permissions = Route(PermissionFragment::class, fadeAnim)
    val About = Route(AboutFragment::class, slideFromBottomAnim)
    /**
     * This is the one entry wrapped in OSRoutes.DialogWhenLarge rather than a plain Route. It is
     * keyed by PrivacyTermsAcceptanceCoordinator, with includeSelfInStack set to false, and the
     * inner Route carries the fragment and its fade.
     */
    val PrivacyTermsAcceptance =
        OSRoutes.DialogWhenLarge(
            coordinatorKClazz = PrivacyTermsAcceptanceCoordinator::class,
            route = Route(PrivacyTermsAcceptanceFragment::class, fadeAnim),
            includeSelfInStack = false,
        )
    /**
     * The parameter order here is title then url, while SpotifyHelp and AmazonAlexaHelp take url
     * then title. Both are plain Ints, so a positional call in the wrong order still compiles;
     * name the arguments. The -1 defaults are forwarded unchanged into UrlScreenArgs, and -1 is
     * not a generated resource ID.
     */
    fun PrivacyTermsAcceptanceDetail(@StringRes title: Int = -1, @RawRes url: Int = -1) =
        Route(UrlScreenFragment::class, slideFromBottomAnim, UrlScreenArgs(
            closeDrawable = R.drawable.toolbar_close,
            titleRes = title,
            htmlRes = url,
        ))
    val TextScroll = Route(TextScrollFragment::class, fadeAnim)
    fun DeviceName(isInSetup: Boolean = false) =
        Route(DeviceNameFragment::class, slideFromRightAnim, DeviceNameFragmentArgs(isInSetup))
    val Welcome = Route(WelcomeFragment::class, fadeAnim)
    val DeviceSetupChooser = Route(DeviceSetupChooseFragment::class, slideFromBottomAnim)
    val DeviceSetupPairingHelp = Route(DeviceSetupPairingHelpFragment::class, slideFromBottomAnim)
    /**
     * This is the same fragment as DeviceSetupPairingHelp, but it fades in when reached from the
     * chooser instead of sliding from the bottom.
     */
    val DeviceSetupPairingHelpFromChooser = Route(DeviceSetupPairingHelpFragment::class, fadeAnim)
    val DeviceSoftware = Route(DeviceSoftwareFragment::class, slideFromRightAnim)
    val DeviceSoftwareUpdateInstruction = Route(DeviceSoftwareInstructionFragment::class, slideFromRightAnim)
    val DeviceSetupComplete = Route(DeviceSetupCompleteFragment::class, slideFromRightAnim)
    val DeviceVariantSelection = Route(DeviceVariantSelectionFragment::class, slideFromRightAnim)
    val DeviceSetupConnection = Route(DeviceSetupConnectionFragment::class, fadeAnim)
    val Home = Route(HomeFragment::class, fadeAnim)
    /**
     * This is the bottom-slide entry, so it shows the close icon. SettingsEqualizer opens the same
     * fragment from the right with a back icon.
     */
    val HomeEqualizer = Route(EqualizerFragment::class, slideFromBottomAnim,
        EqualizerFragmentArgs(closeDrawable = R.drawable.toolbar_close),
    )
    val HomePassthrough = Route(PassthroughFragment::class, slideFromBottomAnim,
        PassthroughFragmentArgs(closeDrawable = R.drawable.toolbar_close),
    )
    val DeviceSettings = Route(DeviceSettingsFragment::class, slideFromBottomAnim)
    /**
     * Opened from the bottom with a close icon. DeviceHelpUpdate and SettingDeviceHelp open the
     * same fragment from the right with a back icon.
     */
    val DeviceHelp = Route(DeviceHelpFragment::class, slideFromBottomAnim,
        DeviceHelpFragmentArgs(closeDrawable = R.drawable.toolbar_close),
    )
    val DeviceHelpUpdate = Route(DeviceHelpFragment::class, slideFromRightAnim,
        DeviceHelpFragmentArgs(closeDrawable = R.drawable.toolbar_back),
    )
    val DeviceHelpHowToVideos = Route(DeviceHelpHowToVideosFragment::class, slideFromRightAnim)
    val DeviceHelpFaq = Route(DeviceHelpFaqFragment::class, slideFromRightAnim)
    val DeviceSwitcher = Route(DeviceSwitcherFragment::class, slideFromBottomAnim)
    val SettingsProduct = Route(ProductSettingFragment::class, slideFromRightAnim)
    val SettingDeviceHelp = Route(DeviceHelpFragment::class, slideFromRightAnim,
        DeviceHelpFragmentArgs(closeDrawable = R.drawable.toolbar_back),
    )
    val SettingsEqualizer = Route(EqualizerFragment::class, slideFromRightAnim,
        EqualizerFragmentArgs(closeDrawable = R.drawable.toolbar_back),
    )
    val SettingSpeakerPlacement = Route(SpeakerPlacementFragment::class, slideFromRightAnim)
    val SettingsPassthrough = Route(PassthroughFragment::class, slideFromRightAnim,
        PassthroughFragmentArgs(closeDrawable = R.drawable.toolbar_back),
    )
    /**
     * The close drawable and isInSetup are passed positionally, so their order must match the
     * QuickstartFragmentArgs constructor.
     */
    fun DeviceQuickstart(isInSetup: Boolean) = Route(DeviceSetupQuickstartFragment::class, slideFromRightAnim,
        QuickstartFragmentArgs(R.drawable.toolbar_back, isInSetup),
    )
    /**
     * The video id and title come straight from the page. YoutubeVideoFragment is reused here for
     * setup, for help videos and for firmware videos.
     */
    fun DeviceSetupQuickstartVideo(page: QuickStartPage) = Route(YoutubeVideoFragment::class, slideFromRightAnim,
        YoutubeVideoArgs(videoId = page.video, title = page.title),
    )
    fun DeviceHelpHowToVideo(video: HowToVideo) = Route(YoutubeVideoFragment::class, slideFromRightAnim,
        YoutubeVideoArgs(videoId = video.videoId, title = video.title),
    )
    fun DeviceHelpWebView(url: String = "", label: String = "") = Route(
        DeviceHelpWebViewFragment::class, slideFromRightAnim,
        DeviceHelpArgs(url, label),
    )
    val RegistrationPrompt = Route(RegistrationPromptFragment::class, slideFromRightAnim)
    val ReportDefect = Route(ReportDefectFragment::class, slideFromBottomAnim)
    fun DeviceNetworkConnection(isInSetup: Boolean) = Route(
        NetworkConnectionFragment::class, slideFromRightAnim,
        NetworkConnectionFragmentArgs(
            setupOnboarding = isInSetup
        )
    )
    /**
     * The wireless screen takes NetworkConnectionFragmentArgs, the same type
     * DeviceNetworkConnection builds, rather than its own args class.
     */
    fun NetworkConnectionWireless(isInSetup: Boolean = false) = Route(
        NetworkConnectionWirelessFragment::class, slideFromRightAnim,
        NetworkConnectionFragmentArgs(
            setupOnboarding = isInSetup
        )
    )
    /**
     * Because isInSetup has a default and comes before the required method, a caller that omits
     * isInSetup must pass method by name.
     */
    fun NetworkConnectionManual(isInSetup: Boolean = false, method: NetworkConnectionMethod) = Route(
        NetworkConnectionManualFragment::class, slideFromRightAnim,
        NetworkConnectionManualFragmentArgs(
            setupOnboarding = isInSetup,
            connectionMethod = method
        )
    )
    fun Registration(isInSetup: Boolean) = Route(DeviceRegisterFormFragment::class, slideFromRightAnim,
        RegistrationFormFragmentArgs(isInSetup),
    )
    /**
     * Here videoId is given as a string resource. Unlike the neighbouring routes, this one uses
     * defaultAnim instead of a slide or fade.
     */
    val FirmwareHelpVideoT5 = Route(
        YoutubeVideoFragment::class,
        defaultAnim,
        YoutubeVideoArgs(videoId = R.string.firmware_upgrade_help_video_t5_tws)
    )
    val SoftwareHelpVideoFives = Route(
        YoutubeVideoFragment::class,
        defaultAnim,
        YoutubeVideoArgs(videoId = R.string.software_upgrade_help_video_fives)
    )
    val FivesAutoPower = Route(AutoPowerFragment::class, slideFromRightAnim)
    val FivesNightMode = Route(NightModeFragment::class, slideFromRightAnim)
    val FivesSetupEQ = Route(SetupEQFragment::class, slideFromRightAnim)
    val FivesVirtualRemoteEQ = Route(VirtualRemoteEQFragment::class, slideFromRightAnim)
    val FivesTVConnection = Route(TVConnectionFragment::class, slideFromRightAnim)
    val FivesSetupSubwoofer = Route(SetupSubwooferFragment::class, slideFromRightAnim)
    val FivesSetupDynamicBass = Route(DynamicBassFragment::class, slideFromRightAnim)
    val FivesSetupRoomLocation = Route(RoomLocationFragment::class, slideFromRightAnim)
    val FivesSetupBluetoothCheck = Route(BluetoothCheckFragment::class, slideFromRightAnim)
    val FivesSetupQuickStart = Route(QuickCheckFragment::class, slideFromRightAnim)
    val FivesSetupQuickStartInfo = Route(QuickCheckInfoFragment::class, slideFromRightAnim)
    /**
     * MusicStreamPrompt and Spotify take no arguments but are functions, so each call builds a new
     * Route instead of sharing one instance.
     */
    fun MusicStreamPrompt() = Route(MusicStreamingPromptFragment::class, slideFromRightAnim)
    fun Spotify() = Route(SpotifyFragment::class, slideFromRightAnim)
    /**
     * The url comes first here, which is the reverse of PrivacyTermsAcceptanceDetail.
     */
    fun SpotifyHelp(@RawRes url: Int, @StringRes title: Int) =
        Route(UrlScreenFragment::class, slideFromRightAnim, UrlScreenArgs(
            closeDrawable = R.drawable.toolbar_back,
            titleRes = title,
            htmlRes = url,
        ))
    fun AmazonAlexa(isInSetup: Boolean = false) = Route(
        AmazonAlexaFragment::class, slideFromRightAnim,
        AmazonAlexaFragmentArgs(setupOnboarding = isInSetup)
    )
    /**
     * Both flags are required and are forwarded unchanged into the args.
     */
    fun AmazonAlexaThingsToTry(isInSetup: Boolean, isPresentedFromSuccessfulConnection: Boolean) =
        Route(
            AmazonAlexaThingsToTryFragment::class, slideFromRightAnim,
            AmazonAlexaThingsToTryFragmentArgs(
                setupOnboarding = isInSetup,
                isPresentedFromSuccesfulConnection = isPresentedFromSuccessfulConnection)
        )
    /**
     * The url comes first here as well, and the back icon matches the right slide.
     */
    fun AmazonAlexaHelp(@RawRes url: Int, @StringRes title: Int) =
        Route(UrlScreenFragment::class, slideFromRightAnim, UrlScreenArgs(
            closeDrawable = R.drawable.toolbar_back,
            titleRes = title,
            htmlRes = url,
        ))
    fun DeviceFirmware(isInSetup: Boolean) = Route(DeviceFirmwareFragment::class, slideFromRightAnim,
        DeviceFirmwareFragmentArgs(isInSetup),
    )
    fun DeviceFirmwareFives(isInSetup: Boolean) = Route(DeviceFirmwareFragmentFives::class, slideFromRightAnim,
        DeviceFirmwareFragmentFivesArgs(isInSetup),
    )
    fun DeviceFirmwareOneThree(isInSetup: Boolean) = Route(DeviceFirmwareFragmentOneThree::class, slideFromRightAnim,
        DeviceFirmwareFragmentOneThreeArgs(isInSetup),
    )
    val DeviceSupport = Route(DeviceSupportMenuFragment::class, slideFromRightAnim)
    val SupportMenu = Route(MainSupportMenuFragment::class, slideFromBottomAnim)
    val OneThreeBTrackDetails = Route(TrackDetailsFragment::class, slideFromRightAnim)
    val OneThreeBroadcastMode = Route(BroadcastModeFragment::class, slideFromRightAnim)
    val DeviceCallSupport = Route(DeviceCallSupportMenuFragment::class, slideFromRightAnim)
    val DeviceCallSupportHelp = Route(DeviceCallSupportHelpFragment::class, slideFromRightAnim)
    /**
     * This is the same fragment and args type as DeviceFirmware. The only difference is isTW =
     * true, so both routes must stay in step if DeviceFirmwareFragmentArgs changes.
     */
    fun DeviceFirmwareTW(isInSetup: Boolean) = Route(DeviceFirmwareFragment::class, slideFromRightAnim,
        DeviceFirmwareFragmentArgs(isInSetup, isTW = true),
    )
    /**
     * This val and the RenteniaAnc function below share one name. Routes.RenteniaAnc is this
     * argument-less route sliding from the bottom, while Routes.RenteniaAnc() builds a route with
     * RenteniaAncFragmentArgs that slides from the right. Dropping the parentheses at a call site
     * silently switches both the animation and the arguments.
     */
    val RenteniaAnc = Route(RenteniaAncFragment::class, slideFromBottomAnim)
    fun RenteniaAnc(isInSetup: Boolean = false) = Route(
        RenteniaAncFragment::class, slideFromRightAnim,
        RenteniaAncFragmentArgs(
            setupOnboarding = isInSetup
        )
    )
    /**
     * Same pattern as RenteniaAnc: the val slides from the bottom with no args, and
     * DeviceInteractions() slides from the right carrying setupOnboarding.
     */
    val DeviceInteractions = Route(DeviceInteractionsFragment::class, slideFromBottomAnim)
    fun DeviceInteractions(isInSetup: Boolean = false) = Route(
        DeviceInteractionsFragment::class, slideFromRightAnim,
        DeviceInteractionArgs(
            setupOnboarding = isInSetup
        )
    )
    /**
     * The val and Calibration() use the same animation. They differ only in whether
     * CalibrationFragmentArgs is supplied.
     */
    val Calibration = Route(CalibrationFragment::class, slideFromRightAnim)
    fun Calibration(isInSetup: Boolean = false) = Route(
        CalibrationFragment::class, slideFromRightAnim,
        CalibrationFragmentArgs(
            setupOnboarding = isInSetup
        )
    )
    val InteractionSetupInstruction = Route(DeviceInteractionInstructionFragment::class, slideFromRightAnim)
    val AncSetupInstructions = Route(DeviceAncInstructionFragment::class, slideFromRightAnim)
    /**
     * The HotKeyType value is passed through as hotkeyType.
     */
    fun DeviceInteractionsHotKeys(hotKeysArgs: HotKeyType) = Route(
        DeviceInteractionHotKeysFragment::class, slideFromRightAnim,
        DeviceInteractionHotKeysArgs(
            hotkeyType = hotKeysArgs
        )
    )
    /**
     * The val slides from the bottom with no args, and DiracHdSound() slides from the right with
     * args.
     */
    val DiracHdSound = Route(DiracHdSoundFragment::class, slideFromBottomAnim)
    /**
     * The isEnabled flag is written into setupOnboarding, the same field the sibling routes fill
     * from isInSetup.
     */
    fun DiracHdSound(isEnabled: Boolean = false) = Route(
        DiracHdSoundFragment::class, slideFromRightAnim,
        DiracHdSoundFragmentArgs(
            setupOnboarding = isEnabled
        )
    )
    /**
     * The val and RenteniaSidekicks() share the animation and differ only in whether setupOnboarding
     * args are attached.
     */
    val RenteniaSidekicks = Route(RenteniaSidekicksFragment::class, slideFromRightAnim)
    fun RenteniaSidekicks(isInSetup: Boolean = false) = Route(RenteniaSidekicksFragment::class, slideFromRightAnim,
        RenteniaSidekicksFragmentArgs(
            setupOnboarding = isInSetup
        ),
    )
    val DiracIntroduction = Route(DiracIntroFragment::class, slideFromRightAnim)
    val RenteniaIntroduction = Route(RenteniaIntroFragment::class, slideFromRightAnim)
    val AdjustSound = Route(AdjustSoundFragment::class, slideFromBottomAnim)
    val RenteniaMoves = Route(RenteniaMovesFragment::class, slideFromRightAnim)
    val DeviceInput = Route(DeviceInputFragment::class, slideFromBottomAnim)
    /**
     * DeviceEqUpdate is the right-slide twin of this route and swaps the close icon for the back
     * icon.
     */
    val DeviceEq = Route(DeviceEqFragment::class, slideFromBottomAnim,
        DeviceEqFragmentArgs(closeDrawable = R.drawable.toolbar_close),
    )
    val DeviceEqUpdate = Route(DeviceEqFragment::class, slideFromRightAnim,
        DeviceEqFragmentArgs(closeDrawable = R.drawable.toolbar_back),
    )
    val DeviceSubwoofer = Route(DeviceSubwooferFragment::class, slideFromRightAnim)
    val CinemaDeviceInput = Route(CinemaDeviceInputFragment::class, slideFromBottomAnim)
    val ChannelLevelsInput = Route(ChannelLevelsFragment::class, slideFromBottomAnim)
    val CinemaVirtualRemote = Route(CinemaVirtualRemoteFragment::class, slideFromBottomAnim)
    val CinemaGoogleCast = Route(GoogleCastFragment::class, slideFromBottomAnim)
    val DisplayLEDBrightness = Route(DisplayLEDBrightnessFragment::class, slideFromBottomAnim)
    val Cinema600VirtualRemote = Route(Cinema600VirtualRemoteFragment::class, slideFromBottomAnim)
    /**
     * This route reuses DeviceEqFragmentArgs for Cinema600EqFragment, with the close icon that
     * matches its bottom slide.
     */
    val Cinema600Eq = Route(Cinema600EqFragment::class, slideFromBottomAnim,
        DeviceEqFragmentArgs(closeDrawable = R.drawable.toolbar_close),
    )
    val CinemaAirPlay = Route(AirPlayFragment::class, slideFromBottomAnim)
}
