/*
 * Drives the device setup flow. It reacts to relay state, dispatches setup actions, and picks each
 * next screen through the coordinator from the step just finished plus the product's template and
 * features. onNewState pushes every state into localStateSubject. When firmware reaches Loaded, it
 * marks it Done, flags any forced update and advances from CONNECTION. navigateToNextStep is the
 * central routing table. setupCompleteClicked listens on localStateSubject before dispatching
 * AddUserDevice, then goes home once that device becomes current.
 */
package com.mitedex.connect.ui.devicesetup

import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.DeviceRoutingType
import com.mitedex.connect.domain.models.MitedexDeviceFeatureType
import com.mitedex.connect.domain.models.MitedexDeviceModelVariant
import com.mitedex.connect.domain.models.MitedexProduct
import com.mitedex.connect.domain.models.QuickStartPage
import com.mitedex.connect.domain.models.deviceTemplates.t5ANCTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.device.DeviceActions
import com.mitedex.connect.domain.state.deviceRegistration.DeviceRegistrationActions
import com.mitedex.connect.domain.state.devicesetup.DeviceSetupActions
import com.mitedex.connect.domain.state.devicesetup.FirmwareVersionState
import com.mitedex.connect.domain.state.devicesetup.MusicStreamingPromptStatus
import com.mitedex.connect.domain.state.devicesetup.SetupConnectionState
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.MitedexTelemetry
import com.milania.oskit.presentation.base.StateViewModel
import com.milania.oskit.presentation.coordinator.OSRoutes
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.inject

