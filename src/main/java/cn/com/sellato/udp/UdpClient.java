package cn.com.sellato.udp;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * The program's UDP client (snmp4j.UdpClient) as the card manager uses it: the port may be given
 * as text.
 */
public class UdpClient extends cn.com.selberel.solar.snmp4j.UdpClient {

	public UdpClient(String ip, int port) throws SocketException, UnknownHostException {
		super(ip, port);
	}

	public void setPort(String port) {
		setPort(Integer.parseInt(port.trim()));
	}
}
