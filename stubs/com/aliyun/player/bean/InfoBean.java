// Stand-in for the aliyun player SDK's InfoBean: an info code and its value.
package com.aliyun.player.bean;

public class InfoBean {
    public static final int CURRENT_POSITION = 2;

    private final int code;
    private final long extraValue;

    public InfoBean(int code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public int getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
