package com.motorola.brapps.model;

public class Plmn {

    private String mMcc;
    private String mMnc;

    public Plmn(String mcc, String mnc) {
        mMcc = mcc;
        mMnc = mnc;
    }

    public String getMcc() {
        return mMcc;
    }

    public String getMnc() {
        return mMnc;
    }

    /**
     * Concatenates the two parts, so "123" and "45" give "12345", and a null part appears as
     * "null".
     */
    public String getPlmnValue() {
        return mMcc + mMnc;
    }


}
