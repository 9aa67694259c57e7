package cn.com.selberel.solar.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Request and reply datagrams with a local helper program (the macOS USB helper): a reply not
 * come within the timeout is an exception, so a helper that is down cannot hang its caller.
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

	/** The bytes of the next datagram (room for the longest inverter reply, a few hundred bytes). */
	public byte[] receive() throws IOException {
		byte[] buf = new byte[2048];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		socket.receive(packet);
		return Arrays.copyOf(buf, packet.getLength());
	}

	public String receiveString() throws IOException {
		return new String(receive());
	}
}
