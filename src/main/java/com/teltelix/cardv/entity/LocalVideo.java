package com.teltelix.cardv.entity;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * A video kept on the phone: a download from the camera or a clip cut from one.
 */
public class LocalVideo extends Item {

	private static final long serialVersionUID = 1L;

	public boolean isClipVideo;

	/**
	 * Recording start, read from the yyyy_MMdd_HHmmss file name.
	 */
	private Date begainDate;

	private String size;

	private transient Bitmap bitmap;

	private boolean bSelect;

	public Date getBegainDate() {
		return begainDate;
	}

	public void setBegainDate(Date begainDate) {
		this.begainDate = begainDate;
	}

	public String getSize() {
		return size;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isbSelect() {
		return bSelect;
	}

	public void setbSelect(boolean bSelect) {
		this.bSelect = bSelect;
	}
}
