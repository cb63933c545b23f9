/*
 * Marker type narrowing rekotlin actions to those this store layer accepts.
 */
package com.milania.oskit.domain.store

import org.rekotlin.Action

interface OSAction : Action
