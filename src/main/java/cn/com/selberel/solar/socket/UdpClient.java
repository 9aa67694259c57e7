package cn.com.selberel.solar.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends text datagrams to the program's service listener.
 */
public class UdpClient {

	private final DatagramSocket socket;
	private final InetAddress address;
	private final int port;

	public UdpClient(String ip, String port) throws IOException {
		this.address = InetAddress.getByName(ip);
		this.port = Integer.parseInt(port.trim());
		this.socket = new DatagramSocket();
	}

	public void send(String text) throws IOException {
		byte[] data = text.getBytes();
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	public void disconnect() {
		socket.close();
	}
}
