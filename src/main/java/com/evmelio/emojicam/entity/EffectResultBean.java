package com.evmelio.emojicam.entity;

/**
 * Body of android_api.json. data holds the encrypted category list (see KeyAes).
 */
public class EffectResultBean {

    private String data;

    public String getData() {
        return data;
    }
}
