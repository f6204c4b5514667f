package com.jalterix.view.investview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalterix.entity.InvestRecord;

import java.util.List;

class PreFragment$2 implements AdapterView.OnItemClickListener {
	final PreFragment fragment;
	final List records;

	PreFragment$2(PreFragment fragment, List records) {
		this.fragment = fragment;
		this.records = records;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InvestRecord record = (InvestRecord) records.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("record", record);
		
		Intent intent = new Intent(fragment.getActivity(), RecordOperateActivity.class);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, 50);
	}
}
