/*
 * Backs a sticky-header grid of local videos, showing each video's thumbnail bitmap, start date,
 * start time and size under a header chosen by its section number. In select mode check boxes
 * appear, and selection is held both in each LocalVideo flag and in the selectedVideos list, which
 * setSelected, setAllSelected and clearSelection keep in step. LocalVideoCheckListener reads check
 * state back through isSelected, and LocalVideoSizeListener records measured thumbnail sizes in
 * measuredSize. createThumbnail builds a bitmap from a frame fetched through LibVLC.
 */
package com.teltelix.cardv.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.activity.LocalVideoThumbNailActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.LocalVideo;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.view.ItemCheckBoxView;
import com.teltelix.cardv.view.MyImageView;
import com.teltelix.cardv.widget.stickygridheaders.StickyGridHeadersAdapter;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;

/**
 * 本地视频缩略图适配器
 */
public class LocalVideoAdapter extends BaseAdapter implements StickyGridHeadersAdapter {

	public final static int			MODE_NORMAL			= 0;
	public final static int			MODE_SELECT			= 1;

	/**
	 * Holds only the last size reported by a thumbnail's measure listener; LocalVideoSizeListener
	 * writes it.
	 */
	Point						measuredSize		= new Point(0, 0);
	private List<LocalVideo>		videos;
	/**
	 * Videos chosen in select mode, kept in the order they were chosen.
	 */
	private LinkedList<LocalVideo>	selectedVideos;
	private LayoutInflater			inflater;
	private LocalVideoThumbNailActivity		activity;
	private GridView				gridView;
	/**
	 * MODE_NORMAL or MODE_SELECT; decides check box visibility and whether selection calls change
	 * anything.
	 */
	int							mode				= MODE_NORMAL;

	public LocalVideoAdapter(LocalVideoThumbNailActivity activity, List<LocalVideo> videos, GridView gridView){
		this.activity = activity;
		this.videos = videos;
		this.inflater = LayoutInflater.from(activity);
		this.gridView = gridView;
		this.selectedVideos = new LinkedList<LocalVideo>();
	}

	public int getCount() {
		return videos.size();
	}

