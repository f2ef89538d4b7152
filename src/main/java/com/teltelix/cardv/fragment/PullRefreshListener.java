package com.teltelix.cardv.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads through access$4100 with false; pull up does nothing.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        final ResGroupFragment fragment;

        PullRefreshListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refresh) {
            ResGroupFragment.access$4100(fragment, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refresh) {
        }

    }
