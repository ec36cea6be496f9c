/*
 * The host's hook for privacy consent, set through SdkOptional.privacyCallback.
 */
package com.evrimex.core.interf;

public interface IPrivacyCallback {

    void userAgreedPrivacy();
}
