/*
 * Actions for the splash flow: GetVersionRequirements starts the check, and the other two carry
 * its result to splashReducer.
 */
package com.mitedex.connect.domain.state.splash

import com.milania.oskit.domain.store.OSAction

sealed class SplashActions {
  data class ShowVersionUpdateRequired(val playStoreLink: String) : OSAction
  object SetVersionRequirementMet : OSAction
  object GetVersionRequirements : OSAction
}
