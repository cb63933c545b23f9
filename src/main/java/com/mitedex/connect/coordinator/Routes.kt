/*
 * Defines every navigation destination the coordinators can open. Each Route ties a fragment class
 * to one of the animation sets declared above Routes and, where needed, to an args object for that
 * fragment. Fixed destinations are vals, created once when Routes is first used and then shared.
 * Destinations that need runtime input are functions that build a new Route on each call. Several
 * fragments can be reached through more than one entry, differing only in animation, toolbar icon
 * or attached args, so the entry chosen at a call site decides how the screen enters and what it
 * receives.
 */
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
import com.milania.oskit.presentation.coordinator.CoordinatorAnimation
import com.milania.oskit.presentation.coordinator.OSRoutes
import com.milania.oskit.presentation.coordinator.Route

/**
 * CoordinatorAnimation takes four animation resources. The slide sets below name theirs open
 * enter, open exit, close enter and close exit, and this set puts no_anim in all four slots.
 */
private val noAnim = CoordinatorAnimation(
    R.anim.no_anim,
    R.anim.no_anim,
    R.anim.no_anim,
    R.anim.no_anim,
)

/**
 * Within Routes, only firmwareHelpVideoT5 and softwareHelpVideoFives use this set.
 */
internal val defaultAnim = CoordinatorAnimation(
    R.anim.activity_open_enter,
    R.anim.activity_open_close,
    R.anim.activity_close_enter,
    R.anim.activity_close_exit,
)

/**
 * Every Route here that uses this set and passes a navigation icon passes toolbar_close
 * (homeEqualizer, homePassthrough, deviceHelp, deviceEq, cinema600Eq,
 * PrivacyTermsAcceptanceDetail). Keep that pairing when adding a bottom-sliding screen that has an
 * icon.
 */
internal val slideFromBottomAnim = CoordinatorAnimation(
    R.anim.slide_from_bottom_open_enter,
    R.anim.slide_from_bottom_open_exit,
    R.anim.slide_from_bottom_close_enter,
    R.anim.slide_from_bottom_close_exit,
)

/**
 * Routes that use this set and pass a navigation icon pass toolbar_back instead. This is how twin
 * entries such as deviceHelp and settingDeviceHelp differ beyond their animation.
 */
internal val slideFromRightAnim = CoordinatorAnimation(
    R.anim.slide_from_right_open_enter,
    R.anim.slide_from_right_open_exit,
    R.anim.slide_from_right_close_enter,
    R.anim.slide_from_right_close_exit,
)

/**
 * Both entering slots use fade_in and both exiting slots use fade_out, so opening and closing look
 * the same. Screens such as splash, welcome, home and the inner privacy terms route use it.
 */
internal val fadeAnim = CoordinatorAnimation(
    R.anim.fade_in,
    R.anim.fade_out,
    R.anim.fade_in,
    R.anim.fade_out,
)

/**
 * Some vals and functions have names that differ only in capitalisation (renteniaAnc/RenteniaAnc,
 * calibration/Calibration, deviceInteractions/DeviceInteractions and others), and each such pair
 * opens the same fragment. In every such pair, the function is the only form that attaches args.
 */
