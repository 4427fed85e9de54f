package com.evmelio.emojicam.entity;

import java.util.List;

/**
 * One category of the decrypted effect list, such as "Avatar" or "AnimojiBg", with its items.
 */
public class EffectDecodeBean {

    private String c_name;
    private List<EffectDownLoadBean> items;

    public String getC_name() {
        return c_name;
    }

    public List<EffectDownLoadBean> getItems() {
        return items;
    }
}
