/*
 * Parses the camera's XML file list into Video objects and rebuilds the resources grid from them.
 * Each File element starts a new Video whose fields come from its child tags, and the Video joins
 * videoList when its ATTR tag is read. Names containing ".MOV" then go to downloadList and the
 * rest to photoList. downloadList is sorted, reversed, numbered into date sections, and shown
 * through a new VideoGridAdapter. Every step writes straight to fields of RecResourcesActivity
 * that other listeners read.
 */
package com.teltelix.cardv.activity;

import android.util.Xml;

import com.teltelix.cardv.adapter.VideoGridAdapter;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.utils.DateComparator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

import org.xmlpull.v1.XmlPullParser;

class VideoListParseCallback implements Callback {
    private final RecResourcesActivity resourcesActivity;

    VideoListParseCallback(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void run(String videoListResponse) {
        // videoList is replaced before the empty check. An empty reply therefore leaves videoList
        // empty while downloadList, photoList and the adapter keep their old contents.
        resourcesActivity.videoList = new ArrayList<Video>();
        // 返回内容为空时直接关闭对话框
        if (videoListResponse == null || videoListResponse.trim().equals("")) {
            resourcesActivity.loadingDialog.dismiss();
            return;
        }
        ByteArrayInputStream inStream = new ByteArrayInputStream(
                videoListResponse.getBytes());
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(inStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            StringBuffer sb = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("File".equals(name)) {
                            sb = new StringBuffer();
                            // Each File gets a fresh Video, and currentVideo is the activity field
                            // that the child tags below write into.
                            resourcesActivity.currentVideo = new Video();
                        }

                        if ("NAME".equals(name)) {
                            String nameString = xmlPullParser.nextText();
                            resourcesActivity.currentVideo.setName(nameString);
                            sb.append(" " + nameString + " ");
                        }

                        if ("FPATH".equals(name)) {
                            String pathString = xmlPullParser.nextText();
                            resourcesActivity.currentVideo.setFpath(pathString);
                            sb.append(" " + pathString + " ");
                        }

                        if ("SIZE".equals(name)) {
                            String sizeString = xmlPullParser.nextText();
                            resourcesActivity.currentVideo.setSize(sizeString);
                            sb.append(" " + sizeString + " ");
                        }

                        if ("TIMECODE".equals(name)) {
                            String timecode = xmlPullParser.nextText();
                            resourcesActivity.currentVideo.setTimecode(timecode);
                            sb.append(" " + timecode + " ");
                        }

                        if ("TIME".equals(name)) {
                            String time = xmlPullParser.nextText();
                            resourcesActivity.currentVideo.setTime(time);
                            // formatDate turns the raw TIME text into the date string that the
                            // section grouping below uses as its key.
                            String date = resourcesActivity.formatDate(time);
                            resourcesActivity.currentVideo.setDate(date);
                            sb.append(" " + time + " ");
                        }
                        if ("ATTR".equals(name)) {
                            String attr = xmlPullParser.nextText();
                            resourcesActivity.currentVideo.setAttr(attr);
                            sb.append(" " + attr + " ");
                            // A Video is added only when ATTR is read, so a File without an ATTR
                            // tag never reaches videoList.
                            resourcesActivity.videoList.add(resourcesActivity.currentVideo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String nodeName = xmlPullParser.getName();
                        if ("File".equals(nodeName)) {
                            for (Video video : resourcesActivity.videoList) {
                                if (video.getName().contains(".JPG")) {
                                    continue;
                                }
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

            // An exception during parsing skips everything below; the catch dismisses the dialog.
            resourcesActivity.loadingDialog.dismiss();

            resourcesActivity.downloadList = new ArrayList<Video>();
            resourcesActivity.photoList = new ArrayList<Video>();
            for (Video video : resourcesActivity.videoList) {
                // The match is case-sensitive, so a name containing ".mov" goes to photoList.
                if (video.getName().contains(".MOV")) {
                    resourcesActivity.downloadList.add(video);
                } else {
                    resourcesActivity.photoList.add(video);
                }
            }

            Collections.sort(resourcesActivity.downloadList, new DateComparator());
            // Reversing after the sort leaves the list in the opposite of DateComparator's order.
            Collections.reverse(resourcesActivity.downloadList);

            // 按日期分组，同一日期的视频使用同一分区号
            ListIterator<Video> listIterator = resourcesActivity.downloadList.listIterator();
            Video video;
            String date;
            // Example with an empty indexMap and startTab at 3: dates D1, D1, D2 get sections 3, 3
            // and 4, and startTab ends at 5.
            while (listIterator.hasNext()) {
                video = listIterator.next();
                date = video.getDate();
                // indexMap and the static startTab are not reset in this method. A date seen in an
                // earlier call keeps its old section, and new dates continue numbering from where
                // that call stopped.
                if (!resourcesActivity.indexMap.containsKey(date)) {
                    video.setSection(RecResourcesActivity.startTab);
                    resourcesActivity.indexMap.put(date, RecResourcesActivity.startTab);
                    RecResourcesActivity.startTab++;
                } else {
                    video.setSection(resourcesActivity.indexMap.get(date));
                }
            }
            // The adapter shows only downloadList, while photoList is kept for
            // OpenPhotoThumbNailClickListener.
            resourcesActivity.adapter = new VideoGridAdapter(resourcesActivity,
                    resourcesActivity.downloadList, resourcesActivity.gridView, resourcesActivity.itemListener);
            // This passes whatever downloadService holds now. RecResourcesServiceConnection sets
            // it when the service connects and clears it on disconnect.
            resourcesActivity.adapter.setDownloadService(resourcesActivity.downloadService);
            resourcesActivity.gridView.setAdapter(resourcesActivity.adapter);
        } catch (Exception e) {
            e.printStackTrace();
            resourcesActivity.loadingDialog.dismiss();
        }
    }
}
