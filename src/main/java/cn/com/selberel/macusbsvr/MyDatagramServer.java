package cn.com.selberel.macusbsvr;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * The USB helper's UDP socket: it reads one command datagram at a time and answers its sender.
 */
public class MyDatagramServer {

	private DatagramSocket socket;

	private SocketAddress client;

	public MyDatagramServer(String host, int port) throws Exception {
		socket = new DatagramSocket(new InetSocketAddress(host, port));
	}

	/** Waits for the next datagram and answers its text. */
	public String receive() throws Exception {
		byte[] buf = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		socket.receive(packet);
		client = packet.getSocketAddress();
		return new String(buf, 0, packet.getLength());
	}

	/** Replies to the sender of the last datagram. */
	public void response(byte[] data) throws Exception {
		socket.send(new DatagramPacket(data, data.length, client));
	}

	public void close() {
		socket.close();
	}
}
