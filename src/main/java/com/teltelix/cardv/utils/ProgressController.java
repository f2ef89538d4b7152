/*
 * Keeps at most one progress dialog per controller: showDialog ignores calls while one exists, and
 * dismissDialog cancels it and clears the field for the next show.
 */
package com.teltelix.cardv.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressController {

    public ProgressDialog dialog;

    public void showDialog(Activity activity, String message, boolean cancelable){
        if(dialog == null){
            dialog = new ProgressDialog(activity);
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        }
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.cancel();
            dialog = null;
        }
    }
}
