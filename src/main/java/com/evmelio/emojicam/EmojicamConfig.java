package com.evmelio.emojicam;

/**
 * App keys. The analytics keys are placeholders for this build; the AES key decrypts the data field
 * of the remote effect list and must match the key the list was encrypted with.
 */
public class EmojicamConfig {

    /**
     * 32 ASCII characters, so AES-256.
     */
    public static final String EMOJICM_AES256_KEY = "wLyR8WOglvGSV0a7o2uyzvhNwdNWizAb";

    public static final String AF_DEV_KEY = "emojicam-af-dev-key-placeholder";

    public static final String FLURRY_API_KEY = "emojicam-flurry-api-key-placeholder";
}
