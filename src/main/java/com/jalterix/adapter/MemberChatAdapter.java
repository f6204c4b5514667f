package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Msg;
import com.jalterix.util.ViewHolder;

import java.util.List;

/**
 * 会员与客服对话列表所用的Adapter
 * 行中的imageview_voice_icon(语音,类型5)和imageview(图片,类型1)由MemberChatActivity点击播放
 */
public class MemberChatAdapter extends BaseAdapter {

	Context context;
	List messages;

	public MemberChatAdapter(Context context, List messages) {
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
			convertView = View.inflate(context, R.layout.member_chat_row, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.chat_item_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.chat_item_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_voice_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Msg msg = (Msg) messages.get(position);
		holder.titleView.setText(msg.getUserName() + "  " + msg.getCreateTime());
		holder.infoView.setText(msg.getContent());
		holder.imageView.setVisibility(!msg.getRead() && msg.getType() == 5 ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.imageview).setVisibility(
				msg.getRead() && msg.getType() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
