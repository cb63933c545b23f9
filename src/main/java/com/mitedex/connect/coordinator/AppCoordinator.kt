/*
 * Builds the root coordinator tree, which holds one privacy-terms coordinator with its acceptance
 * and detail routes.
 */
package com.mitedex.connect.coordinator

import com.milania.oskit.presentation.coordinator.Coordinator

class AppCoordinator: Coordinator(
    PrivacyTermsAcceptanceCoordinator(Routes.privacyTermsAcceptance, Routes.PrivacyTermsAcceptanceDetail()),
)
