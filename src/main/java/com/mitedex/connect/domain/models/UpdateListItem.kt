/*
 * Couples a product with its update kind and an optional new firmware file.
 */
package com.mitedex.connect.domain.models

import com.mitedex.connect.domain.repositories.NewFirmware

/**
 * isCurrent defaults to false, while updateFile may be null but has no default, so every caller
 * must pass it.
 */
data class UpdateListItem (val updateType: UpdateType, val updateCandidate: MitedexProduct, val isCurrent: Boolean = false, val updateFile: NewFirmware?)
