/*
 * Two threads share one socket. This thread connects, starts the reader, then blocks on the queue
 * and writes each array whole. Either side ends both: the reader calls disconnect when its stream
 * ends or fails, and the interrupt wakes this thread out of take. Its finally then closes the
 * socket, which makes a blocked read fail.
 */
package com.iitang.doudizhu.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 连接服务器的数据通道: connects to ip:port in run() and then writes what send() queued, in
 * order; a second thread hands each chunk that the server sends to onReceive. When the
 * connection fails or ends, the thread ends and later sends are dropped.
 */
public abstract class ServerThread extends Thread {

	private final String m_ip;
	private final int m_port;
	private final BlockingQueue<byte[]> m_queue = new LinkedBlockingQueue<byte[]>();
	/**
	 * volatile because send, disconnect and both socket threads read or set it from different
	 * threads.
	 */
	private volatile boolean m_closed;

	public ServerThread(String ip, int port) {
		m_ip = ip;
		m_port = port;
	}

	// 服务器发来的数据
	protected abstract void onReceive(byte[] data);

	public void send(byte[] b) {
		if (!m_closed) {
			m_queue.add(b);
		}
	}

	// 断开连接，结束线程
	public void disconnect() {
		m_closed = true;
		interrupt();
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			socket = new Socket(m_ip, m_port);
			InputStream in = socket.getInputStream();
			new Thread(() -> {
				byte[] buffer = new byte[4096];
				try {
					// read gives -1 at end of stream. One chunk may hold part of a message or
					// several, so any framing is left to onReceive.
					for (int n; (n = in.read(buffer)) > 0;) {
						// The next read reuses buffer, so each call gets its own copy of n bytes:
						// a 5-byte reply gives a 5-byte array.
						onReceive(Arrays.copyOf(buffer, n));
					}
				} catch (IOException e) {
					// closed by disconnect or by the server
				}
				disconnect();
			}).start();
			OutputStream out = socket.getOutputStream();
			while (!m_closed) {
				out.write(m_queue.take());
			}
		} catch (IOException e) {
			Log.e("ServerThread", m_ip + ":" + m_port, e);
		} catch (InterruptedException e) {
			// disconnect
		} finally {
			m_closed = true;
			m_queue.clear();
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
