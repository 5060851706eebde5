/*
 * Keeps the two handlers that init stores and turns each call from the game into a Runnable posted
 * on the matching handler, so GameActivity's avatar and network work runs on that handler's looper
 * rather than on the caller's thread. The native call* methods carry results back the other way.
 * init must come first: until it runs both fields are null, and any call throws
 * NullPointerException.
 */
package com.iitang.doudizhu;

import com.iitang.doudizhu.handler.AvatarHandler;
import com.iitang.doudizhu.handler.NetworkHandler;

/**
 * 游戏(C++)与Java之间的桥: the game's static calls run GameActivity's methods on the UI thread
 * through the handlers; the native methods hand results back to the game.
 */
public class PlatformAndroidImpl {

	/**
	 * Static, so one pair of handlers serves every call, and a later init replaces both.
	 */
	private static AvatarHandler s_handlerAvatar;
	private static NetworkHandler s_handlerNetwork;

	public static void init(AvatarHandler handlerAvatar, NetworkHandler handlerNetwork) {
		s_handlerAvatar = handlerAvatar;
		s_handlerNetwork = handlerNetwork;
	}

	// 选择头像
	public static void selectAvatar() {
		s_handlerAvatar.post(() -> s_handlerAvatar.activity.doAvatarSelect());
	}

	// 裁剪头像
	public static void cropAvatar(String uri) {
		s_handlerAvatar.post(() -> s_handlerAvatar.activity.doAvatarCrop(uri));
	}

	public static void connectMaster(String ip, int port) {
		s_handlerNetwork.post(() -> s_handlerNetwork.activity.connectMaster(ip, port));
	}

	/**
	 * The posted call gets this same array, not a copy, and reads it only when it runs.
	 */
	public static void sendMaster(byte[] data) {
		s_handlerNetwork.post(() -> s_handlerNetwork.activity.sendMaster(data));
	}

	public static void connectRoom(String ip, int port) {
		s_handlerNetwork.post(() -> s_handlerNetwork.activity.connectRoom(ip, port));
	}

	public static void sendRoom(byte[] data) {
		s_handlerNetwork.post(() -> s_handlerNetwork.activity.sendRoom(data));
	}

	public static void quitRoom() {
		s_handlerNetwork.post(() -> s_handlerNetwork.activity.quitRoom());
	}

	public static native void callAvatarSelected(String uri);

	public static native void callAvatarChange(byte[] data);

	// 服务器发来的数据
	public static native void callMasterData(byte[] data);

	public static native void callRoomData(byte[] data);
}
