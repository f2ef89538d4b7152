package com.teltelix.cardv.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog, set up in a chain:
 * {@code new CustomerDialog(ctx).builder().setTitle(..).setMessage(..).setPositiveButton(..).show()}.
 * Built with an {@link InputListener} it holds an EditText instead of a message; the message
 * setter then pre-fills it and the positive button hands the typed text to the listener.
 * A button click runs its listener, if any, then closes the dialog.
 */
public class CustomerDialog {

    /** Receives the text typed in an input dialog when the positive button is clicked. */
    public interface InputListener {
        void onInput(String text);
    }

    private final Context context;
    private final InputListener inputListener;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private EditText editText;
    private Button positiveButton;
    private Button negativeButton;

    public CustomerDialog(Context context) {
        this(context, null);
    }

    public CustomerDialog(Context context, InputListener inputListener) {
        this.context = context;
        this.inputListener = inputListener;
    }

    /** Builds the dialog's views; call it first. */
    public CustomerDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad, 0, pad);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        if (inputListener != null) {
            editText = new EditText(context);
            editText.setSingleLine(true);
            root.addView(editText);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = addButton(buttons);
        positiveButton = addButton(buttons);
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    private Button addButton(LinearLayout row) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public CustomerDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /** The message; in an input dialog, the text the EditText starts with. */
    public CustomerDialog setMessage(String message) {
        if (editText != null) {
            editText.setText(message);
            editText.setSelection(editText.getText().length());
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomerDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomerDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** In an input dialog, the typed text goes to the InputListener before listener runs. */
    public CustomerDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(positiveButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onInput(editText.getText().toString());
                }
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public CustomerDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(negativeButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener click) {
        button.setText(text);
        button.setOnClickListener(click);
        button.setVisibility(View.VISIBLE);
    }

    /** Watches the text of an input dialog's EditText. */
    public CustomerDialog setInputListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
