/*
 * Shows a fixed three-row list from built-in arrays of titles, dates, counts and image ids,
 * inflating the zhaopian_item row layout and caching its views in a ViewHolder tag. The arrays are
 * indexed by the same position, so they must stay as long as titles, which sets the count.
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

public class ListViewAdapter extends BaseAdapter{

	private Context		context;
	private LayoutInflater	inflater;

	private String[]	titles	= { "拍照", "收藏", "停车记录" };
	/**
	 * The empty second entry leaves that row's time text blank.
	 */
	private String[]	dates 	= {"2015-11-3 15:30", "", "2015-11-3 15:30"};
	private int[]		images	= { R.drawable.default_photo, R.drawable.default_photo, R.drawable.default_photo };
	private String[]	counts	= { "3", "2", "34" };

	private TextView	sizeView;
	private TextView	nameView;
	private ImageView	thumbView;
	private TextView    timeView;
	
	public ListViewAdapter(Context context){
		System.out.println("fffffffffffffffffffffffffffff");
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			System.out.println("$$$$$$$");
			convertView = inflater.inflate(R.layout.zhaopian_item, null);
			holder = new ViewHolder();
			holder.sizeView = (TextView)convertView.findViewById(R.id.size);
			holder.descView = (TextView)convertView.findViewById(R.id.des);
			holder.timeView = (TextView)convertView.findViewById(R.id.shijian);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imgs);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		System.out.println(titles.length+"$$$$$$$");
		// Every field is set on each call, so a recycled row never keeps text from its previous
		// position.
		holder.descView.setText(titles[position]);
		holder.sizeView.setText(counts[position]);
		holder.timeView.setText(dates[position]);
		holder.imageView.setImageResource(images[position]);
		return convertView;
	}
	
	private class ViewHolder{
		public TextView descView;
		public TextView sizeView;
		public TextView timeView;
		public ImageView imageView;
	}

}
