// Stand-in for the earbud chip vendor's MMI library (com.lorvevel.libmmi.stage): the base of one RACE command stage.
package com.lorvevel.libmmi.stage

import com.lorvevel.libbase.RaceCommand.packet.RacePacket
import com.lorvevel.liblogger.LorvevelLogger
import com.lorvevel.libmmi.LorvevelMmiListenerMgr
import com.lorvevel.libmmi.LorvevelMmiMgr
import java.util.LinkedList
import java.util.Queue

abstract class MmiStage(handler: LorvevelMmiMgr) {
    @JvmField protected var TAG = "MmiStage"
    @JvmField protected var mRaceId = 0
    @JvmField protected var mRaceRespType: Byte = 0
    @JvmField protected var mStatusCode = 0
    @JvmField protected val mCmdPacketQueue: Queue<RacePacket> = LinkedList()
    @JvmField protected val mCmdPacketMap = HashMap<String, RacePacket>()
    @JvmField protected val gLogger: LorvevelLogger = LorvevelLogger.getInstance()
    @JvmField protected val gLorvevelMmiListenerMgr = LorvevelMmiListenerMgr(handler)

    abstract fun genRacePackets()

    abstract fun parsePayloadAndCheckCompeted(raceId: Int, payload: ByteArray, type: Byte, length: Int)
}
