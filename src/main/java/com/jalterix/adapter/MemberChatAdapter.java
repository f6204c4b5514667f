/*
 * Reuses the guest chat binding with the member row layout, then shows or hides the two media
 * views on each row according to the message's guest flag and type.
 */
package com.jalterix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalterix.R;
import com.jalterix.entity.Msg;

import java.util.List;

/**
 * 会员与客服对话列表所用的Adapter
 * 行中的imageview_voice_icon(语音,类型5)和imageview(图片,类型1)由MemberChatActivity点击播放
 */
public class MemberChatAdapter extends AnonymousChatAdapter {

	public MemberChatAdapter(Context context, List messages) {
		super(context, messages);
		// Set after super() and before any getView call, so every inflated row uses this layout.
		// The layout must also contain chat_item_name and chat_item_content, because the parent
		// binds them.
		rowLayout = R.layout.member_chat_row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		Msg msg = (Msg) messages.get(position);
		// Visibility is set in both directions because rows are recycled; a row that last showed a
		// voice message would otherwise keep its icon.
		convertView.findViewById(R.id.imageview_voice_icon).setVisibility(
				!msg.isGuest() && msg.getType() == 5 ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.imageview).setVisibility(
				msg.isGuest() && msg.getType() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