	public Object getItem(int i) {
		return videos.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/** 设置模式 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.local_videogrid_item, parent, false);
			boolean netRetry = CarDvApplication.instance.netRetry;
			// When netRetry is set, the thumbnail height is forced to the computed grid item
			// height before the holder is filled.
			if(netRetry){
				ImageView imgView = (ImageView)convertView.findViewById(R.id.imggrid_item);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imgView.getLayoutParams();
				params.height = ScreenUtils.getGridItemHeight();
				imgView.setLayoutParams(params);
			}
			holder.thumbView = (MyImageView)convertView.findViewById(R.id.imggrid_item);
			holder.checkBox = (ItemCheckBoxView)convertView.findViewById(R.id.check_box);
			holder.checkBox.setCheckInfoListener(checkInfoListener);
			holder.dateText = (TextView)convertView.findViewById(R.id.local_video_date);
			holder.timeText = (TextView)convertView.findViewById(R.id.local_video_time);
			holder.sizeText = (TextView)convertView.findViewById(R.id.local_video_size);
			// Holds the position the view was first created for.
			holder.position = position;
			convertView.setTag(holder);
			holder.thumbView.setOnMeasureListener(new LocalVideoSizeListener(this));
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(mode == MODE_NORMAL){
			holder.checkBox.setVisibility(View.INVISIBLE);
		}else{
			holder.checkBox.invalidate();
			holder.checkBox.setVisibility(View.VISIBLE);
			// LocalVideoCheckListener reads this position tag to find the item whose state the box
			// shows.
			holder.checkBox.setTag(position);
		}
		holder.thumbView.setTag(videos.get(position));
		String path = AppConstants.VIDEO_DIR + videos.get(position).getName();
		ImageDownloader.Scheme.FILE.wrap(path);
		LocalVideo video = videos.get(position);
		// Both texts come from the same begin date, one formatted as yyyy/MM/dd and the other as
		// HH:mm:ss.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
		SimpleDateFormat format = new SimpleDateFormat ("HH:mm:ss");
		Date date = video.getBegainDate();
		holder.dateText.setText(formatter.format(date));
		holder.timeText.setText(format.format(date));
		String size = video.getSize();
		// A missing size shows as empty text rather than passing null to setText.
		if(size == null){
			size = "";
		}
		holder.sizeText.setText(size);
		// Without a cached bitmap a placeholder drawable is shown; no thumbnail is generated here.
		if(video.getBitmap() != null){
			holder.thumbView.setImageBitmap(video.getBitmap());
		}else{
			holder.thumbView.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		return convertView;
	}

	boolean isSelected(LocalVideo item) {
		// Outside select mode every item reads as unselected, whatever its stored flag.
		if (mode == MODE_SELECT)
			return item.isbSelect();
		return false;
	}

	private void setSelected(LocalVideo item, boolean bSelected) {
		// Returning early when nothing changes keeps selectedVideos free of a duplicate add or a
		// needless remove.
		if (bSelected == isSelected(item))
			return;

		if (mode == MODE_SELECT) {
			item.setbSelect(bSelected);
			if (bSelected) {
				selectedVideos.add(item);
			}
			else {
				selectedVideos.remove(item);
			}
		}

		// The grid is refreshed even in normal mode, where the item itself is left unchanged.
		notifyDataSetChanged();
		activity.getGridView().postInvalidate();
	}

	/**
	 * Does nothing outside select mode.
	 */
	public void toggleSelection(int position) {
		if (mode == MODE_SELECT) {
			LocalVideo item = (LocalVideo) getItem(position);
			setSelected(item, !isSelected(item));
		}
	}

	/**
	 * One listener instance is shared by every check box and finds each box's item through the
	 * box's position tag.
	 */
	public ItemCheckBoxView.CheckInfoListener	checkInfoListener	= new LocalVideoCheckListener(this);

	public Bitmap createThumbnail(String filePath) {
		final Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float density = dm.density;
		// The target size is 120 by 75 density-independent pixels, so at density 2.0 it is 240 by
		// 150 pixels.
		int width = (int) (120 * density);
		int height = (int) (75 * density);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			LibVLC vlcInstance = Util.getLibVlcInstance();
			/* 获取缩略图 */
			byte[] frameBuf = vlcInstance.getThumbnail(filePath, width, height);
			/* 如果截取了缩图 */
			if (frameBuf != null && frameBuf.length > 0) {
				// copyPixelsFromBuffer reads the frame as raw ARGB_8888 pixels and needs at least
				// width*height*4 bytes. When no frame comes back, the bitmap stays blank.
				bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameBuf));
			}
		} catch (LibVlcException e) {
			// A LibVLC error is logged and the blank bitmap is still returned.
			e.printStackTrace();
		}
		return bitmap;
	}

	private static class ViewHolder {
		MyImageView		thumbView;
		ItemCheckBoxView	checkBox;
		TextView dateText;
		TextView timeText;
		TextView sizeText;
		int position;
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
		int section = videos.get(position).getSection();
		// Section 1 gets the local video title, and any other section gets the clip title.
		int id = section == 1 ? R.string.local_video : R.string.clip_title;
		holder.headerText.setText(id);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The section number is the header id, so consecutive videos with the same section are
		// grouped under one header.
		return videos.get(position).getSection();
	}

	/**
	 * Swaps the list entry equal to the given video for the new object at the same index, then
	 * redraws; a video not found in the list is ignored.
	 */
	public synchronized void updateVideo(LocalVideo video){
		int position = videos.indexOf(video);
		if(position != -1){
			videos.remove(position);
			videos.add(position, video);
			notifyDataSetChanged();
			activity.getGridView().invalidateViews();
		}
	}

	public boolean isAllSelected() {
		// Compares counts only, so it also returns true when the list is empty and nothing is
		// selected.
		return selectedVideos.size() == videos.size();
	}

	public void clearSelection() {
		// Resets both selection stores but does not call notifyDataSetChanged, so the grid shows
		// the change only on its next refresh.
		selectedVideos.clear();
		for (ListIterator<LocalVideo> iterator = videos.listIterator(); iterator.hasNext();) {
			LocalVideo localVideo = iterator.next();
			localVideo.setbSelect(false);
		}
	}

	public void setAllSelected(boolean bSelected) {
		// The list is rebuilt from scratch so it holds each video at most once; when deselecting
		// it stays empty.
		selectedVideos.clear();
		for (ListIterator<LocalVideo> iterator = videos.listIterator(); iterator.hasNext();) {
			LocalVideo localVideo = iterator.next();
			localVideo.setbSelect(bSelected);
			if (bSelected)

				selectedVideos.add(localVideo);
		}
		notifyDataSetChanged();
		activity.getGridView().postInvalidate();
	}

	public LinkedList<LocalVideo> getSelectedVideos() {
		// Returns the field itself, so changes made by the caller also change what isAllSelected
		// sees.
		return selectedVideos;
	}

	public static class HeaderHolder {
		public TextView headerText;
	}

}
