/*
 * Builds a request that asks the device for its touch-control state, then parses the matching
 * reply. genRacePackets queues a two-byte packet and also stores it under TAG, so that
 * parsePayloadAndCheckCompeted can find the same packet later and mark its status. When the reply
 * succeeds, the state byte is passed on to the listener manager.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Get touch control status stage
 */
public class MmiStageGetTouchStatus extends MmiStage {

    /**
     * Module id sent in the request. At 0, both payload bytes are zero.
     */
    short MODULE_ID = 0;

    public MmiStageGetTouchStatus(LorvevelMmiMgr handler) {
        super(handler);
        TAG = "MmiStageGetTouchStatus";
        mRaceId = 0x2C83;
        mRaceRespType = (byte)0x5B;
    }

    @Override
    public void genRacePackets(){
        // The module id is written little-endian: low byte first, then the high byte taken by
        // shifting right 8. For example, 0x0102 gives {0x02, 0x01}.
        byte[] payload = new byte[2];
        payload[0] = (byte) (MODULE_ID & 0xFF);                                    // 1bytes

        short tmp = (short) (MODULE_ID >> 8);
        payload[1] = (byte) (tmp & 0xFF);                                           // 2bytes

        RacePacket packet = new RacePacket((byte) 0x5A, (int) mRaceId, payload);
        mCmdPacketQueue.offer(packet);
        // Keyed by TAG so the reply parser can look up this packet and set its status.
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte type, int length) {
        gLogger.d(TAG, "MmiStageGetTouchStatus resp packet: " + Converter.byte2HexStr(payload));

        // Replies for other race ids are ignored, and the packet status is left as it was.
        if (raceId != this.mRaceId)
        {
            return;
        }

        // Byte 9 is read below, so replies shorter than 10 bytes are dropped and the packet status
        // is not changed.
        if (payload.length < 10) {
            return;
        }

        RacePacket racePacket = mCmdPacketMap.get(TAG);

        // Success depends only on the type argument. Any non-zero type marks the packet NotSend,
        // not Error.
        if (type == 0x00 ) {
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            gLorvevelMmiListenerMgr.notifyTouchOnOff(payload[9]);
        } else {
            racePacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

    }
}
