package cn.com.sellato.bean;

/**
 * One row of the card table: a card's address and MAC.
 */
public class SNMPInfo {

	private String ipAddress;
	private String macAddress;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
