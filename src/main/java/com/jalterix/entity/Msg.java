package com.jalterix.entity;

/**
 * 聊天消息
 *
 * AnonymousChatActivity 和 MemberChatActivity 用两套名字赋值, 同一个值只存一份:
 * username  -> setUserName / setUsername
 * guest     -> setGuest                 = isGuest
 * createtime-> setCreateTime
 * message   -> setContent  / setMessage
 * ip        -> setIp
 * id        -> setId                    = getType
 */
public class Msg {

	/**
	 * setUserName and setUsername both write this field.
	 */
	private String userName;
	private boolean guest;
	private String createTime;
	// message
	private String content;
	// ip
	private String ip;
	// id: 5 语音, 1 图片
	private int type;

	public Msg() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUsername(String username) {
		this.userName = username;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * setMessage and setContent write the same field, so the last call wins.
	 */
	public void setMessage(String message) {
		this.content = message;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getType() {
		return type;
	}

	/**
	 * The payload's id is stored as type; there is no separate id field.
	 */
	public void setId(int id) {
		this.type = id;
	}
}
