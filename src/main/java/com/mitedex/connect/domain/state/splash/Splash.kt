/*
 * Splash state: whether startup may proceed, whether an update is required, and the store link.
 */
package com.mitedex.connect.domain.state.splash

import com.milania.oskit.domain.store.OSStateType

data class Splash(
  val requirementsMetToProceed: Boolean = false,
  val showVersionUpdateRequired: Boolean = false,
  val appStoreLink: String? = null,
) : OSStateType
