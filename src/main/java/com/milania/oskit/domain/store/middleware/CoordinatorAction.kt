/*
 * Marks actions that ActionCoordinator's middleware hands to listeners instead of passing on.
 */
package com.milania.oskit.domain.store.middleware

import com.milania.oskit.domain.store.OSAction

interface CoordinatorAction : OSAction