class DeviceSetupViewModel(
  relay: AppStateRelay,
  private val mitedexTelemetry: MitedexTelemetry
) : StateViewModel<AppState>(relay) {
  /**
   * A PublishSubject keeps no past values, so only subscribers attached before a state is pushed
   * will receive it.
   */
  private val localStateSubject = PublishSubject.create<AppState>()
  /**
   * Holds the subscriptions made in setupCompleteClicked; clearing them in onCleared stops a
   * pending wait from navigating after the view model is gone.
   */
  private val disposables = CompositeDisposable()

  // Resolved once at construction through a throwaway Koin component
  private val appPreferences: AppPreferencesRepository = object : KoinComponent {
    val value: AppPreferencesRepository by inject()
  }.value

  fun trackView(viewName: String) {
    // The product under setup may be null here, for example before a device is chosen.
    mitedexTelemetry.trackViewEvent(viewName, relay.state.setup.productUnderSetup)
  }

  override fun onCleared() {
    super.onCleared()
    disposables.clear()
  }

  /**
   * Only a Loaded firmware state triggers work; every other state is just forwarded to
   * localStateSubject.
   */
  override fun onNewState(state: AppState) {
    val newSetupState = state.setup

    localStateSubject.onNext(state)

    when (val firmwareVersionLoadState = newSetupState.firmwareLoadState) {
      is FirmwareVersionState.Loaded -> {
        // Moves the firmware state on from Loaded, so once the reducer applies it, later states do
        // not re-enter this branch and navigate again.
        dispatch(DeviceSetupActions.FirmwareVersionStateChanged(FirmwareVersionState.Done))

        if (firmwareVersionLoadState.forceUpdate) {
          dispatch(DeviceSetupActions.HasForcedUpdate)
        }

        // Navigation happens after both dispatches, so the forced-update flag is already requested
        // before the next screen starts.
        navigateToNextStep(SetupStep.CONNECTION)
      }
      else -> {}
    }
  }

  /**
   * The add-product flow starts by searching. Otherwise the flow connects only when a product is
   * already set, and with no product nothing is dispatched.
   */
  fun initialize() {
    if (relay.state.setup.routingType == DeviceRoutingType.FROM_ADD_PRODUCT_SETUP) {
      dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Searching))
    } else {
      if (relay.state.setup.productUnderSetup != null) {
        dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Connecting))
      }
    }
  }

  fun navigateToNextStep(from: SetupStep) {
    // Without a product under setup no step navigates anywhere.
    val device = relay.state.setup.productUnderSetup ?: return

    // Within each step the when branches are checked in order, so template matches beat features.
    // For example, a device with both RENTENIA_INTERACTIONS and RENTENIA_ANC goes to interaction
    // instructions first and reaches ANC later through INTERACTION_PROMPT.
    when(from) {
      SetupStep.NETWORK_CONNECTION -> {
        if (hasMusicStreamFeature(device)) {
          coordinator.navigate(Routes.MusicStreamPrompt())
        } else {
          coordinator.navigate(Routes.DeviceName(true))
        }
      }
      SetupStep.MUSIC_STREAMING_PROMPT -> {
        coordinator.navigate(Routes.DeviceName(true))
      }
      SetupStep.CONNECTION -> {
        when {
          // Move directly to registration for just TW
          device.template == t5TrueWirelessDeviceTemplate -> {
            coordinator.navigate(Routes.registrationPrompt)
          }

          // Follow up with variants selection, unless the list has exactly one
          productHasVariants() -> {
            coordinator.navigate(Routes.deviceVariantSelection)
          }

          else -> {
            when {
              device.hasFeature(MitedexDeviceFeatureType.RENTENIA_INTERACTIONS) -> {
                coordinator.navigate(Routes.interactionSetupInstruction)
              }
              device.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC) -> {
                coordinator.navigate(Routes.ancSetupInstructions)
              }
              device.hasFeature(MitedexDeviceFeatureType.NETWORK_CONNECTION) -> {
                coordinator.navigate(Routes.DeviceNetworkConnection(true))
              }
              hasMusicStreamFeature(device) -> {
                coordinator.navigate(Routes.MusicStreamPrompt())
              }
              else -> {
                coordinator.navigate(Routes.DeviceName(true))
              }
            }
          }
        }
      }
      // Same order as the tail of CONNECTION, except the T5 ANC template skips feature screens and
      // goes straight to naming.
      SetupStep.VARIANT_SELECTION  -> {
        when {
          device.template == t5TrueWirelessDeviceTemplate -> {
            coordinator.navigate(Routes.registrationPrompt)
          }
          device.template == t5ANCTrueWirelessDeviceTemplate -> {
            coordinator.navigate(Routes.DeviceName(true))
          }

          else -> {
            when {
              device.hasFeature(MitedexDeviceFeatureType.RENTENIA_INTERACTIONS) -> {
                coordinator.navigate(Routes.interactionSetupInstruction)
              }
              device.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC) -> {
                coordinator.navigate(Routes.ancSetupInstructions)
              }
              device.hasFeature(MitedexDeviceFeatureType.NETWORK_CONNECTION) -> {
                coordinator.navigate(Routes.DeviceNetworkConnection(true))
              }
              hasMusicStreamFeature(device) -> {
                coordinator.navigate(Routes.MusicStreamPrompt())
              }
              else -> {
                coordinator.navigate(Routes.DeviceName(true))
              }
            }
          }
        }
      }
      SetupStep.DIRAC_INTRO -> {
        coordinator.navigate(Routes.DiracHdSound(true))
      }
      SetupStep.INTERACTIONS_INSTRUCTIONS -> {
        coordinator.navigate(Routes.Calibration(true))
      }
      SetupStep.INTERACTION_PROMPT -> {
        // Chains the feature screens: after interactions, an ANC-capable device still gets its ANC
        // instructions.
        if (device.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC)) {
          coordinator.navigate(Routes.ancSetupInstructions)
        } else {
          coordinator.navigate(Routes.DeviceName(true))
        }
      }
      SetupStep.ANC_INSTRUCTIONS -> {
        coordinator.navigate(Routes.RenteniaAnc(true))
      }
      SetupStep.ANC_PROMPT -> {
        when {
          device.template == t5ANCTrueWirelessDeviceTemplate -> {
            when {
              // Devices that require registration go straight to the form, which also resets
              // registration state; others get the optional prompt.
              device.hasRequiredRegistration() -> navigateToRegistrationForm()
              else -> coordinator.navigate(Routes.registrationPrompt)
            }
          }
          else -> {
            coordinator.navigate(Routes.DeviceName(true))
          }
        }
      }
      SetupStep.DFU -> {
        // Only the T5 TW template moves on after DFU; other templates stay on the current screen.
        when {
          device.template == t5TrueWirelessDeviceTemplate -> {
            coordinator.navigate(Routes.DeviceName(true))
          }
          else -> {}
        }
      }
      SetupStep.DIRAC_DEMO -> {
        when {
          device.hasFeature(MitedexDeviceFeatureType.RENTENIA_INTERACTIONS) -> {
            coordinator.navigate(Routes.renteniaIntroduction)
          }

          else -> {
            coordinator.navigate(Routes.registrationPrompt)
          }
        }
        }
      SetupStep.RENTENIA_PROMPT -> {
        when {
          device.hasRequiredRegistration() -> navigateToRegistrationForm()
          else -> coordinator.navigate(Routes.registrationPrompt)
        }
      }
      SetupStep.NAME_SELECTION -> {
        // Example: a theFives device whose firmware check fails goes to the registration prompt,
        // while other devices in those two families always go to quick start info. Devices
        // requiring registration are routed before this family check.
        when {
          device.template == t5TrueWirelessDeviceTemplate -> {
            coordinator.navigate(Routes.deviceSetupComplete)
          }
          device.template == t5ANCTrueWirelessDeviceTemplate -> {
            if (device.hasFeature(MitedexDeviceFeatureType.DIRAC_HD_SOUND)) {
              coordinator.navigate(Routes.diracIntroduction)
            } else {
              coordinator.navigate(Routes.registrationPrompt)
            }
          }
          device.hasRequiredRegistration() -> navigateToRegistrationForm()
          else -> {
            when (Constants.isCurrentDeviceTheFivesSevensNines(device) ||
                Constants.isCurrentDeviceOneThreeNashVilleAustin(device)) {
              true -> {
                when {
                  device.template == theFivesDeviceTemplate -> {
                    // A new CinemaStreamUtil is created for each check.
                    if (CinemaStreamUtil().checkFivesFirmwareVersions()) {
                      coordinator.navigate(Routes.fivesSetupQuickStartInfo)
                    } else {
                      coordinator.navigate(Routes.registrationPrompt)
                    }
                  }

                  else -> {
                    coordinator.navigate(Routes.fivesSetupQuickStartInfo)
                  }
                }
              }
              false -> coordinator.navigate(Routes.registrationPrompt)
            }
          }
        }
      }
      SetupStep.REGISTRATION_PROMPT -> {
        coordinator.navigate(Routes.deviceSetupComplete)
      }
      SetupStep.RENTENIA_INTRO -> {
        when {
          device.hasFeature(MitedexDeviceFeatureType.RENTENIA_ANC) -> {
            coordinator.navigate(Routes.RenteniaSidekicks(true))
          }

          else -> {
            coordinator.navigate(Routes.registrationPrompt)
          }
          }
      }
      SetupStep.REGISTRATION ->  {
        // With NAME_SELECTION routing T5 TW to setup complete, this gives that template the order
        // registration, optional firmware update, name, then complete.
        when {
          device.template == t5TrueWirelessDeviceTemplate -> {
            if (relay.state.setup.forceUpdate) {
              coordinator.navigate(Routes.DeviceFirmwareTW(true))
            } else {
              coordinator.navigate(Routes.DeviceName(true))
            }
          }

          else -> coordinator.navigate(Routes.deviceSetupComplete)
        }
      }
    }
  }

  /**
   * The music-stream check tests only the AMAZON_ALEXA feature.
   */
  private fun hasMusicStreamFeature(device: MitedexProduct): Boolean{
    return device.hasFeature(MitedexDeviceFeatureType.AMAZON_ALEXA)
  }

  private fun productHasVariants(): Boolean {
    val productVariants = relay.state.setup.productUnderSetup?.template?.modelVariants
    if ((productVariants?.size ?: 0) == 1) {
      // The size check just above guarantees index 0 exists.
      dispatch(DeviceSetupActions.ProductModelVariantChange(productVariants?.get(0)!!))
      return false
    }
    return true
  }

  private fun navigateToRegistrationForm() {
    // Navigates first and then clears registration state, so the form's view model sees the reset
    // state through the relay.
    coordinator.navigate(Routes.Registration(true))
    dispatch(DeviceRegistrationActions.Reset)
  }

  fun back() {
    coordinator.up()
  }

  fun connectToDeviceFromAddProduct() {
    coordinator.navigate(Routes.deviceSetupConnection)
  }

  fun cancelSetup() {
    // This check reads the state of a newly constructed AppStateRelay, not the injected relay. Any
    // exception from clearing the product is printed, and the reset below still runs.
    if (AppStateRelay().state.setup.productUnderSetup != null) {
      try {
        dispatch(DeviceSetupActions.MitedexProductChange(null))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    dispatch(DeviceSetupActions.Reset)

    // Users who already own devices return home; otherwise the flow falls back to the welcome
    // screen.
    when {
      relay.state.devices.userDevices.isNotEmpty() -> {
        coordinator.back(Routes.home)
      }
      else -> coordinator.back(Routes.welcome)
    }
  }


  fun navigateToQuickStart() {
    coordinator.navigate(Routes.DeviceQuickstart(true))
  }

  fun navigateToSetupFromDeviceChooser(device: MitedexProduct) {
    // Records the manual add and sets the routing type, so a later initialize() dispatches
    // Searching instead of Connecting.
    appPreferences.addedDeviceManually = true
    dispatch(DeviceSetupActions.DeviceRoutingTypeChanged(DeviceRoutingType.FROM_ADD_PRODUCT_SETUP))
    dispatch(DeviceSetupActions.MitedexProductChange(device))

    coordinator.navigate(Routes.deviceSetupPairingHelpFromChooser)
  }

  fun resetScanState() {
    dispatch(DeviceSetupActions.ResetScanState)
  }


  fun setupCompleteClicked() {
    // Captures the device in a local value, so the Reset dispatched below cannot change the serial
    // number being matched.
    val device = relay.state.setup.productUnderSetup ?: return


    // Go home once the added device has become the current device
    disposables.add(
      localStateSubject.takeUntil { state ->
        state.devices.currentDevice?.serialNumber == device.serialNumber
      }.doOnComplete {
        coordinator.navigate(
          Routes.home,
          OSRoutes.top,
          true
        )
      }.subscribe()
    )

    // The reset follows the add, so the setup state is cleared only after the device is handed to
    // the devices state.
    dispatch(DeviceActions.AddUserDevice(device))
    dispatch(DeviceSetupActions.Reset)
  }

  fun productModelVariantChanged(variant: MitedexDeviceModelVariant) {
    dispatch(DeviceSetupActions.ProductModelVariantChange(variant))
  }

  fun quickStartVideoButtonClicked(page: QuickStartPage) {
    coordinator.navigate(Routes.DeviceSetupQuickstartVideo(page))
  }

  fun onAmazonAlexaButtonClicked() {
    coordinator.navigate(Routes.AmazonAlexa(true))
  }

  fun registrationPromptNextButtonClicked() {
    coordinator.navigate(Routes.Registration(true))
  }

  fun onMusicStreamPromptScreenPresented() {
    // Marks the prompt as loading as soon as the screen is shown.
    this.dispatch(DeviceSetupActions.MusicStreamPromptStatusChanged(MusicStreamingPromptStatus.Loading))
  }

  fun setConnectionStateIdle() {
    // Returns the connection state to Idle, out of Searching or Connecting.
    dispatch(DeviceSetupActions.ConnectionStateChanged(SetupConnectionState.Idle))
  }
}
