/*
 * Declares the app preferences contract as a repository type, adding no members beyond
 * AppPreferences.
 */
package com.mitedex.connect.domain.repositories

import com.mitedex.connect.domain.models.AppPreferences

interface AppPreferencesRepository : AppPreferences
