package com.jalterix.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 将加载完成的图片设置到带有对应标签的ImageView上
 */
class OrderStatusAdapter$2 extends Handler {
    final OrderStatusAdapter adapter;

    OrderStatusAdapter$2(OrderStatusAdapter adapter) {
		super();
		this.adapter = adapter;
	}

    @Override
    public void handleMessage(Message msg) {
	switch(msg.what) {
	case 0: {
	    OrderStatusAdapter$ImageTask task = (OrderStatusAdapter$ImageTask)msg.obj;
	    ImageView view = (ImageView) adapter.listView.findViewWithTag(task.key);
	    if(view != null) {
		view.setImageBitmap(task.bitmap);
	    }
	    break;
	}
	default:
	    break;
	}
    }
}
