/*
 * Builds a modal dialog in a custom style with one confirm action, from values gathered through a
 * fluent Builder. The setters only store fields, and create() inflates the layout and decides
 * which parts show. The confirm text picks the button area: one exact text switches to an
 * agree/cancel row whose cancel finishes the stored activity, and any other text uses the single
 * confirm button. The body is picked in order of priority: plain message first, then a spannable
 * message with tappable links, then a custom content view. Each create() returns a new dialog that
 * is not yet shown, and setters called afterwards do not change it.
 */
package com.bm.usecar.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.usecar.R;

public class CustomSureDialog extends Dialog{
    public CustomSureDialog(Context context) {
        super(context);
    }

    public CustomSureDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title,message;
        private String confirm_btnText;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private View contentView;
        private Activity activity;

        public Builder(Context context) {
            this.context = context;
        }
        private SpannableStringBuilder mAlertMessageBuild;
        /**
         * Default text colour for the confirm button. It is applied only on the single-button
         * path, so the agree/cancel row keeps its layout colours.
         */
        private int mButtonColor = Color.parseColor("#b47579");

        /**
         * 设置dialog 取消activity
         * @param activity
         * @return
         */
        public Builder setActivity(Activity activity) {
            // Read only by the cancel option of the agree/cancel row. If it is left null, that
            // cancel click does nothing and the dialog stays open.
            this.activity = activity;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置按钮字体颜色
         * @param color
         */
        public Builder setButtonColor(int color){
            this.mButtonColor = color;
            return this;
        }

        public Builder setMessage(SpannableStringBuilder message) {
            // Shown only when the plain string message is null or empty, because create() checks
            // the string first.
            this.mAlertMessageBuild = message;
            return this;
        }


        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int confirm_btnText,
                                         DialogInterface.OnClickListener listener) {
            this.confirm_btnText = (String) context.getText(confirm_btnText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText,
                                         DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public CustomSureDialog create() {
            // Declared final so that the click listeners created below can pass this same dialog
            // to the caller's DialogInterface listener.
            final CustomSureDialog dialog = new CustomSureDialog(context,
                    R.style.dialog_style);
            dialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(context,R.layout.customsuredialog,null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A null or empty title hides the title view with GONE, so it takes no space in the
            // layout.
            if(TextUtils.isEmpty(title)){
                view.findViewById(R.id.title).setVisibility(View.GONE);
            }else{
                ((TextView) view.findViewById(R.id.title)).setText(title);
            }
            // Only an exact match with this literal selects the agree/cancel row, and putting the
            // literal first means a null button text simply fails the test. Both row listeners are
            // attached only when a confirm listener exists, so without one neither option reacts.
            // Nothing here dismisses the dialog, so the callback must do it.
            if("同意并继续".equals(confirm_btnText)){
                view.findViewById(R.id.ll_confirm).setVisibility(View.GONE);
                view.findViewById(R.id.ll_pri_dialog).setVisibility(View.VISIBLE);
                TextView tv_agree = (TextView) view.findViewById(R.id.tv_agree);
                TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);

                if (confirm_btnClickListener != null) {
                    tv_agree.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        confirm_btnClickListener.onClick(dialog,
                                                                DialogInterface.BUTTON_POSITIVE);
                                                    }
                                                });
                    // Cancel finishes the given activity instead of dismissing the dialog.
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity != null){
                                activity.finish();
                            }
                        }
                    });
                }
            }else{
                view.findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_pri_dialog).setVisibility(View.GONE);
                Button _confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
                // A null button text hides the confirm button, so any listener set with it is
                // never reached.
                if (confirm_btnText != null) {
                    _confirm_btn.setText(confirm_btnText);
                    if (confirm_btnClickListener != null) {
                        _confirm_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirm_btnClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                } else {
                    _confirm_btn.setVisibility(View.GONE);
                }
                // Runs even when the button was hidden above, so the colour is ready if the view
                // is shown later.
                _confirm_btn.setTextColor(mButtonColor);
            }
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            TextView atv_message_span = (TextView) view.findViewById(R.id.atv_message_span);
            // Priority of the body sources: a non-empty string wins. For example, a message of ""
            // together with a spannable builder falls through to the spannable branch, and only
            // when both are unset is the custom content view placed into the message container.
            if (message != null && !"".equals(message)) {
                tv_message.setText(message);
                tv_message.setVisibility(View.VISIBLE);
                atv_message_span.setVisibility(View.GONE);
            }else if(mAlertMessageBuild != null && !"".equals(mAlertMessageBuild)){
                // LinkMovementMethod is what lets ClickableSpan parts of the builder react to
                // taps. Without it, links show but do nothing.
                tv_message.setVisibility(View.GONE);
                atv_message_span.setVisibility(View.VISIBLE);
                atv_message_span.setText(mAlertMessageBuild);
                //设置超链接
                atv_message_span.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else if (contentView != null) {
                ((RelativeLayout) view.findViewById(R.id.messageContent))
                        .removeAllViews();
                ((RelativeLayout) view.findViewById(R.id.messageContent))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The dialog is returned unshown, so the caller must still call show().
            dialog.setContentView(view);
            return dialog;
        }

    }
}
