/*
 * Forwards a click on a brand grid column to the adapter's listener, passing the brand name stored
 * as the clicked view's tag.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

class BrandClickListener implements View.OnClickListener {
    final BrandListAdapter adapter;

    BrandClickListener(BrandListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null)
            adapter.itemListener.onBrandSelected((String) v.getTag());
    }
}
