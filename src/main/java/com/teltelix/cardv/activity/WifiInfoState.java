package com.teltelix.cardv.activity;

/**
 * The camera's Wi-Fi settings as last read back from it.
 */
public class WifiInfoState {

	private static final WifiInfoState instance = new WifiInfoState();

	int autoOnOff;
	String wifiName;
	String password;
	String channel;
	String wifiWorkMode;
	String securityMode;

	static WifiInfoState getInstance() {
		return instance;
	}
}
