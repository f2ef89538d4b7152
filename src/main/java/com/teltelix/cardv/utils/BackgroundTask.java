/*
 * Runs work on AsyncTask's worker thread by handing doInBackground to runInBackground, which
 * subclasses override; the default does nothing and returns null.
 */
package com.teltelix.cardv.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void ,Void> {

    private ProgressDialog progressDialog;

    @Override
    protected Void doInBackground(Void... params) {
       return runInBackground(params);
    }

    protected Void runInBackground(Void... params){
        return null;
    }

}
