/*
 * Builds a confirm dialog with an optional title, a message and one or two buttons. Labels and
 * listeners are collected in a builder, and nothing is built until create() runs. The setters
 * resolve resource ids to strings at once, so the builder's context must be usable from the first
 * setter call through create(). create() inflates one of two layouts chosen by a device feature
 * flag, fills in whatever text was set and wires the buttons. createAndShow() and show() add
 * displaying and full-screen sizing on top of it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.DeviceFeatureFlags;

import com.hytalkpro.my.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

    /**
     * Takes a theme resource; the builder always passes R.style.MyDialog.
     */
    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The public fields are the only state that create() reads; the chaining setters fill them and
     * build nothing.
     */
    public static class CustomDialogBuilder{
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        public int gravity = -1;
        /**
         * Applied to the dialog only when the cancel button is hidden; with the button shown, the
         * dialog keeps the framework's default cancelable setting.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the id right away; a title left null or set to an empty string hides the title
         * view in create().
         */
        public CustomDialogBuilder setTitle(int titleid){
            this.title = context.getString(titleid);
            return this;
        }

        public CustomDialogBuilder setMessage(int messageid){
            this.message = context.getString(messageid);
            return this;
        }

        public CustomDialogBuilder setNegativeButton(int negativeTextId,OnClickListener negativeListener){
            this.negativeText = context.getString(negativeTextId);
            this.negativeListener = negativeListener;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(int positiveTextId,OnClickListener positiveListener){
            this.positiveText = context.getString(positiveTextId);
            this.positiveListener = positiveListener;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancel){
            this.cancelable = cancel;
            return this;
        }

        public final CustomDialog create(boolean isShowCancelBtn){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            // With supportsLogin true the dialog_custom layout is used, otherwise
            // dialog_custom_vertical; both must contain the four view ids looked up below.
            View layout = inflater.inflate(DeviceFeatureFlags.supportsLogin ? R.layout.dialog_custom : R.layout.dialog_custom_vertical, null);
            TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
            // When false the cancel button becomes GONE, and that visibility later decides how
            // cancelling is wired.
            if(!isShowCancelBtn){
                btn_cancel.setVisibility(View.GONE);
            }
            TextView btn_comfirm = (TextView) layout.findViewById(R.id.btn_comfirm);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);

            if(!TextUtils.isEmpty(title)){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }else{
                tvTitle.setVisibility(View.GONE);
            }

            tvMessage.setBackgroundColor(Color.WHITE);
            // The message and both button labels are replaced only when set, so an unset value
            // keeps the layout's own text.
            if(!TextUtils.isEmpty(message)){
                tvMessage.setText(message);
            }
            if(!TextUtils.isEmpty(negativeText)){
                btn_cancel.setText(negativeText);
            }
            if(!TextUtils.isEmpty(positiveText)){
                btn_comfirm.setText(positiveText);
            }

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls cancel() rather than dismiss() so that the OnCancelListener set below
                    // runs and forwards to negativeListener.
                    dialog.cancel();
                }
            });

            btn_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, and the listener receives 0 as
                    // its which argument.
                    dialog.dismiss();
                    if(positiveListener != null){
                        positiveListener.onClick(dialog,0);
                    }
                }
            });
            // With the cancel button hidden, the cancelable flag decides whether the back key can
            // close the dialog, and no negative callback is attached. With it shown, every cancel,
            // from the button or the back key, reaches negativeListener with which 0.
            if(btn_cancel.getVisibility() != View.VISIBLE){
                dialog.setCancelable(cancelable);
            }else{
                dialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog1) {
                        if(negativeListener != null){
                            negativeListener.onClick(dialog1,0);
                        }
                    }
                });
            }

            dialog.setContentView(layout);
            return dialog;
        }

        public CustomDialog createAndShow(boolean isShowCancelBtn){
            final CustomDialog dialog = create(isShowCancelBtn);
            dialog.show();
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen; it is
            // applied to the window after show().
            dialog.getWindow().setLayout(-1,-1);
            return dialog;
        }

        /**
         * Shortcut that always shows the cancel button.
         */
        public CustomDialog show(){
            final CustomDialog dialog = createAndShow(true);
            return dialog;
        }
    }

}
