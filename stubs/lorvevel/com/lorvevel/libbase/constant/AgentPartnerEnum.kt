// Stand-in for the earbud chip vendor's SDK (com.lorvevel.libbase.constant): which bud of the pair a reply is from.
package com.lorvevel.libbase.constant

enum class AgentPartnerEnum(val id: Byte) { AGENT(0), PARTNER(4) }
