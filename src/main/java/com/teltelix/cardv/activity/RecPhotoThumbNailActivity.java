/*
 * Shows a grid of the photos passed in the "phont_list" extra, grouped by date, and reports
 * deletions back to the caller. setupGrid orders the list, gives each date a section number, and
 * binds RecPhotoGridAdapter and a click listener. When the viewer returns, onActivityResult
 * removes a deleted photo and sets result code 2 with the removed photos and a collect_change
 * flag, which MainSlidingActivity reads. A null or empty list shows only the empty view.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.utils.DateComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class RecPhotoThumbNailActivity extends BaseActivity {
	/**
	 * Static, so numbering continues across openings: if the first opening used sections 1 to 3,
	 * the next starts at 4.
	 */
	private static int nextSectionId = 1;
    private GridView gridView;
    com.teltelix.cardv.adapter.RecPhotoGridAdapter adapter;
    private List<Photo> photos;
    /**
     * Holds the photos deleted in the viewer, which are sent back as "phont_list".
     */
    private List<Photo> collectedPhotos;
    private LinearLayout emptyView;
    private Intent resultIntent;
    /**
     * Reused across returns, so a collect_change set once stays in every later result.
     */
    private Bundle resultExtras;
    
    private Map<String, Integer> sectionByDate = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recimage);
        resultIntent = new Intent();
        resultExtras = new Bundle();
        emptyView = (LinearLayout) this.findViewById(R.id.empty_view);

        photos = (List<Photo>) getIntent().getSerializableExtra("phont_list");
        collectedPhotos = new ArrayList<Photo>();
        if (photos == null || photos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            gridView = (GridView) findViewById(R.id.photo_cnt);
            setupGrid();
        }

        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.paizhao));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
    	if (results != null) {
            Bundle extras = results.getExtras();
            boolean change = false;
            if (extras != null) {
                change = extras.getBoolean("collect");
            }
            
        	// Code 1 means the viewer deleted the photo at "position"; it is removed from the grid
        	// list and added to the returned list.
        	if (resultCode == 1) {
        		// 从列表中移除查看页删除的图片
                int deletePosition = extras.getInt("position");
                if (change) {
                	resultExtras.putBoolean("collect_change", true);
                }

                Photo remove = photos.remove(deletePosition);
                collectedPhotos.add(remove);
                resultExtras.putSerializable("phont_list", (Serializable) collectedPhotos);
                resultIntent.putExtras(resultExtras);
                setResult(2, resultIntent);
                adapter.notifyDataSetChanged();
        	} else if (resultCode == 2) {
        		if (change) {
                	resultExtras.putBoolean("collect_change", true);
                }
        		resultIntent.putExtras(resultExtras);
                setResult(2, resultIntent);
        	}
        }
        super.onActivityResult(requestCode, resultCode, results);
    }

    private void setupGrid() {
    	// Sorted by DateComparator and then reversed, so the grid shows the opposite of the
    	// comparator's order, and sections are assigned in that order.
    	Collections.sort(photos, new DateComparator());
    	Collections.reverse(photos);
        
    	for (ListIterator<Photo> iterator = photos.listIterator(); iterator.hasNext();) {
			Photo p = iterator.next();
			String date = p.getDate();
			// The first photo of each date takes a new id, and later photos with the same date
			// reuse it. For example, dates A, A, B with nextSectionId 1 get sections 1, 1, 2,
			// leaving nextSectionId at 3.
			if (!sectionByDate.containsKey(date)) {
				p.setSection(nextSectionId);
				sectionByDate.put(date, nextSectionId);
				nextSectionId++;
			} else {				
				p.setSection(sectionByDate.get(date));
			}
		}
    	
        adapter = new com.teltelix.cardv.adapter.RecPhotoGridAdapter(this, photos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new RecPhotoItemClickListener(RecPhotoThumbNailActivity.this));

    }
}
