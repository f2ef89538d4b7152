/*
 * Network check for the mall screen: if the fragment is still waiting for the network when this
 * runs, it hides the loading dialog and shows a short open_network toast.
 */
package com.teltelix.cardv.fragment;

import android.widget.Toast;

import com.huichewang.carcam.R;

class NetworkHintRunnable implements Runnable {
        final MallFragment fragment;

        NetworkHintRunnable(MallFragment mallFragment) {
            this.fragment = mallFragment;
        }

        @Override
        public void run() {
            if (fragment.waitingForNetwork) {
                fragment.loadingDialog.hide();
                Toast.makeText(fragment.getActivity(), R.string.open_network, Toast.LENGTH_SHORT).show();
            }
        }
    }
