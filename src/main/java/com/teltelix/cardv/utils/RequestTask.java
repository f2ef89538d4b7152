package com.teltelix.cardv.utils;

import com.teltelix.cardv.callback.Callback;

/**
 * A queued camera command: the URL to send and the callback that gets the reply.
 */
class RequestTask {

	String url;
	Callback callback;
}
