/*
 * Binds Msg objects into chat rows, each showing the sender name and creation time on one line and
 * the content below it. An inflated row keeps a ViewHolder in its tag, so a recycled row skips the
 * findViewById calls. A subclass may change rowLayout in its constructor before any row is
 * inflated.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Msg;
import com.jalterix.util.ViewHolder;

import java.util.List;

/**
 * 游客留言列表所用的Adapter
 */
public class AnonymousChatAdapter extends BaseAdapter {

	Context context;
	/**
	 * Raw list whose elements getView casts to Msg. When it is null, getCount reports 0, but
	 * getItem and getView still assume it is non-null.
	 */
	List messages;
	/**
	 * Read on every inflation, so a subclass that reassigns it in its constructor changes the
	 * layout of every row.
	 */
	int rowLayout = R.layout.anonymous_chat_item;

	public AnonymousChatAdapter(Context context, List messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, rowLayout, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.chat_item_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.chat_item_content);
			convertView.setTag(holder);
		} else {
			// The tag was set when this row was first inflated by this adapter, so it always holds
			// a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		Msg msg = (Msg) messages.get(position);
		// Two spaces separate the user name from the creation time in the title line.
		holder.titleView.setText(msg.getUserName() + "  " + msg.getCreateTime());
		holder.infoView.setText(msg.getContent());
		return convertView;
	}
}
