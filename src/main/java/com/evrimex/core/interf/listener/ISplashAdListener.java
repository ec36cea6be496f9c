/*
 * Single callback for the end of the splash, with a message.
 */
package com.evrimex.core.interf.listener;

public interface ISplashAdListener {

    void onSplashEnd(String msg);
}
