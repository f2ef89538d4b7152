/*
 * Lists Wi-Fi entries by SSID, with a signal icon picked from the absolute value of each entry's
 * level: above 100, above 70, above 50, or anything lower, each with its own icon drawable.
 */
package com.teltelix.cardv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.WifiItemInfo;

import java.util.List;

public class WifiListAdapter extends BaseAdapter{
	
	LayoutInflater inflater;
	List<WifiItemInfo> items;
	public com.teltelix.cardv.activity.WifiSelectActivity activity;
	
	public WifiListAdapter(Context context,List<WifiItemInfo> items){
		inflater = LayoutInflater.from(context);
		this.items = items; 
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the WifiItemInfo, so callers who need the entry must
		// index items themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is ignored.
		View mView = inflater.inflate(R.layout.item_wifi_list, null);
		WifiItemInfo item = items.get(position);
		
		TextView textView = (TextView)mView.findViewById(R.id.textView_wifiname);
		textView.setText(item.getSSID());
		
		ImageView imageView = (ImageView)mView.findViewById(R.id.imageView_wifi);
		// A level of -65 has absolute value 65, so it fails the 100 and 70 checks, passes the 50
		// check and gets iconfont_wifi3.
		if (Math.abs(item.getLevel()) > 100) {
			imageView.setBackgroundResource(R.drawable.iconfont_wifi1);
		} else if (Math.abs(item.getLevel()) > 70) {
			imageView.setBackgroundResource(R.drawable.iconfont_wifi2);
		} else if (Math.abs(item.getLevel()) > 50) {
			imageView.setBackgroundResource(R.drawable.iconfont_wifi3);
		} else {
			imageView.setBackgroundResource(R.drawable.iconfont_wifi4);
		}
		
		return mView;
	}

}
