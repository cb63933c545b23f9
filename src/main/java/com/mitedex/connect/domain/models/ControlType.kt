/*
 * Two categories, matching the MEDIA and TELEPHONY suffixes in ControlIndex.
 */
package com.mitedex.connect.domain.models

enum class ControlType { MEDIA, TELEPHONY }
