// Stand-in for the Xiaomi game center sign-in service's account (com.xiaomi.gamecenter.sdk), used
// because the real one can't be had here.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    public final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }
}
