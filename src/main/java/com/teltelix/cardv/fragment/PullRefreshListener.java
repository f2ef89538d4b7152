/*
 * Ties the two-way pull-to-refresh widget to the resource fragment, which holds all loading state;
 * neither callback reads the widget it receives.
 */
package com.teltelix.cardv.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads through loadVideos(false); pull up does nothing.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        final ResGroupFragment fragment;

        PullRefreshListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refresh) {
            fragment.loadVideos(false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refresh) {
        }

    }
