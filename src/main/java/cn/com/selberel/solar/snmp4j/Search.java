package cn.com.selberel.solar.snmp4j;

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
	/**
	 * Any reply within the one-second socket timeout counts as a card. Any exception, including
	 * the timeout, yields false.
	 */
	private static boolean isSnmpCard(String ip) {
		boolean result = false;
		UdpClient client = null;
		try {
			client = new UdpClient(ip, 51220);
			client.send("get ip");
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
