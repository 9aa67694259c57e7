package cn.com.selberel.solar.socket;

import cn.com.selberel.solar.system.DeviceSearch;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * The program's service listener: one UDP socket on this machine that takes requests from the tray
 * and the SNMP card manager: "resettrap" reopens the SNMP trap listener on the trapPort setting,
 * "updateUPS#add#<ip>" / "updateUPS#del#<ip>" start or stop monitoring the SNMP cards at that address
 * (an IP or a prefix). The thread ends on "(exit:myself".
 */
public class ServiceListener extends Thread {

	private final DatagramSocket socket;

	public ServiceListener(int port) throws SocketException {
		super("ServiceListener");
		socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	@Override
	public void run() {
		byte[] buf = new byte[1024];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				String request = new String(packet.getData(), 0, packet.getLength()).trim();
				if (!handle(request)) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			socket.close();
		}
	}

	/**
	 * Carries out one request; false once the program is to end.
	 */
	boolean handle(String request) {
		if (request.startsWith("(exit:myself")) {
			return false;
		} else if (request.equals("resettrap")) {
			TrapListener.restart();
		} else if (request.startsWith("updateUPS#add#")) {
			DeviceSearch.addSNMPCards(request.substring("updateUPS#add#".length()).trim());
		} else if (request.startsWith("updateUPS#del#")) {
			DeviceSearch.removeSNMPCards(request.substring("updateUPS#del#".length()).trim());
		}
		return true;
	}
}
