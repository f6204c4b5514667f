package com.jalterix.view.investview;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

/**
 * loads the queued images one by one, and waits on loaderThread while the
 * list is empty
 */
class InvestHomeFragment$3 implements Runnable {
	final InvestHomeFragment fragment;

	InvestHomeFragment$3(InvestHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		while (fragment.running) {
			if (!fragment.imageTasks.isEmpty()) {
				InvestHomeFragment$ImageTask image = (InvestHomeFragment$ImageTask) fragment.imageTasks.remove(0);
				Bitmap bitmap = fragment.loadBitmap(image.url);
				image.bitmap = bitmap;
				Message msg = new Message();
				msg.what = 2;
				msg.obj = image;
				fragment.handler.sendMessage(msg);
			} else {
				try {
					Log.i("TAG", "workThread will wait...");
					synchronized (fragment.loaderThread) {
						if (fragment.running && fragment.imageTasks.isEmpty())
							fragment.loaderThread.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
