/*
 * Hands each chunk read from its server to callMasterData, on ServerThread's reader thread rather
 * than the UI thread.
 */
package com.iitang.doudizhu.network;

import com.iitang.doudizhu.PlatformAndroidImpl;

/** 大厅服务器的数据通道 */
public class MasterThread extends ServerThread {

	public MasterThread(String ip, int port) {
		super(ip, port);
	}

	@Override
	protected void onReceive(byte[] data) {
		PlatformAndroidImpl.callMasterData(data);
	}
}
