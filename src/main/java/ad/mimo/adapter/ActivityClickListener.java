/*
 * Click listener that holds one activity and, on each onSingleClick callback from its base class,
 * shows the policy dialog for that activity.
 */
package ad.mimo.adapter;

import android.app.Activity;
import android.view.View;

import com.evrimex.core.interf.SingleClickListener;
import app.policy.PolicyDialogFragment;

public final class ActivityClickListener extends SingleClickListener {

    public final Activity activity;

    public ActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSingleClick(View v) {
        PolicyDialogFragment.showPolicy(activity);
    }
}
