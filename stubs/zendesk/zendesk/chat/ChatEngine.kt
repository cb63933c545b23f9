// Stand-in for zendesk.chat.ChatEngine (the Zendesk chat SDK, not served): names the live-chat
// engine handed to the stand-in messaging screen.
package zendesk.chat

import zendesk.messaging.Engine

class ChatEngine private constructor() : Engine {
    override val name = "Chat"

    companion object {
        @JvmStatic
        fun engine(): Engine = ChatEngine()
    }
}
