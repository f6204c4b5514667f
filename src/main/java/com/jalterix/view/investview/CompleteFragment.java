/*
 * Shows finished investment records in a list and opens a tapped record in RecordOperateActivity.
 * onCreateView finds the list view and starts a RecordsBiz load. showRecords then binds a
 * CompleteAdapter and a click handler to that list. When a result code of 50 comes back, the same
 * load starts again.
 */
package com.jalterix.view.investview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalterix.R;
import com.jalterix.adapter.CompleteAdapter;
import com.jalterix.biz.RecordsBiz;
import com.jalterix.entity.InvestRecord;

import java.util.List;

public class CompleteFragment extends Fragment{
	ListView listView;
	
	/**
	 * Keeps the list view so onActivityResult can reload into it. The click handler indexes the
	 * same list object the adapter shows, so a tapped position maps to the matching record.
	 */
	public void showRecords(ListView listView, final List<InvestRecord> list){
		this.listView = listView;
		listView.setAdapter(new CompleteAdapter(getActivity(), list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				InvestRecord record = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("record", record);
				Intent intent = new Intent(getActivity(), RecordOperateActivity.class);
				intent.putExtras(bundle);
				// Sent with request code 100, but onActivityResult checks only the result code.
				startActivityForResult(intent, 100);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Any result of 50 triggers a fresh RecordsBiz load, whatever the request code was; other
		// codes change nothing here.
		switch(resultCode){
		case 50:
			RecordsBiz biz = new RecordsBiz(this,listView);
			biz.execute();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated without a parent, then the list is looked up and loaded right away, before the
		// view is returned.
		View view = inflater.inflate(R.layout.invest_complete_listview, null);
		listView = ((ListView)view.findViewById(R.id.CompleteList));
		RecordsBiz biz = new RecordsBiz(this,listView);
		biz.execute();
		return view;
	}
	
}
