/*
 * Backs a sticky-header grid of photos. Each cell loads a file from the photo directory through
 * the shared image loader with common image options, and each header shows the photo's date.
 * Consecutive photos with the same section number share one header. PhotoSizeListener records each
 * thumbnail's measured size in measuredSize.
 */
package com.teltelix.cardv.adapter;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.view.MyImageView;
import com.teltelix.cardv.widget.stickygridheaders.StickyGridHeadersAdapter;

import java.util.List;

/**
 * 照片浏览适配器
 */
public class PhotoGridAdapter extends BaseAdapter implements StickyGridHeadersAdapter {

	private List<Photo>		photos;
	private LayoutInflater inflater;
	private DisplayImageOptions	options;
	/**
	 * Keeps only the size from the most recent thumbnail measure.
	 */
	Point				measuredSize	= new Point(0, 0);

	public PhotoGridAdapter(Context context, List<Photo> photos){
		this.photos = photos;
		this.inflater = LayoutInflater.from(context);
		this.options = AppUtils.getImageOptions();
	}

	public int getCount() {
		return photos.size();
	}

	public Object getItem(int i) {
		return photos.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder;
		if(convertView == null){
			holder = new PhotoHolder();
			convertView = inflater.inflate(R.layout.imggrid_item, parent, false);
			boolean netRetry = CarDvApplication.instance.netRetry;
			// When netRetry is set, the image height is fixed to the computed grid item height
			// before the holder takes the view.
			if(netRetry){
				MyImageView imgView = (MyImageView)convertView.findViewById(R.id.imggrid_item);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imgView.getLayoutParams();
				params.height = ScreenUtils.getGridItemHeight();
				imgView.setLayoutParams(params);
			}
			holder.imageView = (MyImageView)convertView.findViewById(R.id.imggrid_item);
			convertView.setTag(holder);
			holder.imageView.setOnMeasureListener(new PhotoSizeListener(this));
		}else{
			holder = (PhotoHolder)convertView.getTag();
		}
		// Loading is skipped for positions past the end of the list, so the cell keeps whatever it
		// last showed.
		if(position < photos.size()){
			String path = AppConstants.PHOTO_DIR + photos.get(position).getName();
			// The path is the photo directory plus the photo name, wrapped in the file scheme so
			// the loader reads from local storage.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView, options);
		}
		return convertView;
	}

	public static class PhotoHolder {
		public MyImageView imageView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if(convertView == null){
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.grid_header, parent, false);
			holder.headerText = (TextView)convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		}else{
			holder = (HeaderHolder)convertView.getTag();
		}
		// Header text is set only for positions inside the list.
		if(position < photos.size()){
			holder.headerText.setText(photos.get(position).getDate());
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The section number is the header id, so each change of section along the list starts a
		// new header.
		return photos.get(position).getSection();
	}

	public static class HeaderHolder {
		public TextView headerText;
	}
}
