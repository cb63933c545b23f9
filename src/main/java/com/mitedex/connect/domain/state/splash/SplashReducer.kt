/*
 * Gates the splash screen on a version check in two steps. splashEffectsReducer turns
 * GetVersionRequirements into an effect that checks connectivity and the required version. That
 * effect then dispatches one of the two result actions, and splashReducer folds the result into
 * Splash state. No other action changes state or starts an effect.
 */
@file:JvmName("SplashKt")

package com.mitedex.connect.domain.state.splash

import com.mitedex.connect.domain.services.ConnectionCheckService
import com.mitedex.connect.domain.services.VersionCheckService
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.utils.SemVer
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect
import com.milania.oskit.domain.store.middleware.effectReducer.runEffect
import com.milania.oskit.utils.Outcome

import org.koin.core.KoinComponent
import org.koin.core.inject

internal fun splashReducer(action: OSAction, state: Splash): Splash {
  var newState = state

  // Any other action falls through, and the state is returned unchanged.
  when (action) {
    is SplashActions.ShowVersionUpdateRequired -> {
      newState = newState.copy(
        showVersionUpdateRequired = true,
        appStoreLink = action.playStoreLink,
      )
    }
    is SplashActions.SetVersionRequirementMet -> {
      // Clears an earlier update prompt but leaves appStoreLink as it was.
      newState = newState.copy(
        requirementsMetToProceed = true,
        showVersionUpdateRequired = false,
      )
    }
  }

  return newState
}

internal fun splashEffectsReducer(action: OSAction, state: AppState): Effect {
  return when (action) {
    is SplashActions.GetVersionRequirements -> handleGetVersionRequirements()
    else -> EOE
  }
}

private fun handleGetVersionRequirements() = runEffect {
  // Services come from Koin through throwaway KoinComponent objects, because this top-level
  // function is not one itself.
  val versionCheckService = object : KoinComponent {
    val value: VersionCheckService by inject()
  }.value
  val networkConnectionService = object : KoinComponent {
    val value: ConnectionCheckService by inject()
  }.value

  // Without a network connection the version check is skipped
  if (!networkConnectionService.hasNetworkConnection()) {
    return@runEffect dispatchEffect(SplashActions.SetVersionRequirementMet)
  }

  // A failed check lets startup proceed. A null requirement dispatches nothing, so
  // requirementsMetToProceed stays false.
  when(val outcome = versionCheckService.checkVersionRequirement()) {
    is Outcome.Error -> dispatchEffect(SplashActions.SetVersionRequirementMet)
    is Outcome.Ok -> {
      val versionRequirement = outcome.value
      if (versionRequirement != null) {
        // The running version is fixed in code. Given SemVer ordering, a required 1.21.0 shows the
        // prompt and a required 1.20.0 passes.
        val runningVersion = SemVer.fromString("1.20.0")
        val requiredVersion = SemVer.fromString(versionRequirement.LastEvaluatedKey.version)

        when {
          runningVersion >= requiredVersion -> dispatchEffect(SplashActions.SetVersionRequirementMet)
          else -> dispatchEffect(SplashActions.ShowVersionUpdateRequired(versionRequirement.LastEvaluatedKey.storeurl))
        }
      } else EOE
    }
  }
}
