/*
 * Like MasterThread, but each received chunk goes to callRoomData, on the reader thread.
 */
package com.iitang.doudizhu.network;

import com.iitang.doudizhu.PlatformAndroidImpl;

/** 房间服务器的数据通道 */
public class RoomThread extends ServerThread {

	public RoomThread(String ip, int port) {
		super(ip, port);
	}

	@Override
	protected void onReceive(byte[] data) {
		PlatformAndroidImpl.callRoomData(data);
	}
}
