package com.teltelix.cardv.utils;

import com.teltelix.cardv.activity.TaskCallBack;
import com.teltelix.cardv.callback.Callback;

/**
 * success() when the camera stopped recording or already had (Goon), failed() otherwise.
 */
class StatusTaskCallback implements Callback {

	private final TaskCallBack callBack;

	StatusTaskCallback(TaskCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void run(String response) {
		XmlResponse xmlResponse = new XmlResponse(response);
		if (xmlResponse.isSuccess() || xmlResponse.isGoon()) {
			callBack.success();
		} else {
			callBack.failed();
		}
	}
}
