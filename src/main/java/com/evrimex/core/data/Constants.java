package com.evrimex.core.data;

public final class Constants {

    /** Generic failure code passed to ad and unlock callbacks. */
    public static final int ERR_CODE = -1;

    /** A reward ad is already showing. */
    public static final int ERR_CODE_REPEAT = -2;
}
