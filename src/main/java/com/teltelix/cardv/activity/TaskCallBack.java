package com.teltelix.cardv.activity;

/**
 * Outcome of stopping the recording before a camera command (NetworkManager.stopRecording).
 */
public interface TaskCallBack {

	void success();

	void failed();
}
