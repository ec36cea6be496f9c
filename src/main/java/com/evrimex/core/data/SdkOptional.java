package com.evrimex.core.data;

import com.evrimex.core.interf.IPrivacyCallback;

/**
 * Optional settings of the host game.
 */
public final class SdkOptional {

    private static final SdkOptional INSTANCE = new SdkOptional();

    public final Config config = new Config();
    public IPrivacyCallback privacyCallback;

    public static SdkOptional get() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public IPrivacyCallback getPrivacyCallback() {
        return privacyCallback;
    }

    public static final class Config {
        /** Privacy policy URL. */
        public String userPrivacy;
        /** Address of the city look-up service; null means no look-up. */
        public String cityUrl;

        public String getUserPrivacy() {
            return userPrivacy;
        }

        public String getCityUrl() {
            return cityUrl;
        }
    }
}
