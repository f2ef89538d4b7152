/*
 * Reads the device version from an XML reply and shows it in the help row, writing each String
 * element's text to helpText after the device_version label.
 */
package com.teltelix.cardv.fragment;

import android.text.TextUtils;
import android.util.Xml;

import com.huichewang.carcam.R;
import com.teltelix.cardv.callback.Callback;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class DeviceVersionCallback implements Callback {

	final SettingsFragment settings;

	DeviceVersionCallback(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void run(String response) {
		// A null or empty reply leaves helpText as it was.
		if (!TextUtils.isEmpty(response)) {
			ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = Xml.newPullParser();
			try {
				// 为pull解析器设置要解析的XML数据
				parser.setInput(bais, "UTF-8");
				int event = parser.getEventType(); // 激发解析器工作
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// 开始标签事件如果遇到String这个标签，取出设备版本号
						if ("String".equals(name)) {
							// nextText leaves the parser on the end tag, so the following next()
							// continues after this element; with several String tags the last one
							// wins.
							String version = parser.nextText();
							settings.helpText.setText(settings.getResources().getString(R.string.device_version) + "：" + version);
						}
						break;
					default:
						break;
					}
					event = parser.next(); // 激发解析器再次工作，可以通过getEventType方法来得到当前的标签事件
				}
			} catch (Exception e) {
				// A parse error stops the loop, and text set by an earlier String tag stays shown.
				e.printStackTrace();
			}
		}
	}
}
