/*
 * Lists the user's investment records and lets them open one for further actions. `onCreateView`
 * inflates the layout and starts a `RecordsBiz` load. `showRecords` receives the records and
 * either shows a clickable empty view or binds a `PreAdapter` to the list. Tapping the empty view
 * opens `ShopActivity`. Tapping a record opens `RecordOperateActivity` with request code 50. When
 * that screen returns result code 50, `onActivityResult` reloads the list into `listView`.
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
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.adapter.PreAdapter;
import com.jalterix.biz.RecordsBiz;
import com.jalterix.entity.InvestRecord;

import java.util.List;

public class PreFragment extends Fragment {
	
	/**
	 * Set from the layout in `onCreateView`. `showRecords` replaces it with the list it populates,
	 * and a reload after an activity result targets it.
	 */
	ListView listView;
	
	TextView emptyView;

	/**
	 * `records` must be non-null, because its size is read first.
	 */
	public void showRecords(ListView recordList, List records) {

		// With zero records, the list is hidden and the empty view takes its place as the entry
		// point to the shop.
		if (records.size() == 0) {
			
			emptyView.setVisibility(View.VISIBLE);
			
			recordList.setVisibility(View.GONE);
		
			emptyView.setOnClickListener(new EmptyClickListener(this));

		} else {

			listView = recordList;
			
			// Each row in the adapter is backed by the same `records` list that the click listener
			// indexes by position.
			PreAdapter adapter = new PreAdapter(getActivity(), records);
			recordList.setAdapter(adapter);
			
			recordList.setOnItemClickListener(new RecordClickListener(this, records));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 50 is what `RecordOperateActivity` sets after a successful delete. Leaving
		// that screen any other way returns without triggering a reload.
		if (resultCode == 50) {
			new RecordsBiz(this, listView).execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_invest_pre, null);
		
		emptyView = (TextView) v.findViewById(R.id.empty_view);
		
		listView = (ListView) v.findViewById(R.id.invest_pre_list);
		
		/**
		 * 通过 com.jalterix.biz.RecordsBiz 获取投资列表
		 */
		new RecordsBiz(this, listView).execute();
		
		return v;

	}

	static class EmptyClickListener implements View.OnClickListener {
		final PreFragment fragment;

		EmptyClickListener(PreFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);

			// The extra "target" is set to 1 for `ShopActivity` to read.
			intent.putExtra("target", 1);

			fragment.startActivity(intent);
			// The host activity is finished after the shop is started, so it is not left
			// underneath the shop screen.
			fragment.getActivity().finish();
		}
	}

	static class RecordClickListener implements AdapterView.OnItemClickListener {
		final PreFragment fragment;
		final List records;

		RecordClickListener(PreFragment fragment, List records) {
			this.fragment = fragment;
			this.records = records;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			InvestRecord record = (InvestRecord) records.get(position);
			Bundle bundle = new Bundle();
			// The record is passed as a Serializable under the key "record", which is the key
			// `RecordOperateActivity.loadRecord` reads.
			bundle.putSerializable("record", record);

			Intent intent = new Intent(fragment.getActivity(), RecordOperateActivity.class);
			intent.putExtras(bundle);
			// The request code 50 comes back to `onActivityResult`. Only the result code is
			// checked there.
			fragment.startActivityForResult(intent, 50);
		}
	}
}
