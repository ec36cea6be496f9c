/*
 * Close icon of a MessageDialog: a click dismisses the dialog, then runs the builder's cancel
 * listener if one is set. SingleClickListener drops clicks that come within 500 ms of the last
 * one.
 */
package app.policy;

import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

/**
 * 关闭图标
 */
public final class CloseClickListener extends SingleClickListener
{
    public final MessageDialog.MessageDialogBuilder builder;
    public final MessageDialog dialog;

    public CloseClickListener(MessageDialog.MessageDialogBuilder builder, MessageDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onSingleClick(View v)
    {
        dialog.dismiss();
        if (builder.cancelListener != null) builder.cancelListener.onSingleClick(v);
    }
}
