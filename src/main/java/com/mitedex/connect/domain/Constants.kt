package com.mitedex.connect.domain

const val MITEDEX_ID = 2042
const val RENTENIA_ID = 577

/**
 * Model numbers are Strings, so compare them as text, not as numbers.
 */
const val NASHVILLE_MODEL_NUMBER = "1072056"
const val AUSTIN_MODEL_NUMBER = "1073098"
const val DETROIT_MODEL_NUMBER = "1073097"
