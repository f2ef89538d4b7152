/*
 * Click listener for the mall screen with an empty handler, so clicks on any view it is set on
 * have no effect.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class MallNoOpClickListener implements View.OnClickListener {
        final MallFragment fragment;

        MallNoOpClickListener(MallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

        }
    }
