/*
 * Parses the camera's XML file-list reply into Video records, splits them into grid, locked,
 * low-resolution and photo lists, and installs them on the ResGroupFragment with a fresh
 * VideoGridAdapter. Parsing and sorting finish before any fragment field is written, so an empty
 * or unparsable reply leaves the previous lists in place and only ends the refresh. The fragment
 * is the shared state here: this callback writes its list fields, adapter and lastRefreshMillis,
 * then calls updateRecentPhoto and finally finishRefresh.
 */
package com.teltelix.cardv.fragment;

import android.util.Xml;
import android.view.View;

import com.teltelix.cardv.adapter.VideoGridAdapter;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.utils.DateComparator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the camera's file list into the resource screen. Names with .MOV or .MP4 are videos,
 * all others photos. A video is locked when its ATTR is 33 or it lies in \MOVIE\RO\ (lockedVideos,
 * shown by the lock screen); one whose name ends in V before the extension is the low-resolution
 * copy of a recording (littleVideos, where the grid looks up a video's partner); the rest fill the
 * grid, newest day first with one section per day. A name ending in F or R before the extension
 * marks the front or rear camera's video.
 */
class FileListCallback implements Callback {
        final ResGroupFragment fragment;

        FileListCallback(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run(String response) {
            // A null or blank reply ends the refresh at once, and the fragment's lists and adapter
            // stay as they were.
            if (response == null || response.trim().equals("")) {
                fragment.finishRefresh();
                return;
            }
            List<Video> files = new ArrayList<Video>();
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
                Video video = null;
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        // Each File element starts a new record, and the tags after it fill that
                        // record until the next File element.
                        if ("File".equals(name)) {
                            video = new Video();
                        } else if ("NAME".equals(name)) {
                            video.setName(parser.nextText());
                        } else if ("FPATH".equals(name)) {
                            video.setFpath(parser.nextText());
                        } else if ("SIZE".equals(name)) {
                            video.setSize(parser.nextText());
                        } else if ("TIMECODE".equals(name)) {
                            video.setTimecode(parser.nextText());
                        } else if ("TIME".equals(name)) {
                            String time = parser.nextText();
                            video.setTime(time);
                            // The text from formatDateText becomes the key for the day sections
                            // built below.
                            video.setDate(fragment.formatDateText(time));
                        } else if ("ATTR".equals(name)) {
                            video.setAttr(parser.nextText());
                            // As in VideoListParseCallback, a file counts once its ATTR is read.
                            files.add(video);
                        }
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // A parse failure also keeps the previous lists, because nothing has been assigned
                // to the fragment yet.
                e.printStackTrace();
                fragment.finishRefresh();
                return;
            }

            List<Video> gridVideos = new ArrayList<Video>();
            List<Video> locked = new ArrayList<Video>();
            List<Video> little = new ArrayList<Video>();
            List<Photo> photos = new ArrayList<Photo>();
            for (Video video : files) {
                String name = video.getName();
                // Only this extension test decides video or photo, and contains matches .MOV or
                // .MP4 anywhere in the name.
                if (name.contains(".MOV") || name.contains(".MP4")) {
                    // The stem runs up to the first dot: CLIP001F.MP4 gives CLIP001F, so
                    // doubleVideoType becomes 1, and a stem ending in neither F nor R leaves the
                    // field as it was.
                    String stem = name.substring(0, name.indexOf('.'));
                    if (stem.endsWith("F")) {
                        video.doubleVideoType = 1;
                    } else if (stem.endsWith("R")) {
                        video.doubleVideoType = 2;
                    }
                    // The lock test comes first, so a low-resolution copy that is also locked goes
                    // to the locked list, not the little list.
                    if ("33".equals(video.getAttr()) || video.getFpath().contains("\\MOVIE\\RO\\")) {
                        locked.add(video);
                    } else if (video.isLittleVideo()) {
                        little.add(video);
                    } else {
                        gridVideos.add(video);
                    }
                } else {
                    photos.add(new Photo(video));
                }
            }

            // Sorting and then reversing puts the grid in the opposite of DateComparator's order.
            Collections.sort(gridVideos, new DateComparator());
            Collections.reverse(gridVideos);
            // Sections are numbered from 1 in the order each date first appears, so dates A, A, B
            // give sections 1, 1, 2.
            Map<String, Integer> sections = new HashMap<String, Integer>();
            for (Video video : gridVideos) {
                if (!sections.containsKey(video.getDate())) {
                    sections.put(video.getDate(), sections.size() + 1);
                }
                video.setSection(sections.get(video.getDate()));
            }

            // videos keeps every parsed entry, photos included, while the other fields get the
            // split lists.
            fragment.videos = files;
            fragment.videoItems = gridVideos;
            fragment.lockedVideos = locked;
            fragment.littleVideos = little;
            fragment.photos = photos;
            fragment.lastRefreshMillis = System.currentTimeMillis();

            if (fragment.videoAdapter != null) {
                // The old adapter's check is cancelled before that adapter is replaced by one
                // built on the new lists.
                fragment.videoAdapter.cancelCheck();
            }
            fragment.videoAdapter = new VideoGridAdapter(fragment.getActivity(), fragment.videoItems, fragment.gridView, fragment.adapterListener);
            fragment.videoAdapter.videos = fragment.littleVideos;
            fragment.videoAdapter.setDownloadService(fragment.downloadService);
            fragment.gridView.setAdapter(fragment.videoAdapter);
            // The menu button is changed only on the first tab outside edit mode, and it is hidden
            // when the grid has no videos.
            if (fragment.currentTab == 0 && !fragment.editMode) {
                fragment.rightMenuButton.setVisibility(gridVideos.size() > 0 ? View.VISIBLE : View.GONE);
            }
            fragment.updateRecentPhoto();
            // finishRefresh runs last, after the adapter and the recent photo are updated.
            fragment.finishRefresh();
        }
    }
