/*
 * Holds ANC and pass-through settings as a serializable value object: a filter index, separate ANC
 * and pass-through gains, a filter/gain/mode trio with explicit JSON names, a byte payload and a
 * save flag. Apart from queryGain, the methods only store and return fields.
 */
package com.lorvevel.sdk.api.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LorvevelAncSettings implements Serializable {
    /**
     * Backs setAncPassthruFilter and getAncPassthruFilter, and is kept separate from the filter
     * field: changing one does not change the other.
     */
    private int lorvevelFilterIndex;
    private double ancGain;
    private double passthruGain;
    @SerializedName("filter")
    private int filter;
    @SerializedName("gain")
    private double gain;
    @SerializedName("mode")
    private int mode = 0;
    private byte[] ancData;
    private boolean saveOrNot;

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFilter() {
        return filter;
    }

    public double getGain() {
        return gain;
    }

    public int getMode() {
        return mode;
    }

    /**
     * queryGain compares raw indexes with these ordinals (OFF 0, ANC1–ANC3 1–3, PassThrough1–3
     * 4–6), so reordering the constants changes its results.
     */
    public enum UI_ANC_FILTER {
        OFF, ANC1, ANC2, ANC3, PassThrough1, PassThrough2, PassThrough3;
    }

    public void setAncGain(double ancGain){
        this.ancGain = ancGain;
    }
    public double getAncGain() {
        return this.ancGain;
    }

    public void setPassthruGain(double passthruGain) {
        this.passthruGain = passthruGain;
    }

    public double getPassthruGain() {
        return this.passthruGain;
    }

    public void setAncPassthruFilter(int lorvevelFilterIndex) {
        this.lorvevelFilterIndex = lorvevelFilterIndex;
    }
    public int getAncPassthruFilter() {
        return lorvevelFilterIndex;
    }

    public void setSaveOrNot(boolean saveOrNot) {
        this.saveOrNot = saveOrNot;
    }

    public boolean getSaveOrNot() {
        return this.saveOrNot;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array show through getAncData.
     */
    public void setAncData(byte[] ancData) {
        this.ancData = ancData;
    }


    public byte[] getAncData() {
        return ancData;
    }

    /**
     * Ignores the gain field. For example, index 2 returns ancGain, index 5 returns passthruGain,
     * and 0, 7 or -1 match neither check and return 0.0.
     */
    public double queryGain(int filterIndex) {
        double gain = 0.0;
        if ((filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal())
                || (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal())
                || (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal())) {
            gain = this.ancGain;
        } else {
            gain = 0.0;
        }
        if ((filterIndex == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal())
                || (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal())
                || (filterIndex == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal())) {
            gain = this.passthruGain;
        }
        return gain;
    }


}
