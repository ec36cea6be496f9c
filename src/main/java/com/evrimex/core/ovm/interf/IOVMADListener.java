/*
 * Ad callbacks; in InterstitialManager, a failure moves on to the next placement.
 */
package com.evrimex.core.ovm.interf;

public interface IOVMADListener {

    void onAdShow();

    void onAdClose();

    void onAdFail(int code, String msg);
}
