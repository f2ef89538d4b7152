package com.teltelix.cardv.cont;

/**
 * Values sent to the web server (activation and home-page requests) and the registered flag kept
 * in the preference cardv_register. The server protocol is not known: these are plain values of
 * this build; the activation server decides whether a code is accepted.
 */
public class Connect {

	/** Value of the preference cardv_register once the server has accepted an activation code */
	public static final String CARDV_REGISTER_OK = "registered";

	public static final String app_action_cardv_register = "cardv_register";

	public static final String app_action_home_page = "home_page";

	/** Key and code the request signature (app_sign) is computed with */
	public static final String key = "cardv_app";

	public static final String code = "cardv_sign";

	public static String getAppVersion() {
		return "1.0";
	}

	public static String getAppPlatform() {
		return "android";
	}
}
