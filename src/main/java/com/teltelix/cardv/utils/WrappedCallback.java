/*
 * Callback that forwards each response unchanged to the wrapped callback; stopRecording uses it.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.callback.Callback;

class WrappedCallback implements Callback {

	private final Callback callback;
	
	WrappedCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run(String response) {
		callback.run(response);
	}

}