object Routes {
    val splash = Route(SplashFragment::class, fadeAnim)
    val permissions = Route(PermissionFragment::class, fadeAnim)
    val about = Route(AboutFragment::class, slideFromBottomAnim)
    /**
     * This is the one entry wrapped in OSRoutes.DialogWhenLarge rather than a plain Route. It is
     * keyed by PrivacyTermsAcceptanceCoordinator, with dismissible set to false, and the
     * inner Route carries the fragment and its fade.
     */
    val privacyTermsAcceptance =
        OSRoutes.DialogWhenLarge(
            subCoordinator = PrivacyTermsAcceptanceCoordinator::class,
            route = Route(PrivacyTermsAcceptanceFragment::class, fadeAnim),
            dismissible = false,
        )
    /**
     * The parameter order here is title then bodyText, while SpotifyHelp and AmazonAlexaHelp take url
     * then title. Both are plain Ints, so a positional call in the wrong order still compiles;
     * name the arguments. The -1 defaults are forwarded unchanged into UrlScreenArgs, and -1 is
     * not a generated resource ID.
     */
    fun PrivacyTermsAcceptanceDetail(@StringRes title: Int = -1, @StringRes bodyText: Int = -1) =
        Route(UrlScreenFragment::class, slideFromBottomAnim, UrlScreenArgs(
            navigationIcon = R.drawable.toolbar_close,
            title = title,
            url = bodyText,
        ))
    val textScroll = Route(TextScrollFragment::class, fadeAnim)
    // isInSetup defaults to false and is passed positionally as the first argument of
    // DeviceNameFragmentArgs, so DeviceName() and DeviceName(false) build equal args.
    fun DeviceName(isInSetup: Boolean = false) =
        Route(DeviceNameFragment::class, slideFromRightAnim, DeviceNameFragmentArgs(isInSetup))
    val welcome = Route(WelcomeFragment::class, fadeAnim)
    val deviceSetupChooser = Route(DeviceSetupChooseFragment::class, slideFromBottomAnim)
    val deviceSetupPairingHelp = Route(DeviceSetupPairingHelpFragment::class, slideFromBottomAnim)
    // This is the same fragment as deviceSetupPairingHelp. The two differ only in animation: this
    // one fades instead of sliding up from the bottom.
    val deviceSetupPairingHelpFromChooser = Route(DeviceSetupPairingHelpFragment::class, fadeAnim)
    val deviceSoftware = Route(DeviceSoftwareFragment::class, slideFromRightAnim)
    val deviceSoftwareUpdateInstruction = Route(DeviceSoftwareInstructionFragment::class, slideFromRightAnim)
    val deviceSetupComplete = Route(DeviceSetupCompleteFragment::class, slideFromRightAnim)
    val deviceVariantSelection = Route(DeviceVariantSelectionFragment::class, slideFromRightAnim)
    val deviceSetupConnection = Route(DeviceSetupConnectionFragment::class, fadeAnim)
    val home = Route(HomeFragment::class, fadeAnim)
    // This pairs with settingsEqualizer below. It is the same fragment, but this one slides up
    // with a close icon, while the settings entry slides in from the right with a back icon.
    val homeEqualizer = Route(EqualizerFragment::class, slideFromBottomAnim,
        EqualizerFragmentArgs(navigationIcon = R.drawable.toolbar_close),
    )
    // This follows the same pairing as homeEqualizer, with settingsPassthrough as the
    // right-sliding twin that carries a back icon.
    val homePassthrough = Route(PassthroughFragment::class, slideFromBottomAnim,
        PassthroughFragmentArgs(navigationIcon = R.drawable.toolbar_close),
    )
    val deviceSettings = Route(DeviceSettingsFragment::class, slideFromBottomAnim)
    // This is the bottom-sliding, close-icon entry for DeviceHelpFragment. deviceHelpUpdate and
    // settingDeviceHelp are both the right-sliding, back-icon form.
    val deviceHelp = Route(DeviceHelpFragment::class, slideFromBottomAnim,
        DeviceHelpFragmentArgs(navigationIcon = R.drawable.toolbar_close),
    )
    // This is built exactly like settingDeviceHelp, with the same fragment, animation and args
    // values, but as a separate instance, so either can be changed without touching the other.
    val deviceHelpUpdate = Route(DeviceHelpFragment::class, slideFromRightAnim,
        DeviceHelpFragmentArgs(navigationIcon = R.drawable.toolbar_back),
    )
    val deviceHelpHowToVideos = Route(DeviceHelpHowToVideosFragment::class, slideFromRightAnim)
    val deviceHelpFaq = Route(DeviceHelpFaqFragment::class, slideFromRightAnim)
    val deviceSwitcher = Route(DeviceSwitcherFragment::class, slideFromBottomAnim)
    val settingsProduct = Route(ProductSettingFragment::class, slideFromRightAnim)
    val settingDeviceHelp = Route(DeviceHelpFragment::class, slideFromRightAnim,
        DeviceHelpFragmentArgs(navigationIcon = R.drawable.toolbar_back),
    )
    val settingsEqualizer = Route(EqualizerFragment::class, slideFromRightAnim,
        EqualizerFragmentArgs(navigationIcon = R.drawable.toolbar_back),
    )
    val settingSpeakerPlacement = Route(SpeakerPlacementFragment::class, slideFromRightAnim)
    val settingsPassthrough = Route(PassthroughFragment::class, slideFromRightAnim,
        PassthroughFragmentArgs(navigationIcon = R.drawable.toolbar_back),
    )
    // isInSetup has no default here. QuickstartFragmentArgs takes the back icon first and
    // isInSetup second, both positionally.
    fun DeviceQuickstart(isInSetup: Boolean) = Route(DeviceSetupQuickstartFragment::class, slideFromRightAnim,
        QuickstartFragmentArgs(R.drawable.toolbar_back, isInSetup),
    )
    // Each QuickStartPage gets a new Route, with the page's video and title copied into
    // YoutubeVideoArgs. The help-video vals further down instead pass a string resource as
    // videoId.
    fun DeviceSetupQuickstartVideo(page: QuickStartPage) = Route(YoutubeVideoFragment::class, slideFromRightAnim,
        YoutubeVideoArgs(videoId = page.video, title = page.title),
    )
    // This uses the same fragment and animation as DeviceSetupQuickstartVideo but is fed from a
    // HowToVideo, whose field is named videoId rather than video.
    fun DeviceHelpHowToVideo(video: HowToVideo) = Route(YoutubeVideoFragment::class, slideFromRightAnim,
        YoutubeVideoArgs(videoId = video.videoId, title = video.title),
    )
    // url and label are passed positionally to DeviceHelpArgs in that order. Both are Strings, so
    // swapping them at a call site still compiles.
    fun DeviceHelpWebView(url: String = "", label: String = "") = Route(
        DeviceHelpWebViewFragment::class, slideFromRightAnim,
        DeviceHelpArgs(url, label),
    )
    val registrationPrompt = Route(RegistrationPromptFragment::class, slideFromRightAnim)
    val reportDefect = Route(ReportDefectFragment::class, slideFromBottomAnim)
    // Unlike the wireless and manual routes, isInSetup has no default here, so every caller must
    // supply it.
    fun DeviceNetworkConnection(isInSetup: Boolean) = Route(
        NetworkConnectionFragment::class, slideFromRightAnim,
        NetworkConnectionFragmentArgs(
            isInSetup = isInSetup
        )
    )
    // This opens NetworkConnectionWirelessFragment but reuses NetworkConnectionFragmentArgs, the
    // args class of NetworkConnectionFragment, so a change to that class affects both screens.
    fun NetworkConnectionWireless(isInSetup: Boolean = false) = Route(
        NetworkConnectionWirelessFragment::class, slideFromRightAnim,
        NetworkConnectionFragmentArgs(
            isInSetup = isInSetup
        )
    )
    // isInSetup has a default but comes before the required method parameter. A caller relying on
    // the default must name the argument, as in NetworkConnectionManual(method = m); a single
    // positional argument binds to isInSetup and does not compile.
    fun NetworkConnectionManual(isInSetup: Boolean = false, method: NetworkConnectionMethod) = Route(
        NetworkConnectionManualFragment::class, slideFromRightAnim,
        NetworkConnectionManualFragmentArgs(
            isInSetup = isInSetup,
            connectionMethod = method
        )
    )
    // isInSetup has no default and is passed positionally to RegistrationFormFragmentArgs.
    fun Registration(isInSetup: Boolean) = Route(DeviceRegisterFormFragment::class, slideFromRightAnim,
        RegistrationFormFragmentArgs(isInSetup),
    )
    // videoId receives a string resource ID rather than a value from a model, so the video
    // reference itself lives in string resources. No title is passed, so the default from
    // YoutubeVideoArgs applies, and the animation is defaultAnim rather than a slide.
    val firmwareHelpVideoT5 = Route(
        YoutubeVideoFragment::class,
        defaultAnim,
        YoutubeVideoArgs(videoId = R.string.firmware_upgrade_help_video_t5_tws)
    )
    // This has the same shape as firmwareHelpVideoT5 but points at the fives software upgrade
    // string resource.
    val softwareHelpVideoFives = Route(
        YoutubeVideoFragment::class,
        defaultAnim,
        YoutubeVideoArgs(videoId = R.string.software_upgrade_help_video_fives)
    )
    // All eleven fives entries from here to fivesSetupQuickStartInfo slide in from the right and
    // carry no args. fivesSetupQuickStart and fivesSetupQuickStartInfo open the QuickCheck
    // fragments, not DeviceSetupQuickstartFragment.
    val fivesAutoPower = Route(AutoPowerFragment::class, slideFromRightAnim)
    val fivesNightMode = Route(NightModeFragment::class, slideFromRightAnim)
    val fivesSetupEQ = Route(SetupEQFragment::class, slideFromRightAnim)
    val fivesVirtualRemoteEQ = Route(VirtualRemoteEQFragment::class, slideFromRightAnim)
    val fivesTVConnection = Route(TVConnectionFragment::class, slideFromRightAnim)
    val fivesSetupSubwoofer = Route(SetupSubwooferFragment::class, slideFromRightAnim)
    val fivesSetupDynamicBass = Route(DynamicBassFragment::class, slideFromRightAnim)
    val fivesSetupRoomLocation = Route(RoomLocationFragment::class, slideFromRightAnim)
    val fivesSetupBluetoothCheck = Route(BluetoothCheckFragment::class, slideFromRightAnim)
    val fivesSetupQuickStart = Route(QuickCheckFragment::class, slideFromRightAnim)
    val fivesSetupQuickStartInfo = Route(QuickCheckInfoFragment::class, slideFromRightAnim)
    // MusicStreamPrompt and Spotify take no parameters but are functions, so each call builds a
    // new Route, whereas a val is one shared instance.
    fun MusicStreamPrompt() = Route(MusicStreamingPromptFragment::class, slideFromRightAnim)
    fun Spotify() = Route(SpotifyFragment::class, slideFromRightAnim)
    // url takes a raw resource ID and goes into UrlScreenArgs.url. PrivacyTermsAcceptanceDetail
    // fills the same field with a string resource, so that field receives both kinds of ID.
    fun SpotifyHelp(@RawRes url: Int, @StringRes title: Int) =
        Route(UrlScreenFragment::class, slideFromRightAnim, UrlScreenArgs(
            navigationIcon = R.drawable.toolbar_back,
            title = title,
            url = url,
        ))
    // isInSetup defaults to false, so AmazonAlexa() and AmazonAlexa(false) build the same args.
    fun AmazonAlexa(isInSetup: Boolean = false) = Route(
        AmazonAlexaFragment::class, slideFromRightAnim,
        AmazonAlexaFragmentArgs(isInSetup = isInSetup)
    )
    // Both flags are required and both are Booleans, so naming them at call sites keeps them from
    // being swapped without a compile error.
    fun AmazonAlexaThingsToTry(isInSetup: Boolean, isPresentedFromSuccessfulConnection: Boolean) =
        Route(
            AmazonAlexaThingsToTryFragment::class, slideFromRightAnim,
            AmazonAlexaThingsToTryFragmentArgs(
                isInSetup = isInSetup,
                isPresentedFromSuccessfulConnection = isPresentedFromSuccessfulConnection)
        )
    // The body is identical to SpotifyHelp: back icon, slide from the right, a raw resource url
    // and a string title.
    fun AmazonAlexaHelp(@RawRes url: Int, @StringRes title: Int) =
        Route(UrlScreenFragment::class, slideFromRightAnim, UrlScreenArgs(
            navigationIcon = R.drawable.toolbar_back,
            title = title,
            url = url,
        ))
    // DeviceFirmware, DeviceFirmwareFives and DeviceFirmwareOneThree each open a different
    // fragment with its own args class, and each passes only isInSetup positionally.
    // DeviceFirmwareTW further down shares this entry's fragment and args class.
    fun DeviceFirmware(isInSetup: Boolean) = Route(DeviceFirmwareFragment::class, slideFromRightAnim,
        DeviceFirmwareFragmentArgs(isInSetup),
    )
    fun DeviceFirmwareFives(isInSetup: Boolean) = Route(DeviceFirmwareFragmentFives::class, slideFromRightAnim,
        DeviceFirmwareFragmentFivesArgs(isInSetup),
    )
    fun DeviceFirmwareOneThree(isInSetup: Boolean) = Route(DeviceFirmwareFragmentOneThree::class, slideFromRightAnim,
        DeviceFirmwareFragmentOneThreeArgs(isInSetup),
    )
    // deviceSupport slides in from the right, while supportMenu slides up from the bottom, and
    // they open different fragments.
    val deviceSupport = Route(DeviceSupportMenuFragment::class, slideFromRightAnim)
    val supportMenu = Route(MainSupportMenuFragment::class, slideFromBottomAnim)
    // Both oneThree entries open fragments from the devicesetupfives package, despite their
    // prefix.
    val oneThreeBTrackDetails = Route(TrackDetailsFragment::class, slideFromRightAnim)
    val oneThreeBroadcastMode = Route(BroadcastModeFragment::class, slideFromRightAnim)
    val deviceCallSupport = Route(DeviceCallSupportMenuFragment::class, slideFromRightAnim)
    val deviceCallSupportHelp = Route(DeviceCallSupportHelpFragment::class, slideFromRightAnim)
    /**
     * This is the same fragment and args type as DeviceFirmware. The only difference is isTrueWireless =
     * true, so both routes must stay in step if DeviceFirmwareFragmentArgs changes.
     */
    fun DeviceFirmwareTW(isInSetup: Boolean) = Route(DeviceFirmwareFragment::class, slideFromRightAnim,
        DeviceFirmwareFragmentArgs(isInSetup, isTrueWireless = true),
    )
    /**
     * This val and the RenteniaAnc function below share one name. Routes.RenteniaAnc is this
     * argument-less route sliding from the bottom, while Routes.RenteniaAnc() builds a route with
     * RenteniaAncFragmentArgs that slides from the right. Dropping the parentheses at a call site
     * silently switches both the animation and the arguments.
     */
    val renteniaAnc = Route(RenteniaAncFragment::class, slideFromBottomAnim)
    fun RenteniaAnc(isInSetup: Boolean = false) = Route(
        RenteniaAncFragment::class, slideFromRightAnim,
        RenteniaAncFragmentArgs(
            isInSetup = isInSetup
        )
    )
    /**
     * Same pattern as RenteniaAnc: the val slides from the bottom with no args, and
     * DeviceInteractions() slides from the right carrying isInSetup.
     */
    val deviceInteractions = Route(DeviceInteractionsFragment::class, slideFromBottomAnim)
    fun DeviceInteractions(isInSetup: Boolean = false) = Route(
        DeviceInteractionsFragment::class, slideFromRightAnim,
        DeviceInteractionArgs(
            isInSetup = isInSetup
        )
    )
    // Unlike the renteniaAnc and deviceInteractions pairs, calibration and Calibration() both
    // slide from the right, so the only difference between them is the attached
    // CalibrationFragmentArgs.
    val calibration = Route(CalibrationFragment::class, slideFromRightAnim)
    fun Calibration(isInSetup: Boolean = false) = Route(
        CalibrationFragment::class, slideFromRightAnim,
        CalibrationFragmentArgs(
            isInSetup = isInSetup
        )
    )
    val interactionSetupInstruction = Route(DeviceInteractionInstructionFragment::class, slideFromRightAnim)
    val ancSetupInstructions = Route(DeviceAncInstructionFragment::class, slideFromRightAnim)
    /**
     * The HotKeyType value is passed through as hotKeyType.
     */
    fun DeviceInteractionsHotKeys(hotKeysArgs: HotKeyType) = Route(
        DeviceInteractionHotKeysFragment::class, slideFromRightAnim,
        DeviceInteractionHotKeysArgs(
            hotKeyType = hotKeysArgs
        )
    )
    // This is the bottom-sliding, args-less counterpart of DiracHdSound(), which slides in from
    // the right and carries args.
    val diracHdSound = Route(DiracHdSoundFragment::class, slideFromBottomAnim)
    /**
     * The isFromMoreSettings flag is written into the args' isEnabled field, where the sibling
     * routes write isInSetup.
     */
    fun DiracHdSound(isFromMoreSettings: Boolean = false) = Route(
        DiracHdSoundFragment::class, slideFromRightAnim,
        DiracHdSoundFragmentArgs(
            isEnabled = isFromMoreSettings
        )
    )
    /**
     * The val and RenteniaSidekicks() share the animation and differ only in whether isInSetup
     * args are attached.
     */
    val renteniaSidekicks = Route(RenteniaSidekicksFragment::class, slideFromRightAnim)
    fun RenteniaSidekicks(isInSetup: Boolean = false) = Route(RenteniaSidekicksFragment::class, slideFromRightAnim,
        RenteniaSidekicksFragmentArgs(
            isInSetup = isInSetup
        ),
    )
    val diracIntroduction = Route(DiracIntroFragment::class, slideFromRightAnim)
    val renteniaIntroduction = Route(RenteniaIntroFragment::class, slideFromRightAnim)
    val adjustSound = Route(AdjustSoundFragment::class, slideFromBottomAnim)
    val renteniaMoves = Route(RenteniaMovesFragment::class, slideFromRightAnim)
    val deviceInput = Route(DeviceInputFragment::class, slideFromBottomAnim)
    // deviceEq and deviceEqUpdate follow the same split as the help and equalizer pairs: close
    // icon with a bottom slide, or back icon with a right slide.
    val deviceEq = Route(DeviceEqFragment::class, slideFromBottomAnim,
        DeviceEqFragmentArgs(navigationIcon = R.drawable.toolbar_close),
    )
    val deviceEqUpdate = Route(DeviceEqFragment::class, slideFromRightAnim,
        DeviceEqFragmentArgs(navigationIcon = R.drawable.toolbar_back),
    )
    val deviceSubwoofer = Route(DeviceSubwooferFragment::class, slideFromRightAnim)
    // Every entry from here to the end slides up from the bottom, and only cinema600Eq carries
    // args.
    val cinemaDeviceInput = Route(CinemaDeviceInputFragment::class, slideFromBottomAnim)
    val channelLevelsInput = Route(ChannelLevelsFragment::class, slideFromBottomAnim)
    val cinemaVirtualRemote = Route(CinemaVirtualRemoteFragment::class, slideFromBottomAnim)
    val cinemaGoogleCast = Route(GoogleCastFragment::class, slideFromBottomAnim)
    val displayLEDBrightness = Route(DisplayLEDBrightnessFragment::class, slideFromBottomAnim)
    val cinema600VirtualRemote = Route(Cinema600VirtualRemoteFragment::class, slideFromBottomAnim)
    // This opens Cinema600EqFragment but with DeviceEqFragmentArgs, the args class of
    // DeviceEqFragment, so a change to that class affects deviceEq, deviceEqUpdate and this route.
    val cinema600Eq = Route(Cinema600EqFragment::class, slideFromBottomAnim,
        DeviceEqFragmentArgs(navigationIcon = R.drawable.toolbar_close),
    )
    val cinemaAirPlay = Route(AirPlayFragment::class, slideFromBottomAnim)
}
