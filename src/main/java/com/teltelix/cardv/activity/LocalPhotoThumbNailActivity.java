/*
 * Shows the JPEG files saved in PHOTO_DIR as a grid, grouped by a date read from each file name.
 * loadPhotos builds Photo objects, sorts them with DateComparator and gives each distinct date its
 * own section number. onActivityResult removes a photo whose name a child screen returns, then
 * sets result code 2 with "collect_change" for the caller.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.PhotoGridAdapter;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.DateComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class LocalPhotoThumbNailActivity extends BaseActivity {

    private GridView photoGrid; // 照片网格
    PhotoGridAdapter photoAdapter; // 适配器
    private LinearLayout emptyView;

    private List<Photo> photos; // 照片列表
    /**
     * sectionCounter is static, so numbering carries on across instances of this screen, while
     * sectionIds belongs to each instance. The first date seen on a later visit therefore gets the
     * next number, not 1.
     */
    private static int sectionCounter = 1; // 分组计数
    private Map<String, Integer> sectionIds = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpic);
        initViews();
        loadPhotos();
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.shoucang));
    }

    /**
     * Takes characters 0 to 3 as the year, 5 to 6 as the month and 7 to 8 as the day; for example,
     * "abcd_efgh.jpg" gives year abcd, month ef and day gh. An empty name keeps 1970, 1, 1. A name
     * too short for the substrings throws, and the catch resets year and month while day is still
     * 1, so any failure yields 1970, 1, 1.
     */
    private String formatDate(String fileName) {
        // 从文件名中截取年月日
        String year = "1970";
        String month = "1";
        String day = "1";
        if (TextUtils.isEmpty(fileName)) {

        } else {
            try {
                year = fileName.substring(0, 4);
                month = fileName.substring(5, 7);
                day = fileName.substring(7, 9);
            } catch (Exception e) {
                year = "1970";
                month = "1";
            }
        }
        return year + getResources().getString(R.string.year) + month
                + getResources().getString(R.string.month) + day
                + getResources().getString(R.string.day);
    }

    /**
     * 组件初始化
     */
    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        photoGrid = (GridView) findViewById(R.id.collect_cnt);
    }

    /**
     * 加载照片
     */
    private void loadPhotos() {
        // 从照片目录下面来获取所有文件，由文件反解为照片对象，然后设置进去就可以了
        photos = new ArrayList<Photo>();
        File doc = new File(AppConstants.PHOTO_DIR);
        // list() gives null when the directory is missing or unreadable; that case and an empty
        // directory both show the empty view.
        String[] files = doc.list();
        if (files != null && files.length > 0) {
            for (String file : files) {
                if (file == null)
                    continue;
                if (file.endsWith(".JPG") || file.endsWith(".jpg")) {
                    Photo photo = new Photo();
                    photo.setName(file);
                    photo.setDate(formatDate(file));// 解析显示日期
                    photos.add(photo);
                }
            }
            // Sorting runs before sections are numbered, so section numbers follow the sorted
            // order in which each date first appears.
            Collections.sort(photos, new DateComparator());
            // 设置分组
            ListIterator<Photo> listIterator = photos.listIterator();
            while (listIterator.hasNext()) {
                Photo photo = listIterator.next();
                String date = photo.getDate();
                // Photos with the same date string share a section. For example, sorted photos
                // with dates A, A, B get sections n, n and n+1.
                if (!sectionIds.containsKey(date)) {
                    photo.setSection(sectionCounter);
                    sectionIds.put(date, sectionCounter);
                    sectionCounter++;// 这个只用增1，实际上的section就是按天来分组的
                } else {
                    photo.setSection(sectionIds.get(date));// 设置分组
                }
            }
            photoAdapter = new PhotoGridAdapter(this, photos);
            photoGrid.setAdapter(photoAdapter);
            photoGrid.setOnItemClickListener(new LocalPhotoItemClickListener(this));
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled. The first photo with the returned name is removed and the
        // grid is refreshed, and the empty view appears once the list is empty.
        if (resultCode == 1) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                // 尝试从中获取photo_name值
                String photoName = extra.getString("photo_name");
                if (photoName != null) {
                    // 遍历集合，找到名称一样的，然后删除
                    for (int i = 0; i < photos.size(); i++) {
                        if (photoName.equals(photos.get(i).getName())) {
                            photos.remove(i);
                            // 刷新照片
                            photoAdapter.notifyDataSetChanged();
                            // 如果已经没有照片，则显示缺省视图
                            if (photos.size() == 0)
                                emptyView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
            // 发装成功的消息，以表示需要刷新原来的列表视图
            Intent intentBack = new Intent();
            // Result code 2 with collect_change set to true is returned whether or not a matching
            // photo was found.
            Bundle params = new Bundle();
            params.putBoolean("collect_change", true);
            intentBack.putExtras(params);
            setResult(2, intentBack);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
