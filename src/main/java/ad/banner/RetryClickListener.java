package ad.banner;

import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

import util.AppUtil;

/**
 * The retry dialog's button: checks the network again. Once it is back, the dialog that stays
 * open closes; either way the retry task runs again, so polling resumes.
 */
public final class RetryClickListener extends SingleClickListener {

    public final NetworkRetryDialog retryDialog;

    public RetryClickListener(NetworkRetryDialog retryDialog) {
        this.retryDialog = retryDialog;
    }

    @Override
    public void onSingleClick(View v) {
        if (retryDialog.currentDialog != null && AppUtil.isNetworkAvailable(retryDialog.activityRef.get())) {
            retryDialog.currentDialog.dismiss();
            retryDialog.currentDialog = null;
        }
        retryDialog.handler.post(retryDialog.retryTask);
    }
}
