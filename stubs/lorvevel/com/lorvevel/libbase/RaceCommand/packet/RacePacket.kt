// Stand-in for the earbud chip vendor's SDK (com.lorvevel.libbase.RaceCommand.packet): one RACE command packet.
package com.lorvevel.libbase.RaceCommand.packet

enum class PacketStatusEnum { NotSend, Success, Error }

class RacePacket(val type: Byte, val raceId: Int, val payload: ByteArray) {
    var packetStatusEnum = PacketStatusEnum.NotSend
}
