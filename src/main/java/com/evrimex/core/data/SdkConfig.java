package com.evrimex.core.data;

import com.evrimex.core.ovm.interf.IOVMConfig;

/**
 * Settings the host game sets before starting the SDK.
 */
public final class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    public IOVMConfig config;
    /** Registration/licence-number text shown on the splash. */
    public String softInformation;

    public static SdkConfig get() {
        return INSTANCE;
    }

    public IOVMConfig getConfig() {
        return config;
    }

    public String getSoftInformation() {
        return softInformation;
    }
}
