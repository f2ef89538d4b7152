package com.teltelix.cardv.entity;

/**
 * Settings read back from the camera's status reply (3014).
 */
public class DeviceSettings {

	/** 1002 photo size */
	public int quality;

	/** 2002 video resolution */
	public int resolution;

	/** 2003 cyclic recording time */
	public int cyclicTime;

	/** 2007 sound recording, 1 = on */
	public int audioEnabled;

	/** 2011 G-sensor sensitivity */
	public int gsensorLevel;
}
