package com.milania.oskit.presentation.coordinator

import androidx.fragment.app.Fragment

/**
 * Empty fragment, private to this file, with no members.
 */
private class Top : Fragment()
