/*
 * Parses the device status XML into deviceSettings, CameraState and the motion and audio switches.
 * The reply holds Cmd elements, each followed by a Status element; the last Cmd text is kept in
 * nextTxt and decides which field the next Status value fills.
 */
package com.teltelix.cardv.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.view.SwitchView;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class SettingsStatusCallback implements Callback {

	final SettingsFragment settings;

	SettingsStatusCallback(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void run(String response) {
		// A null or empty reply changes nothing and leaves dataLoaded unchanged.
		if (!TextUtils.isEmpty(response)) {
			@SuppressWarnings("resource")
			ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = Xml.newPullParser();
			CameraState cameraState = CameraState.getInstance();
			try {
				// 为pull解析器设置要解析的XML数据
				parser.setInput(bais, "UTF-8");
				int event = parser.getEventType(); // 激发解析器工作
				// Holds the last command number seen; it is null until the first Cmd tag, so a
				// leading Status tag matches no branch.
				String nextTxt = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Cmd 标签记下命令号，随后的 Status 标签是该命令对应的值
						if ("Cmd".equals(name)) {
							nextTxt = parser.nextText();
						} else if ("Status".equals(name)) {
							// Example: <Cmd>1002</Cmd><Status>2</Status> sets quality 2 in both
							// deviceSettings and CameraState; clearing nextTxt afterwards makes a
							// later Status without a new Cmd match nothing.
							if ("1002".equals(nextTxt)) {
								settings.deviceSettings.quality = Integer
										.parseInt(parser.nextText());
								cameraState.quality = settings.deviceSettings.quality;
								nextTxt = "";

							} else if ("2016".equals(nextTxt)) {
								String recordingText = parser.nextText();
								Log.i("nextText", recordingText);
								// Only the text "1" means recording; any other value, including
								// empty, means stopped.
								boolean isRecording = recordingText.equals("1") ? true
										: false;
								CameraState.getInstance().setRecording(
										isRecording);
							} else if ("2002".equals(nextTxt)) {
								settings.deviceSettings.resolution = Integer
										.parseInt(parser.nextText());
								cameraState.resolution = settings.deviceSettings.resolution;
								nextTxt = "";

							} else if ("2003".equals(nextTxt)) {
								settings.deviceSettings.cyclicTime = Integer
										.parseInt(parser.nextText());
								cameraState.cyclicTime = settings.deviceSettings.cyclicTime;
								nextTxt = "";
							} else if ("2006".equals(nextTxt)) {
								// Motion detection is stored only in CameraState and mirrored onto
								// the switch, with 1 meaning on.
								cameraState.motionDetection = Integer
										.parseInt(parser.nextText());
								settings.motionSwitch
										.setState(cameraState.motionDetection == 1 ? SwitchView.STATE_SWITCH_ON
												: SwitchView.STATE_SWITCH_OFF);
							} else if ("2007".equals(nextTxt)) {
								settings.deviceSettings.audioEnabled = Integer
										.parseInt(parser.nextText());
								settings.audioSwitch
										.setState(settings.deviceSettings.audioEnabled == 1 ? SwitchView.STATE_SWITCH_ON
												: SwitchView.STATE_SWITCH_OFF);
								nextTxt = "";
							} else if ("2011".equals(nextTxt)) {
								settings.deviceSettings.gsensorLevel = Integer
										.parseInt(parser.nextText());
								cameraState.gsensorLevel = settings.deviceSettings.gsensorLevel;
								nextTxt = "";
							}

						}
						break;
					default:
						break;
					}
					event = parser.next(); // 激发解析器再次工作，可以通过getEventType方法来得到当前的标签事件
				}
			} catch (Exception e) {
				// A non-numeric Status makes parseInt throw, which ends parsing here; fields set
				// from earlier pairs keep their new values.
				e.printStackTrace();
			}
			// Set even after a parse error, as long as the reply was non-empty.
			settings.dataLoaded = true;
		}
	}
}
