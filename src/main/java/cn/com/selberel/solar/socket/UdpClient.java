package cn.com.selberel.solar.socket;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Sends text datagrams to the program's service listener (the program's UDP client, whose "\r" at
 * the end of each text the listener trims), the port given as text.
 */
public class UdpClient extends cn.com.selberel.solar.snmp4j.UdpClient {

	public UdpClient(String ip, String port) throws SocketException, UnknownHostException {
		super(ip, Integer.parseInt(port.trim()));
	}
}
