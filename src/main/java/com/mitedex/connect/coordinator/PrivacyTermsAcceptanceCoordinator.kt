/*
 * Declares a coordinator subtype that passes its nodes straight to the Coordinator base
 * constructor and also serves as the subCoordinator key in Routes.
 */
package com.mitedex.connect.coordinator

import com.milania.oskit.presentation.coordinator.Coordinator
import com.milania.oskit.presentation.coordinator.CoordinatorNode

class PrivacyTermsAcceptanceCoordinator(vararg tree: CoordinatorNode): Coordinator(*tree)
