/*
 * Builds a request that turns touch control on or off, then parses the reply. genRacePackets
 * queues a three-byte packet (the little-endian module id, then 1 or 0 from the constructor flag)
 * and stores it under TAG for the parser. A zero status byte in the reply marks the packet Success
 * and forwards byte 7 to the listener manager. Any other status marks it Error and sets
 * mStatusCode to -1.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/**
 * Set touch control status stage
 */
public class MmiStageSetTouchStatus extends MmiStage {
    short MODULE_ID = 0;
    /**
     * Requested state. It is set only by the constructor and read once, when the packet is built.
     */
    boolean mIsEnabled;
    public MmiStageSetTouchStatus(LorvevelMmiMgr handler, boolean enabled) {
        super(handler);
        mIsEnabled = enabled;
        mRaceId = 0x2C82;
        mRaceRespType = (byte)0x5B;
    }

    @Override
    public void genRacePackets(){
        byte[] payload = new byte[3];
        payload[0] = (byte) (MODULE_ID & 0xFF);                                    // 1bytes

        short tmp = (short) (MODULE_ID >> 8);
        payload[1] = (byte) (tmp & 0xFF);                                           // 2bytes

        // The third byte carries the requested state: 0x01 to enable, 0x00 to disable.
        if(mIsEnabled)
            payload[2] = 0x01;                                                          // 3bytes
        else
            payload[2] = 0x00;

        RacePacket packet = new RacePacket((byte) 0x5A, (int) mRaceId, payload);
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte type, int length) {
        gLogger.d(TAG, "resp packet: " + Converter.byte2HexStr(payload));

        if (raceId != this.mRaceId)
        {
            return;
        }

        // Bytes 6 and 7 are read below, so replies under 8 bytes are dropped and the packet status
        // is not changed.
        if (payload.length < 8) {
            return;
        }

        RacePacket racePacket = mCmdPacketMap.get(TAG);
        // Unlike the get stage, success here depends on payload byte 6, not on the type argument.
        byte status = payload[6];

        if(status != 0x00){
            gLogger.d(TAG, "status= " + Converter.byte2HexStr(payload[7]));
            racePacket.setPacketStatusEnum(PacketStatusEnum.Error);
            mStatusCode = -1;
        } else {
            racePacket.setPacketStatusEnum(PacketStatusEnum.Success);
            gLorvevelMmiListenerMgr.notifyTouchOnOff(payload[7]);
        }
    }
}
