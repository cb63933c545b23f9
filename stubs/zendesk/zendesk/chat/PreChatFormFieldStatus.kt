// Stand-in for zendesk.chat.PreChatFormFieldStatus (the Zendesk chat SDK, not served).
package zendesk.chat

enum class PreChatFormFieldStatus {
    REQUIRED, OPTIONAL, HIDDEN
}
