package com.mitedex.connect.domain.state

/**
 * Requests for the connected soundbar that go to it directly rather than through the store.
 */
sealed class AppStateIntent {
    sealed class Network : AppStateIntent() {
        object AirplayReprovisionReqIntent : Network()
    }

    sealed class Audio : AppStateIntent() {
        /**
         * An empty password removes the AirPlay password.
         */
        data class SetAirPlayPassword(val password: String) : Audio()
    }
}
