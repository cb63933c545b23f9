/*
 * Enumerates three channel values, TUNNEL, AT and SPP, with no extra state.
 */
package com.rentenia.sdk.android.requestor

enum class AtChannel{TUNNEL, AT, SPP}
