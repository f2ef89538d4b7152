/*
 * Pages over a fixed list of prebuilt views. Each page adds the view at its position to the
 * container and removes it when destroyed, and the view itself serves as the page key.
 */
package com.teltelix.cardv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用ViewPager适配器
 */
public class CommonPagerAdapter extends PagerAdapter {
	private List<View> views;
	public CommonPagerAdapter(List<View> views){
		this.views = views;
	}
	@Override
	public int getCount() {
		// A null list yields zero pages.
		if(views == null){
			return 0;
		}else{
			return views.size();
		}
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
        container.addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

}
