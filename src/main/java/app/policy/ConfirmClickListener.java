/*
 * Handles the ok button when okText is set: it dismisses the dialog if the builder asks for that,
 * then forwards the click to the builder's confirmListener.
 */
package app.policy;

import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

/**
 * 确定
 */
public final class ConfirmClickListener extends SingleClickListener
{
    public final MessageDialog dialog;
    public final MessageDialog.MessageDialogBuilder builder;

    public ConfirmClickListener(MessageDialog.MessageDialogBuilder builder, MessageDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onSingleClick(View v)
    {
        // Both fields are read at click time, so builder changes made after build() still apply.
        if (builder.dismissOnClick) dialog.dismiss();
        if (builder.confirmListener != null) builder.confirmListener.onSingleClick(v);
    }
}
