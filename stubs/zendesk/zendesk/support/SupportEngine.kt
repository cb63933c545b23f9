// Stand-in for zendesk.support.SupportEngine (the Zendesk support SDK, not served): names the
// support-request engine handed to the stand-in messaging screen.
package zendesk.support

import zendesk.messaging.Engine

class SupportEngine private constructor() : Engine {
    override val name = "Support"

    companion object {
        @JvmStatic
        fun engine(): Engine = SupportEngine()
    }
}
