/*
 * Broadcast receiver tied to an InvestHomeFragment. When an action containing "back to
 * invest_home" arrives, it starts a thread that waits one second and then sends message 9 to the
 * fragment's handler. SignInActivity sends this action after a login that was started from the
 * invest home.
 */
package com.jalterix.view.investview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InvestHomeReceiver extends BroadcastReceiver {
	final InvestHomeFragment fragment;

	InvestHomeReceiver(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A substring match, so any action containing this text triggers the reload.
		if (action.indexOf("back to invest_home") != -1) {
			new ReloadThread(this).start();
		}
	}

	static class ReloadThread extends Thread {
		final InvestHomeReceiver receiver;

		ReloadThread(InvestHomeReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void run() {
			try {
				sleep(1000);
				receiver.fragment.handler.sendEmptyMessage(9);
			} catch (Exception e) {
			}
		}

	}
}
