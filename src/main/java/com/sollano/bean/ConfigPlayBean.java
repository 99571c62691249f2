package com.sollano.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of api/configplay: the urls of the six play lines and the default one.
 */
public class ConfigPlayBean implements Serializable {

    private String line1;
    private String line2;
    private String line3;
    private String line4;
    private String line5;
    private String line6;
    @SerializedName("default")
    private String defaultX;

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getLine4() {
        return line4;
    }

    public String getLine5() {
        return line5;
    }

    public String getLine6() {
        return line6;
    }

    public String getDefaultX() {
        return defaultX;
    }

}
