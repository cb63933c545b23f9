/*
 * Maps each message kind to a numeric code and a command name, with UNKNOWN as -1. The codes fall
 * into bands: 1001–1016, 1500–1502, 2001, 3001–3102, and 9001–9999.
 */
package com.lorvevel.sdk.api.utils;

public enum LorvevelMessageID {
    UNKNOWN(-1, "UnknownCommand"),
    DEVICE_LIST_INFO(1001, "DEVICE_LIST_INFO"),
    DEVICE_NAME(1002, "DEVICE_NAME"),
    ANC_STATUS(1003, "ANC_STATUS"),
    AUTO_PAUSE(1004, "AUTO_PAUSE"),
    AUTO_POWER_OFF(1005, "AUTO_POWER_OFF"),
    MULTI_AI_STATUS(1006, "MULTI_AI_STATUS"),
    A2DP_STATUS(1007, "A2DP_STATUS"),
    FIND_ME_STATUS(1008, "FIND_ME_STATUS"),
    TWS_STATUS(1009, "TWS_STATUS"),
    SEALING_STATUS(1010, "SEALING_STATUS"),
    GESTURE_STATUS(1011, "GESTURE_STATUS"),
    DEVICE_INFO(1012, "DEVICE_INFO"),
    BATTERY_STATUS(1013, "BATTERY_STATUS"),
    /**
     * The codes jump from 1013 to 1016, so 1014 and 1015 belong to no constant.
     */
    SMART_SWITCH_STATUS(1016, "SMART_SWITCH_STATUS"),
    TOUCH_STATUS(1500, "TOUCH_STATUS"),

    SDK_INFO(1501,"SDK_INFO"),
    SHARE_MODE_STATE(1502, "SHARE_MODE_STATE"),
    FOTA_STATUS(2001, "FOTA_STATUS"),

    PEQ_INFO(3001, "PEQ_INFO"),
    RUNNING_PEQ_STATUS(3002, "RUNNING_PEQ_STATUS"),
    REPLACE_EQ_STATUS(3101, "REPLACE_EQ_STATUS"),
    RESET_EQ_STATUS(3102, "RESET_EQ_STATUS"),
    GET_CHIP_SETTING(9001, "GET_CHIP_SETTING"),

    DEVICE_TYPE(9002, "DEVICE_TYPE"),
    SEND_CUSTOM_CMD(9999,"SEND_CUSTOM_CMD"),
    ;

    private int mValue;
    /**
     * Returned by getCmdName. It matches Enum.name() for every constant except UNKNOWN, whose name
     * here is "UnknownCommand".
     */
    private String mName;

    LorvevelMessageID(int value, String name){
        mValue = value;
        mName = name;
    }

    public int getValue() {
        return mValue;
    }

    public String getCmdName() {
        return mName;
    }
}
