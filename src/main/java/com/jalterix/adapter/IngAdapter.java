package com.jalterix.adapter;

import android.content.Context;

import com.jalterix.entity.InvestRecord;

import java.util.List;

/**
 * 进行中投资记录的适配器(GoingFragment)，行与待开始的记录相同
 */
public class IngAdapter extends PreAdapter {

	/**
	 * Every row and its binding come from PreAdapter.
	 */
	public IngAdapter(Context context, List<InvestRecord> records) {
		super(context, records);
	}
}
