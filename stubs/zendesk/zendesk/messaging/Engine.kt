// Stand-in for zendesk.messaging.Engine (the Zendesk messaging SDK, not served).
package zendesk.messaging

interface Engine {
    val name: String
}
