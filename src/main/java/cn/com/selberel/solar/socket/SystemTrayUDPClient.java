package cn.com.selberel.solar.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Request and reply datagrams with a local helper program (the macOS USB helper): a reply not
 * come within the timeout is none (null, ""), so a helper that is down cannot hang its caller and
 * is seen to be down.
 */
public class SystemTrayUDPClient {

	/** Longer than the helper may take for one inverter command, in ms. */
	private static final int TIMEOUT = 5000;

	private DatagramSocket socket;
	private InetAddress address;
	private int port;

	public SystemTrayUDPClient(String host, int port) {
		this.port = port;
		try {
			address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send(byte[] data) throws IOException {
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	/**
	 * The bytes of the next datagram (room for the longest inverter reply, a few hundred bytes);
	 * null when none comes within the timeout.
	 */
	public byte[] receive() throws IOException {
		byte[] buf = new byte[2048];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		return Arrays.copyOf(buf, packet.getLength());
	}

	public String receiveString() throws IOException {
		byte[] bytes = receive();
		return bytes == null ? "" : new String(bytes);
	}
}
