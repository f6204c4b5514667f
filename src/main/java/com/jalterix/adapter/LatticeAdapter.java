/*
 * Shows couriers with name, phone and score, and a tap on a row opens ExpressScoreActivity for
 * that courier. The type fixed at construction decides what getScore averages: 1, 2 or 3 pick one
 * score total, and any other value takes the mean of all three. Item ids are courier ids rather
 * than positions.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Express;
import com.jalterix.view.expressView.ExpressScoreActivity;

import java.util.List;

/**
 * 网点快递员列表的适配器
 * type -1: 本网点的快递员, 1/2/3: 按第一/二/三项评分的排行
 */
public class LatticeAdapter extends BaseAdapter {

	Context context;
	List data;
	int type;

	public LatticeAdapter(Context context, List data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the courier's id, so the id follows the courier rather than the row position.
		return ((Express) data.get(position)).getExpressId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but the three TextViews are looked up again on each call because no
		// holder is stored.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lattice_item, null);
		}
		TextView nameView = (TextView) convertView
				.findViewById(R.id.lattice_item_name);
		TextView phoneView = (TextView) convertView
				.findViewById(R.id.lattice_item_phone);
		TextView scoreView = (TextView) convertView
				.findViewById(R.id.lattice_item_score);

		final Express express = (Express) data.get(position);
		nameView.setText("" + express.getName());
		phoneView.setText("" + express.getTelephone());
		scoreView.setText(getScore(express));

		// 点击查看快递员评分
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row opens the courier it
				// now shows and not the one it showed before.
				Intent intent = new Intent(context, ExpressScoreActivity.class);
				// Express is Serializable, so the whole object travels in the extra under the key
				// "express".
				intent.putExtra("express", express);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 平均分 = 总分 / 评分次数, 排行显示对应项, 快递员列表显示三项的平均
	 */
	private String getScore(Express express) {
		int count = express.getTotalCount();
		double total;
		switch (type) {
		case 1:
			total = express.getTotalScore1();
			break;
		case 2:
			total = express.getTotalScore2();
			break;
		case 3:
			total = express.getTotalScore3();
			break;
		default:// 三项的平均
			// Averaging the three totals first and dividing by count afterwards gives the mean of
			// the three per-score averages.
			total = (express.getTotalScore1() + express.getTotalScore2() + express
					.getTotalScore3()) / 3;
			break;
		}
		// Checked after choosing the total, so a courier with no ratings shows "暂无评分" instead of a
		// quotient by zero.
		if (count == 0) {
			return "暂无评分";
		}
		// Rounds to one decimal. Example: total 47 and count 11 give 4.2727, times 10 is 42.727,
		// which rounds to 43, and 43 / 10.0 is "4.3".
		return "" + Math.round(total / count * 10) / 10.0;
	}
}
