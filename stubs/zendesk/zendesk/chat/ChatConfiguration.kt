// Stand-in for zendesk.chat.ChatConfiguration (the Zendesk chat SDK, not served): holds the
// pre-chat form settings the app builds; the stand-in chat screen shows no form.
package zendesk.chat

class ChatConfiguration private constructor(
    val preChatFormEnabled: Boolean,
    val nameFieldStatus: PreChatFormFieldStatus,
    val emailFieldStatus: PreChatFormFieldStatus,
    val phoneFieldStatus: PreChatFormFieldStatus,
    val departmentFieldStatus: PreChatFormFieldStatus,
    val agentAvailabilityEnabled: Boolean
) {
    /**
     * This stub builder offers only pre-chat form and agent-availability settings, while the
     * Zendesk builder also has options such as withOfflineFormEnabled and withTranscriptEnabled.
     */
    class Builder {
        private var preChatFormEnabled = true
        private var name = PreChatFormFieldStatus.OPTIONAL
        private var email = PreChatFormFieldStatus.OPTIONAL
        private var phone = PreChatFormFieldStatus.OPTIONAL
        private var department = PreChatFormFieldStatus.OPTIONAL
        private var agentAvailabilityEnabled = true

        fun withPreChatFormEnabled(enabled: Boolean) = apply { preChatFormEnabled = enabled }
        fun withNameFieldStatus(status: PreChatFormFieldStatus) = apply { name = status }
        fun withEmailFieldStatus(status: PreChatFormFieldStatus) = apply { email = status }
        fun withPhoneFieldStatus(status: PreChatFormFieldStatus) = apply { phone = status }
        fun withDepartmentFieldStatus(status: PreChatFormFieldStatus) = apply { department = status }
        fun withAgentAvailabilityEnabled(enabled: Boolean) = apply { agentAvailabilityEnabled = enabled }
        fun build() = ChatConfiguration(preChatFormEnabled, name, email, phone, department, agentAvailabilityEnabled)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
