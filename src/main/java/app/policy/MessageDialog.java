/*
 * Builds a fixed-width message dialog that cannot be cancelled, from the public fields of
 * MessageDialogBuilder. Callers fill the fields, then build() looks up the style, layout and view
 * ids by name through ActivityHolder. It hides the title or cancel button when their text is
 * empty, and wires the ok button to ConfirmClickListener or DismissClickListener. Both listeners
 * keep the builder and read it when clicked, so later changes to dismissOnClick or confirmListener
 * still take effect.
 */
package app.policy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrimex.core.interf.SingleClickListener;

import common.ActivityHolder;
import common.ClickableLinkMethod;
import common.DensityUtil;
import util.StringUtil;

/**
 * 通用消息弹框
 */
public final class MessageDialog extends Dialog
{
    public static final class MessageDialogBuilder
    {
        public final Context context;

        /**
         * Defaults to true in the constructor, and is read only by the ok-button listeners, not by
         * the cancel button.
         */
        public boolean dismissOnClick;
        public String title;
        /**
         * Must be non-null before build(), which calls message.toString() without a null check.
         */
        public CharSequence message;
        /**
         * Applied to the message view only when the message text is non-empty.
         */
        public int gravity = Gravity.CENTER;

        public String cancelText;
        public SingleClickListener cancelListener;

        public String okText;
        public SingleClickListener confirmListener;

        /**
         * Progress text such as "1/3", shown by the unlock dialog.
         */
        public String countText;

        public MessageDialogBuilder(Context context)
        {
            this.context = context;
            this.dismissOnClick = true;
        }

        public final MessageDialog build()
        {
            final ActivityHolder holder = ActivityHolder.Holder.INSTANCE;
            // The style and layout ids are resolved by name from the application held in appRef,
            // while the dialog and inflater use the builder's context.
            final MessageDialog dialog = new MessageDialog(context, holder.appRef.get().getResources()
                    .getIdentifier("dialog_zy_common_style", "style", holder.appRef.get().getPackageName()));
            View layout = LayoutInflater.from(context).inflate(holder.appRef.get().getResources()
                    .getIdentifier("dialog_zy_common", "layout", holder.appRef.get().getPackageName()), null);
            TextView titleView = layout.findViewById(holder.idOf("tv_zy_cd_title"));
            if (StringUtil.isEmpty(title))
            {
                titleView.setVisibility(View.GONE);
            }
            else
            {
                titleView.setText(title);
            }
            TextView messageView = layout.findViewById(holder.idOf("tv_zy_cd_text"));
            // When the message is empty the view is left as the layout defines it, and the
            // movement method and gravity are not set.
            if (StringUtil.isNotEmpty(message.toString()))
            {
                // The link movement method makes clickable spans in the message respond to taps;
                // the transparent highlight hides the pressed-link background.
                messageView.setMovementMethod(new ClickableLinkMethod());
                messageView.setHighlightColor(Color.TRANSPARENT);
                messageView.setText(message);
                messageView.setGravity(gravity);
            }
            TextView cancelTv = layout.findViewById(holder.idOf("tv_zy_cd_cancel"));
            View lineView = layout.findViewById(holder.idOf("v_zy_cd_btn_line"));
            final boolean hasNeutral = !StringUtil.isEmpty(cancelText);
            if (hasNeutral)
            {
                cancelTv.setText(cancelText);
                // cancelListener is attached as given, with no dismiss wrapper, so the listener
                // itself must close the dialog.
                cancelTv.setOnClickListener(cancelListener);
                // The divider line is shown only when both buttons are visible.
                lineView.setVisibility(View.VISIBLE);
            }
            else
            {
                cancelTv.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
            TextView confirmTv = layout.findViewById(holder.idOf("tv_zy_cd_ok"));
            final boolean hasPositive = !StringUtil.isEmpty(okText);
            if (hasPositive)
            {
                confirmTv.setText(okText);
                confirmTv.setOnClickListener(new ConfirmClickListener(this, dialog));
            }
            else
            {
                // Without okText the button still appears with a fixed default label and only
                // dismisses; confirmListener is never called in this branch.
                confirmTv.setText("确定");
                confirmTv.setOnClickListener(new DismissClickListener(this, dialog));
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(layout, params);
            // Back presses and outside taps do nothing, so only the buttons can close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }

    public MessageDialog(Context context, int style)
    {
        super(context, style);
    }
}
