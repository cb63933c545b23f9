// Stand-in for zendesk.answerbot.AnswerBotEngine (the Zendesk Answer Bot SDK, not served): names
// the answer-bot engine handed to the stand-in messaging screen.
package zendesk.answerbot

import zendesk.messaging.Engine

class AnswerBotEngine private constructor() : Engine {
    override val name = "Answer Bot"

    companion object {
        @JvmStatic
        fun engine(): Engine = AnswerBotEngine()
    }
}
