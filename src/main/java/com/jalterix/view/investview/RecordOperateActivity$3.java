package com.jalterix.view.investview;

import android.content.DialogInterface;

import com.jalterix.util.ToastUtil;

class RecordOperateActivity$3 implements DialogInterface.OnClickListener {
	final RecordOperateActivity activity;
	final String message;

	RecordOperateActivity$3(RecordOperateActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.message.indexOf("撤回投资") > 0) {
			ToastUtil.showToast(this.activity, "该功能暂未开放，敬请期待！");
		} else {
			if (this.message.indexOf("确定删除") >= 0) {
				this.activity.deleteInvest();
			}
		}
	}
}
