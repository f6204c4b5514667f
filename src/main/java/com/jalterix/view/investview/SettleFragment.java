/*
 * Shows invest records in a list and opens RecordOperateActivity for a tapped record. onCreateView
 * finds the list view and starts a RecordsBiz with this fragment and that list. setupList binds a
 * given record list to the list view and wires its taps. When the opened screen returns result
 * code 50, a new RecordsBiz run starts on the same list view.
 */
package com.jalterix.view.investview;

import com.jalterix.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalterix.adapter.SettleAdapter;
import com.jalterix.biz.RecordsBiz;
import com.jalterix.entity.InvestRecord;

import java.util.List;

public class SettleFragment extends Fragment{

	/**
	 * Kept so that onActivityResult can give a later RecordsBiz run the same list view that
	 * onCreateView found.
	 */
	ListView listView;
	
	/**
	 * The click listener captures the records list, so a tap at a given position reads that same
	 * list; it must stay in step with what the SettleAdapter shows.
	 */
	public void setupList(ListView listView, final List<InvestRecord> records) {
		this.listView=listView;
		listView.setAdapter(new SettleAdapter(getActivity(), records));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				InvestRecord record=records.get(position);
				Bundle bundle=new Bundle();
				// The record travels as a Serializable extra under the key "record", so
				// InvestRecord must be serializable or the launch fails.
				bundle.putSerializable("record", record);
				Intent intent=new Intent(getActivity(), RecordOperateActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code, so any child screen that returns
		// 50 causes a reload.
		if(resultCode==50){
			new RecordsBiz(this, listView).execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_three, null);
		listView=(ListView) view.findViewById(R.id.records_list);
		// A RecordsBiz run starts each time the view is created, with this fragment and the list
		// view just found.
		new RecordsBiz(this, listView).execute();
		return view;
	}

}
