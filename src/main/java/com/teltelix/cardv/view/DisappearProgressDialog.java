package com.teltelix.cardv.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * A ProgressDialog that closes itself after a given time and then tells its listener. Dismissed
 * earlier by its owner, it stays closed and tells nobody.
 */
public class DisappearProgressDialog extends ProgressDialog implements Runnable {

    public interface OnDisappearListener {
        void onDisappear(ProgressDialog dialog);
    }

    private final Handler handler = new Handler();
    private OnDisappearListener listener;

    public DisappearProgressDialog(Context context) {
        super(context);
    }

    /** Shows a progress dialog that disappears after timeMillis. */
    public static DisappearProgressDialog show(Context context, long timeMillis, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable, OnDisappearListener listener) {
        DisappearProgressDialog dialog = new DisappearProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.listener = listener;
        dialog.show();
        dialog.handler.postDelayed(dialog, timeMillis);
        return dialog;
    }

    @Override
    public void run() {
        dismiss();
        if (listener != null) {
            listener.onDisappear(this);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(this);
        super.dismiss();
    }
}
