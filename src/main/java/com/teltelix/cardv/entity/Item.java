package com.teltelix.cardv.entity;

import com.teltelix.cardv.utils.AppConstants;

import java.io.Serializable;

/**
 * A file on the camera's card or on the phone: name, path, day (date) and time, and the grid
 * section it is grouped under.
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String fpath;

	private String date;

	private String time;

	private int section;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	/**
	 * The file's URL on the camera: FPATH without the drive, with '/' for '\', so
	 * A:\CARDV\MOVIE\a.MOV gives DEVICE_URL + "/CARDV/MOVIE/a.MOV".
	 */
	public String serverFilePath() {
		String path = fpath.replace("A:", "").replace('\\', '/');
		return AppConstants.DEVICE_URL + path;
	}
}
