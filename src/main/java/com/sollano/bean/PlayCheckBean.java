package com.sollano.bean;

import java.io.Serializable;

/**
 * Answer of api/playcheck: a message to show before playing, or none.
 */
public class PlayCheckBean implements Serializable {

    private String configmsg;

    public String getConfigmsg() {
        return configmsg;
    }

}
