package com.jalterix.view.investview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalterix.util.ToastUtil;

class RecordOperateActivity$1 extends Handler {
	final RecordOperateActivity activity;

	RecordOperateActivity$1(RecordOperateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: {
			this.activity.productImageView.setVisibility(View.VISIBLE);

			int imageWidth = this.activity.screenWidth;
			int imageHeight = imageWidth;
			this.activity.productImageView.setMinimumHeight(imageHeight);
			this.activity.productImageView.setImageBitmap(this.activity.productImage);
		}
			break;
		case 12:
			this.activity.productNameView.setText(this.activity.product.getName());
			break;
		case 11:
			ToastUtil.showToast(this.activity, "加载图片失败，请检查网络。");
			break;
		case 13:
			ToastUtil.showToast(this.activity, "获取产品信息失败，请检查网络。");
			break;
		case 14:
			ToastUtil.showToast(this.activity, "网络连接或参数错误，请重试。");
			break;
		case 17:
			ToastUtil.showToast(this.activity, "删除投资成功。");
			this.activity.setResult(50);
			this.activity.finish();
			break;
		case 15:
			ToastUtil.showToast(this.activity, "撤回投资成功。");
			break;
		case 16:
			ToastUtil.showToast(this.activity, "撤回投资失败，不告诉你原因。");
			break;
		case 18:
			Bundle bundle = msg.getData();
			String error = bundle.getString("error");
			ToastUtil.showToast(this.activity, error);
			break;
		}
	}
}
