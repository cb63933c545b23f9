package com.mitedex.connect.util

import java.util.Locale

/**
 * Country names offered by the registration form's country dropdown, in English and sorted.
 */
val listOfCountries: List<String> = Locale.getISOCountries()
    .map { Locale("", it).getDisplayCountry(Locale.ENGLISH) }
    .sorted()
