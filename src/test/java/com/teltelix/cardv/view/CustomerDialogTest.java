package com.teltelix.cardv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An input dialog hands the typed text on before the button's own listener runs, then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerDialogTest {

    @Test
    public void positiveButtonHandsOnTheTypedTextThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        CustomerDialog dialog = new CustomerDialog(activity, text -> calls.add("input " + text))
                .builder().setTitle("Name").setMessage("CARDV").setCancelable(false)
                .setPositiveButton("OK", v -> calls.add("ok"))
                .setNegativeButton("Cancel", null);
        dialog.dismiss(); // safe before show
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("CARDV", dialog.getEditText().getText().toString());

        dialog.getEditText().setText("MYCAM");
        Button ok = findButton(shown, "OK");
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[input MYCAM, ok]", calls.toString());
        assertFalse(shown.isShowing());
    }

    private static Button findButton(Dialog dialog, String text) {
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) dialog
                .findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup row = (android.view.ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
        for (int i = 0; i < row.getChildCount(); i++) {
            Button b = (Button) row.getChildAt(i);
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(text);
    }
}
