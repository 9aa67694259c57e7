package cn.com.sellato.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A conversation with one SNMP card over its UDP text protocol on port 51220: a command is its
 * text followed by CR, the card answers with one datagram. No answer within the time-out is an
 * IOException.
 */
public class ActionManager {

	public static final int CARD_PORT = 51220;

	protected String ip;
	private DatagramSocket socket;
	private InetAddress address;
	private int timeout = 1000;

	public ActionManager(String ip) {
		this.ip = ip;
	}

	private DatagramSocket socket() throws IOException {
		if (socket == null) {
			if (ip == null || "".equals(ip.trim())) {
				throw new IOException("no card address");
			}
			address = InetAddress.getByName(ip.trim());
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
		}
		return socket;
	}

	public void setTimeout(int timeout) throws IOException {
		this.timeout = timeout;
		socket().setSoTimeout(timeout);
	}

	/** Sends a command without waiting for an answer. */
	public void send(String cmd) throws IOException {
		sendBytes((cmd + '\r').getBytes());
	}

	protected void sendBytes(byte[] data) throws IOException {
		socket().send(new DatagramPacket(data, data.length, address, CARD_PORT));
	}

	/** The card's next answer, without the CR/LF around it. */
	protected String receive() throws IOException {
		byte[] buffer = new byte[512];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		socket().receive(dp);
		return new String(dp.getData(), 0, dp.getLength()).trim();
	}

	public String executeCommand(String cmd) throws IOException {
		send(cmd);
		return receive();
	}

	public void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
}
