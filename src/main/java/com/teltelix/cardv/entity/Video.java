package com.teltelix.cardv.entity;

/**
 * A video on the camera's card, as the file list reports it.
 */
public class Video extends Item {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 front camera, 2 rear camera, anything else a single-camera video.
	 */
	public int doubleVideoType;

	private String size;

	private String timecode;

	private String attr;

	private int position;

	/**
	 * -1 means no download; 0..99 while downloading, 100 and above done.
	 */
	private int progress = -1;

	private boolean bSelect;

	private boolean complete;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTimecode(String timecode) {
		this.timecode = timecode;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isbSelect() {
		return bSelect;
	}

	public void setbSelect(boolean bSelect) {
		this.bSelect = bSelect;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * The low-resolution ("smooth") copy of a recording: its name before the extension ends with
	 * V, as in 2016_0801_120000_001V.MOV beside 2016_0801_120000_001.MOV.
	 */
	public boolean isLittleVideo() {
		String name = getName();
		if (name == null || name.indexOf('.') < 1) {
			return false;
		}
		return name.substring(0, name.indexOf('.')).endsWith("V");
	}

	/**
	 * For a low-resolution copy, the name of the recording it belongs to (the V dropped);
	 * null for any other video.
	 */
	public String originName() {
		if (!isLittleVideo()) {
			return null;
		}
		int dot = getName().indexOf('.');
		return getName().substring(0, dot - 1) + getName().substring(dot);
	}
}
