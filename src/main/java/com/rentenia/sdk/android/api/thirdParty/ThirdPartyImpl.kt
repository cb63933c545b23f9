/*
 * Groups the Dirac, latency and Mimi implementations behind one ThirdParty object. Each is built
 * lazily on first access, and the same instance is returned afterwards.
 */
package com.rentenia.sdk.android.api.thirdParty

import com.rentenia.sdk.android.api.exposed.interfaces.Dirac
import com.rentenia.sdk.android.api.exposed.interfaces.Latency
import com.rentenia.sdk.android.api.exposed.interfaces.Mimi
import com.rentenia.sdk.android.api.exposed.interfaces.ThirdParty

class ThirdPartyImpl : ThirdParty {

    override val dirac: Dirac by lazy { DiracImpl() }

    override val latency: Latency by lazy { LatencyImpl() }

    override val mimi: Mimi by lazy { MimiImpl() }
}
