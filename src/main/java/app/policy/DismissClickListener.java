package app.policy;

import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

/**
 * 关闭
 */
public final class DismissClickListener extends SingleClickListener
{
    /**
     * Used for the ok button when okText is empty; confirmListener is ignored then.
     */
    public final MessageDialog dialog;
    public final MessageDialog.MessageDialogBuilder builder;

    public DismissClickListener(MessageDialog.MessageDialogBuilder builder, MessageDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onSingleClick(View v)
    {
        // With dismissOnClick false, this click does nothing.
        if (builder.dismissOnClick) dialog.dismiss();
    }
}
