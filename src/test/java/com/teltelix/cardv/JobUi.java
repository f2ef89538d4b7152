package com.teltelix.cardv;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Finds what a user sees and taps: texts on a screen or in the latest dialog. */
public final class JobUi {

    private JobUi() {
    }

    /** The first view under root whose text is text, or null. */
    public static View find(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog, which must be showing and show message. */
    public static Dialog dialog(CharSequence message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || find(dialog.getWindow().getDecorView(), message) == null) {
            throw new AssertionError("no dialog showing \"" + message + "\"");
        }
        return dialog;
    }

    /** Taps the button labelled button in the latest dialog, which shows message. */
    public static void answer(CharSequence message, CharSequence button) {
        find(dialog(message).getWindow().getDecorView(), button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
