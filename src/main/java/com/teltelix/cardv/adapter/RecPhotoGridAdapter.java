/*
 * Feeds a sticky-header grid of photos. Each cell shows a thumbnail that Universal Image Loader
 * loads from the photo's server path, and headers group cells by the photo's section, titled with
 * its date. Cell and header views are reused through holder objects kept in each view's tag. The
 * list is held by reference, so the caller's changes show once the grid is refreshed.
 */
package com.teltelix.cardv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.view.MyImageView;
import com.teltelix.cardv.widget.stickygridheaders.StickyGridHeadersAdapter;

import java.util.List;

public class RecPhotoGridAdapter extends BaseAdapter implements StickyGridHeadersAdapter{
	/**
	 * This is the caller's list itself; positions index it directly.
	 */
	private List<Photo> photos;
	private LayoutInflater inflater;
	
	public RecPhotoGridAdapter(Context context,List<Photo> photos){
		this.photos = photos;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids move when the list changes.
		return position;
	}

	/**
	 * Last size reported by any cell's PhotoMeasureListener; all cells share this one point.
	 */
	Point imageSize = new Point(0, 0);


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A holder and a measure listener are made only for a newly inflated cell; recycled views
		// keep theirs.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.imggrid_item, parent, false);
			// When the app's netRetry flag is set, the thumbnail height is forced to the
			// screen-based grid height.
			if (CarDvApplication.instance.netRetry){
				//设置高度
				MyImageView  thumbnail = (MyImageView) convertView.findViewById(R.id.imggrid_item);
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
				layoutParams.height=ScreenUtils.getGridItemHeight();
				thumbnail.setLayoutParams(layoutParams);
			}
			holder.imageView = (MyImageView) convertView.findViewById(R.id.imggrid_item);
			convertView.setTag(holder);
			
			holder.imageView.setOnMeasureListener(new PhotoMeasureListener(this));
		}
		else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Every bind starts a load, because a recycled view may still show another photo.
		String pathOnSever = photos.get(position).serverFilePath();
		
		// The placeholder shows while loading and after a failure; results are cached in memory
		// and on disk, decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo) // 设置图片在下载期间显示的图片
		.showImageOnFail(R.drawable.default_photo) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码类型
		.build();

		ImageLoader.getInstance().displayImage(pathOnSever, holder.imageView, options);
		
		return convertView;
	}
	
	public static class ItemHolder {
		public  MyImageView imageView;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.grid_header, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		
		// The header for a section shows the date of the photo at the position the grid asks for.
		holder.title.setText(photos.get(position).getDate());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Photos with the same section value are grouped under one header.
		return photos.get(position).getSection();
	}

	public static class HeaderHolder {
        public TextView title;
    }

}
