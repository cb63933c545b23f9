/*
 * Marker type that every state held by OSStore must implement.
 */
package com.milania.oskit.domain.store

import org.rekotlin.StateType

interface OSStateType: StateType
