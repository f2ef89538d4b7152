/*
 * Callback that forwards each response unchanged to the wrapped callback; startRecording uses it.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.callback.Callback;

class WrappedStringCallback implements Callback {

	private final Callback callback;
	
	WrappedStringCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run(String response) {
		callback.run(response);
	}

}
