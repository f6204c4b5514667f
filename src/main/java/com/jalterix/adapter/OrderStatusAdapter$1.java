package com.jalterix.adapter;

import android.os.Message;
import android.util.Log;

/**
 * 从任务队列中取出任务加载图片，队列为空时等待
 */
class OrderStatusAdapter$1 extends Thread {
    final OrderStatusAdapter adapter;

    OrderStatusAdapter$1(OrderStatusAdapter adapter) {
		super();
		this.adapter = adapter;
	}

    @Override
    public void run() {
	while(adapter.running) {
	    if(!adapter.taskQueue.isEmpty()) {
		OrderStatusAdapter$ImageTask task = (OrderStatusAdapter$ImageTask)adapter.taskQueue.remove(0);
		Log.i("info", "任务队列中获取任务"+task.key);
		task.bitmap = adapter.loadImage(task.key);
		Message message = new Message();
		message.what = 0;
		message.obj = task;
		adapter.handler.sendMessage(message);
	    }
	    else {
		try {
		    Log.i("TAG", "workThread will wait...");
		    synchronized (adapter.workThread) {
			if (adapter.running && adapter.taskQueue.isEmpty()) adapter.workThread.wait();
		    }
		}
		catch(InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	}
    }
}
