/*
 * Lists assistant kinds, each with an integer code and a display description. SIRI_AI carries -1,
 * while the others use 0 through 2.
 */
package com.lorvevel.sdk.api.utils;

public enum LorvevelAiIndex {
    AMAZON_AI(0, "Amazon AI"), GOOGLE_AI(1, "Google AI"), XIAOWEI_AI(2, "Tecent Xiaowei AI"), SIRI_AI(-1, "Apple AI"),;
    private int mValue;
    private String mDescription;

    LorvevelAiIndex(int value, String description){
        mValue = value;
        mDescription = description;
    }

    public int getValue() {
        return mValue;
    }

    public String getDescription() {
        return mDescription;
    }
}
