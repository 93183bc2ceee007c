/*
 * Holds the single socket the notice service uses. Opening with an address replaces the singleton:
 * the old adapter's switch goes off and its socket closes, then a new connected socket is created.
 * The no-argument getter returns whatever was opened last. The stream getters turn IOException
 * into MException NETWORK_ANOMALY, so callers handle one unchecked code.
 */
package com.draroto.zclottery.util.platform;

import com.draroto.zclottery.util.MException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * <p>Description: (通知服务共用的 Socket 连接) </p>
 *
 */
public class SocketAdapter {

	private static SocketAdapter instance;

	private Socket socket;
	/*
	 * 发送开关, 连接打开时为 true; 关闭后收发线程结束
	 */
	private volatile boolean sendSwitch;

	private SocketAdapter(String ip, int port) throws IOException {
		// The Socket constructor connects before it returns, and throws IOException if the host
		// cannot be resolved or reached.
		socket = new Socket(ip, port);
		sendSwitch = true;
	}

	/**
	 *
	 * 描述: (打开连接, 替换原有连接)
	 *
	 * @param ip
	 * @param port
	 * @return
	 * @throws IOException
	 */
	public static synchronized SocketAdapter getSocketAdapterInstance(String ip, int port) throws IOException {
		if (instance != null) {
			// The switch is turned off before the socket closes, so any thread polling
			// isSendSwitch sees the stop signal.
			instance.setSendSwitch(false);
			instance.close();
		}
		instance = new SocketAdapter(ip, port);
		return instance;
	}

	/**
	 *
	 * 描述: (返回最近打开的连接, 从未打开时为 null)
	 *
	 * @return
	 */
	public static synchronized SocketAdapter getSocketAdapterInstance() {
		return instance;
	}

	public InputStream openInputStream() {
		try {
			return socket.getInputStream();
		} catch (IOException e) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
	}

	public OutputStream openOutputStream() {
		try {
			return socket.getOutputStream();
		} catch (IOException e) {
			throw new MException(MException.NETWORK_ANOMALY);
		}
	}

	public boolean isSendSwitch() {
		return sendSwitch;
	}

	public void setSendSwitch(boolean sendSwitch) {
		this.sendSwitch = sendSwitch;
	}

	public void close() {
		try {
			// A failure to close is only printed, so close never throws.
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
