/*
 * Shows InvestRecord rows exactly as SettleAdapter does; the constructor only passes both
 * arguments up.
 */
package com.jalterix.adapter;

import android.content.Context;

import com.jalterix.entity.InvestRecord;

import java.util.List;

/**
 * 已完成(未结算)投资记录的适配器(CompleteFragment)，行与结算表单相同
 */
public class CompleteAdapter extends SettleAdapter {

	public CompleteAdapter(Context context, List<InvestRecord> records) {
		super(context, records);
	}
}
