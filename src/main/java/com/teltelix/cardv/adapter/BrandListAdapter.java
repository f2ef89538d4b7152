/*
 * Turns a flat list of BrandItem rows into a brand picker list, where each row's type picks its
 * layout: title, row of big logos, separator, letter header or small logo row. Only small logo
 * rows are enabled for the list's own item clicks. Each big-logo column instead gets a
 * BrandClickListener that reports the tapped brand name to itemListener. Drawable and view ids are
 * found by name through reflection on the generated R classes, so resources must follow the
 * numbered naming patterns used here.
 */
package com.teltelix.cardv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.SelectBrandActivity;
import com.teltelix.cardv.entity.BrandItem;
import com.teltelix.cardv.utils.ScreenUtils;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {
    private List<BrandItem>         items;

    /**
     * Receives selected brand names; BrandClickListener skips the call when this is null.
     */
    public SelectBrandActivity.BrandSelectListener itemListener;
    private SelectBrandActivity     activity;
    private LayoutInflater          inflater;

    public BrandListAdapter(SelectBrandActivity activity, List<BrandItem> items) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        BrandItem item = (BrandItem) getItem(position);
        // only the small grid rows (types 5 and 6) can be clicked
        if (item.getRowType() == 5
                || item.getRowType() == 6)
            return super.isEnabled(position);
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandItem item = (BrandItem) getItem(position);
        // convertView is never reused: every call inflates the layout for this row's type, so rows
        // of different types never share a view.
        if (item.getRowType() == 1) {
            convertView = inflater.inflate(R.layout.brand_title, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.brand_title);
            textView.setText(item.titleString);

        }
        else if (item.getRowType() == 2) {
            convertView = inflater.inflate(R.layout.brand_big_grid, parent, false);
            // The grid index is position - 1 and picks a block of four big drawables: the row at
            // position 1 shows big1 to big4, and the row at position 2 shows big5 to big8.
            bindBigGrid(convertView, item, position - 1);
        }
        else if (item.getRowType() == 3) {
            convertView = inflater.inflate(R.layout.brand_separate_view, parent, false);
        }
        else if (item.getRowType() == 4) {
            convertView = inflater.inflate(R.layout.brand_letter_view, parent, false);
            TextView textView = (TextView) convertView.findViewById(R.id.brand_letter);
            textView.setText(item.titleString);
        }
        else if (item.getRowType() == 5
                || item.getRowType() == 6) {
            convertView = inflater.inflate(R.layout.brand_small_view, parent, false);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.brand_small_imageview);
            try {
                // Reads the drawable field named small plus rowIndex, so rowIndex 3 reads small3.
                // If no such field exists, the exception is swallowed and the image stays as the
                // layout sets it.
                int id = R.drawable.class.getField("small" + item.rowIndex).getInt(new R.drawable());
                imageView.setImageResource(id);
            }
            catch (Exception e) {
            }

            TextView textView = (TextView) convertView.findViewById(R.id.brand_small_textview);
            textView.setText(item.titleString);

            // Type 5 hides the separator inside the row, while type 6 keeps it visible.
            if (item.getRowType() == 5)
                convertView.findViewById(R.id.brand_seperate_row).setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Fills one column per string id in item.strIds, so the layout must provide matching numbered
     * column, image and text ids for each of them.
     */
    private void bindBigGrid(View view, BrandItem item, int gridIndex) {
        int[] nameIds = item.strIds;
        for (int i = 0; i < nameIds.length; i++) {
            try {
                int imageViewId = R.id.class.getField("brand_big_image" + (i + 1)).getInt(new R.id());
                int textViewId = R.id.class.getField("brand_bit_text" + (i + 1)).getInt(new R.id());
                int layoutId = R.id.class.getField("brand_grid_col" + (i + 1)).getInt(new R.id());
                // The drawable number is 1 + gridIndex*4 + i, so gridIndex 1 and column i 2 read
                // big7.
                int imageId = R.drawable.class.getField("big" + (1 + gridIndex * 4 + i)).getInt(new R.drawable());
                String text = activity.getResources().getString(nameIds[i]);

                LinearLayout col = (LinearLayout) view.findViewById(layoutId);
                // The brand name goes into the tag so BrandClickListener can hand it to
                // itemListener.
                col.setTag(text);
                col.setOnClickListener(new BrandClickListener(this));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) col.getLayoutParams();
                // Each column takes a quarter of the screen width, one of four across the row.
                params.width = ScreenUtils.getScreenWidth() / 4;
                col.setLayoutParams(params);

                ImageView imageView = (ImageView) view.findViewById(imageViewId);
                imageView.setImageResource(imageId);
                TextView textView = (TextView) view.findViewById(textViewId);
                textView.setText(text);


            }
            catch (Exception e) {
                // A failed lookup is logged and only that column is skipped; the loop goes on with
                // the remaining columns.
                e.printStackTrace();
            }
        }
    }
}
