/*
 * Clickable span on the policy title inside the splash dialog's message. A click opens one shared
 * PolicyDialogFragment pointed at the configured user-privacy URL, creating the fragment on first
 * use and reusing it for later clicks.
 */
package app.splash;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.util.common.ZyLog;

import common.ColoredClickableSpan;
import app.policy.PolicyDialogFragment;
import util.StringUtil;

public final class PolicyLinkClickListener extends ColoredClickableSpan {

    public final SplashActivity activity;

    /**
     * Instantiates a new policy link span.
     *
     * @param textColor      the color of the text.
     * @param highlightColor the color of the text when clicked.
     */
    public PolicyLinkClickListener(SplashActivity act, int textColor, int highlightColor) {
        super(textColor, highlightColor);
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        // The fragment lives in a static field, so every span and every click share one instance.
        if (PolicyDialogFragment.instance == null) {
            PolicyDialogFragment.instance = new PolicyDialogFragment();
        }
        DialogFragment fragment = PolicyDialogFragment.instance;
        String userPrivacy = SdkOptional.get().getConfig().getUserPrivacy();
        // With an empty URL only an error is logged; the fragment is still shown with whatever
        // arguments it already had.
        if (StringUtil.isEmpty(userPrivacy)) {
            ZyLog.showError("launch webView error,url is empty");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("target_url", userPrivacy);
            fragment.setArguments(bundle);
        }
        // The first show attaches the fragment under the tag "policy"; once it is added, only its
        // existing dialog is shown again.
        if (!fragment.isAdded()) {
            fragment.show(activity.getFragmentManager(), "policy");
        } else {
            fragment.getDialog().show();
        }
    }
}
