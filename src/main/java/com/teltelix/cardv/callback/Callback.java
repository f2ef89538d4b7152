/*
 * Single-method hook through which a finished request hands over its result string.
 */
package com.teltelix.cardv.callback;

public interface Callback {
	
	public void run(String result);
}
