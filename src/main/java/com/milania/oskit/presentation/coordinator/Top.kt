package com.milania.oskit.presentation.coordinator

import androidx.fragment.app.Fragment

/**
 * Empty fragment with no members, visible to the kit only.
 */
internal class Top : Fragment()
