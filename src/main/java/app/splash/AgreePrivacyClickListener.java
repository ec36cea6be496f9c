/*
 * Handles the confirm button of the privacy dialog that SplashActivity builds, repeating the
 * activity's own agreed path. It notifies the optional SDK privacy callback, stores the agreement
 * flag, then runs onPrivacyAgreed and starts the delayed launch.
 */
package app.splash;

import android.view.View;

import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.interf.IPrivacyCallback;
import com.evrimex.core.interf.SingleClickListener;

import city.lookup.PreferenceStore;

public final class AgreePrivacyClickListener extends SingleClickListener {

    public final SplashActivity activity;

    public AgreePrivacyClickListener(SplashActivity act) {
        this.activity = act;
    }

    @Override
    public final void onSingleClick(View v) {
        IPrivacyCallback iPrivacyCallback = SdkOptional.get().getPrivacyCallback();
        if (iPrivacyCallback != null) {
            iPrivacyCallback.userAgreedPrivacy();
        }
        PreferenceStore.put("KEY_AGREE_PRIVACY", Boolean.TRUE);
        activity.onPrivacyAgreed();
        activity.scheduleLaunch();
    }
}
