/*
 * Posted by ResetResultCallback one second after a successful reset, to request the device
 * settings again through the fragment.
 */
package com.teltelix.cardv.fragment;

class ResetDelayedRunnable implements Runnable {
	final ResetResultCallback parent;

	ResetDelayedRunnable(ResetResultCallback parent) {
		this.parent = parent;
	}


	@Override
	public void run() {
		// 恢复出厂设置后重新读取设备配置
		parent.parent.settings.requestSettings(parent.parent.settings.getActivity());					
	}
}
