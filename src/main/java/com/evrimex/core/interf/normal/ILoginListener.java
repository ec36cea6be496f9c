/*
 * Login outcome: success, or a failure with a code and a message.
 */
package com.evrimex.core.interf.normal;

public interface ILoginListener {

    void onLoginSuccess();

    void onLoginFailed(int code, String msg);
}
