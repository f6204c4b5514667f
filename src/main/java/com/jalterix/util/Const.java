/*
 * Holds process-wide static state: the login flag and credentials that HttpUtil and the activities
 * append to requests, device and screen details, and game-related URLs. SignInActivity fills the
 * login fields after a successful sign-in.
 */
package com.jalterix.util;

/**
 * 全局常量及登录状态
 * */

public class Const {

	// 登录状态
	public static boolean isLogin = false;
	public static String loginName = "";
	public static String loginKey = "";
	public static String userName;
	public static String tel;

	// 手机信息
	public static String deviceModel;
	public static String osVersion;
	public static String deviceId;

	// 屏幕尺寸
	public static int screenWidth;
	public static int screenHeight;
	public static int popupHeight = 400;

	// 游戏地址
	public static String gameUrl;
	public static String investQueryUrl = "http://203.0.113.10:6636/sr/GAME/get.ashx?";
}
