/*
 * Feeds images to a paging view from path strings, loading each one through the shared Universal
 * Image Loader with a stub drawable for the loading, empty and failed states. With looping on, the
 * count becomes Integer.MAX_VALUE and positions wrap onto the real paths by modulo, so paging
 * seems endless. A tap on an image makes ImagePagerClickListener send the matching entry of
 * photoPaths to itemListener; photoPaths is a list separate from the displayed paths.
 */
package com.teltelix.cardv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.application.CarDvApplication;

import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {

    private Context             context;
    private List<String>        paths;
    /**
     * Size of paths taken at construction; the modulo in getRealPosition uses it, so it does not
     * follow later changes to the list.
     */
    private int                 itemCount;
    private ImageLoader         imageLoader;
    private DisplayImageOptions[] options   = new DisplayImageOptions[3];
    List<String>                photoPaths;
    private List<String>        extraPaths;
    private boolean             loopEnabled;
    OnItemClickListener         itemListener;

    public interface OnItemClickListener {
        void onItemClick(String filePath);
    }

    public ImagePagerAdapter(
            Context context,
            List<String> paths,
            List<String> photoPaths,
            List<String> extraPaths,
            OnItemClickListener itemListener){
        this.context = context;
        this.paths = paths;
        if (paths != null)
            this.itemCount = paths.size();
        this.photoPaths = photoPaths;
        this.extraPaths = extraPaths;
        this.loopEnabled = false;

        imageLoader = ImageLoader.getInstance();
        // The shared loader is destroyed and reinitialised with a default configuration each time
        // an adapter is built, so every new instance resets the global loader.
        imageLoader.destroy();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        boolean retry = CarDvApplication.instance.netRetry;
        options[0] = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.adw1)
                .showImageForEmptyUri(R.drawable.adw1)
                .showImageOnFail(R.drawable.adw1)
                .cacheInMemory(true)         		.cacheOnDisc(true)
                .build();
        options[1] = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.adw1)
                .showImageForEmptyUri(R.drawable.adw1)
                .showImageOnFail(R.drawable.adw1)
                .cacheInMemory(true)         		.cacheOnDisc(true)
                .build();
        options[2] = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.adw1)
                .showImageForEmptyUri(R.drawable.adw1)
                .showImageOnFail(R.drawable.adw1)
                .cacheInMemory(true)         		.cacheOnDisc(true)
                .build();

        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return loopEnabled ? Integer.MAX_VALUE : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int getRealPosition(int cursor) {
        // With looping on, cursor 7 over 3 paths maps to 7 % 3 = 1; with looping off the cursor is
        // returned unchanged.
        return loopEnabled ? cursor % itemCount : cursor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            ImageView imageView = new ImageView(context);
            convertView = imageView;

            holder.imageView = imageView;
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        String pathString = paths.get(getRealPosition(position));
        // Paths starting with http: are used as is; anything else is treated as a local file and
        // wrapped in the file scheme.
        pathString = pathString.startsWith("http:") ? pathString : ImageDownloader.Scheme.FILE.wrap(pathString);
        // Real positions 0 to 2 use their own options entry, and any later position falls back to
        // options[0].
        imageLoader.displayImage(
                pathString,
                holder.imageView,
                (getRealPosition(position) > 2) ? options[0] : options[getRealPosition(position)]);
        // A new listener is set on every bind, so a recycled view reports the position it now
        // shows rather than the one it was built for.
        holder.imageView.setOnClickListener(new ImagePagerClickListener(this, position));

        return convertView;
    }

    private static class ViewHolder {
        ImageView    imageView;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    /**
     * Returns this so the call can be chained; the flag changes both getCount and the position
     * mapping.
     */
    public ImagePagerAdapter setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        return this;
    }

}
