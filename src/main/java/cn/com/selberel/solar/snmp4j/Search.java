/*
 * Probes one address on its own thread and, if it answers, adds it to SearchSnmpCard's shared set.
 */
package cn.com.selberel.solar.snmp4j;

import cn.com.sellato.udp.ActionManager;
import cn.com.sellato.utilities.SNMPMyConstants;

public class Search extends Thread {
	private String ip;
	public Search(String ip) {
		this.ip = ip;
	}
	@Override
	public void run() {
		if (isSnmpCard(ip)) {
			SearchSnmpCard.getSnmpCards().add(ip);
		}
	}
	private static boolean isSnmpCard(String ip) {
		boolean result = false;
		UdpClient client = null;
		try {
			client = new UdpClient(ip, ActionManager.CARD_PORT);
			client.send(SNMPMyConstants.SNMP_GET_IP);
			// Any datagram within UdpClient's one-second timeout counts as a card; a timeout, send
			// failure or unresolvable host throws, gives false, and finally still closes the
			// socket.
			client.receive();
			result = true ;
		} catch (Exception e) {
			return result;
		} finally {
			if (client != null) {
				client.disconnect();
			}
		}
		return result;
	}
}
