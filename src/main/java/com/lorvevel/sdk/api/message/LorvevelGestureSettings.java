/*
 * Pairs one gesture code with one action code, taken from the constants below. Instances only
 * store the two ints and print them through toString. No constructor or setter checks a value
 * against the constants.
 */
package com.lorvevel.sdk.api.message;

public class LorvevelGestureSettings {

    // Gesture ID
    public static final int SINGLE_TAP_LEFT = 1;
    public static final int SINGLE_TAP_RIGHT = 2;
    public static final int DOUBLE_TAP_LEFT = 3;
    public static final int DOUBLE_TAP_RIGHT = 4;
    public static final int LONG_PRESS_LEFT = 5;
    public static final int LONG_PRESS_RIGHT = 6;
    public static final int TRIPLE_TAP_LEFT = 7;
    public static final int TRIPLE_TAP_RIGHT = 8;
    public static final int DLONG_LEFT = 9;
    public static final int DLONG_RIGHT = 10;
    /**
     * These three values lie well outside the 1–10 range of the single gestures above.
     */
    public static final int LEFT_ALL = 253;
    public static final int RIGHT_ALL = 254;
    public static final int ALL = 255;

    // Action ID
    public static final int VOLUME_UP = 1;
    public static final int VOLUME_DOWN = 2;
    public static final int ANC = 3;
    public static final int PASS_THROUGH = 5;
    public static final int NEXT_TRACK = 6;
    public static final int PREVIOUS_TRACK = 7;
    public static final int PLAY_PAUSE = 8;
    public static final int SWITCH_ANC_AND_PASSTHROUGH = 10;
    public static final int WAKE_UP_SIRI = 160;
    public static final int WAKE_UP_SIRI_NOTIFY = 161;
    public static final int GSOUND_CANCEL = 162;
    public static final int GSOUND_NOTIFY = 163;
    public static final int GSOUND_QUERY = 164;
    public static final int WAKE_UP_ALEXA_TAP = 165;
    public static final int WAKE_UP_ALEXA_HOLD = 166;
    public static final int WAKE_UP_XIAOWEI_TAP = 167;
    public static final int WAKE_UP_XIAOWEI_HOLD = 168;
    public static final int SWITCH_EQ = 208;
    public static final int ACTION_DEFAULT = 209;
    /**
     * Equals the int default, so a settings object built with the no-arg constructor reads as
     * ACTION_NONE. Its gestureId of 0 matches no gesture constant.
     */
    public static final int ACTION_NONE = 0;
    public static final int SHARE_MODE_SWITCH = 210;
    public static final int SHARE_MODE_FOLLOWER_SWITCH = 211;

    public int getGestureId() {
        return gestureId;
    }

    public void setGestureId(int gestureId) {
        this.gestureId = gestureId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    private int gestureId;
    private int actionId;

    public LorvevelGestureSettings() {

    }

    /**
     * Stores both ints as given. Values outside the constants are accepted.
     */
    public LorvevelGestureSettings(int gestureId, int actionId) {
        this.gestureId = gestureId;
        this.actionId = actionId;
    }

    @Override
    public String toString() {
        // The label reads GestureInfo rather than the class name, so log output shows that word.
        return "GestureInfo{" +
                "gestureId=" + gestureId +
                ", actionId=" + actionId +
                '}';
    }
}
