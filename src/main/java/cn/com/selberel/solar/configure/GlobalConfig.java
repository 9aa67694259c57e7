package cn.com.selberel.solar.configure;

import cn.com.selberel.solar.snmp4j.SNMPConfig;

import java.util.Properties;

/**
 * The program's own settings (globalConfig): read from the settings file in the program folder,
 * written back by GlobalVariables.updateProperties.
 */
public class GlobalConfig {

	private final Properties props;

	public GlobalConfig(Properties props) {
		this.props = props;
	}

	public Properties getProperties() {
		return props;
	}

	public String getLanguage() {
		return props.getProperty("language", "en_US");
	}

	public void setLanguage(String language) {
		props.setProperty("language", language);
	}

	public String getUdpPort() {
		return props.getProperty("udpPort", "41222");
	}

	public void setUdpPort(String udpPort) {
		props.setProperty("udpPort", udpPort);
	}

	public String getTrapPort() {
		return props.getProperty("trapPort", "162");
	}

	public void setTrapPort(String trapPort) {
		props.setProperty("trapPort", trapPort);
	}

	public String getUpsTreeIpAddress() {
		return props.getProperty("upsTreeIpAddress", "");
	}

	public void setUpsTreeIpAddress(String upsTreeIpAddress) {
		props.setProperty("upsTreeIpAddress", upsTreeIpAddress);
	}

	public String getUpdateAddress() {
		return props.getProperty("updateAddress", "");
	}

	public void setUpdateAddress(String updateAddress) {
		props.setProperty("updateAddress", updateAddress);
	}

	/** The UDP port of the SNMP cards' agents. */
	public String getSnmpPort() {
		return props.getProperty("snmpPort", "161");
	}

	/** How the program talks SNMP to the cards: v2c, or v3 with the card's password. */
	public SNMPConfig getSNMPConfig() {
		SNMPConfig config = new SNMPConfig();
		config.setV3(Boolean.parseBoolean(props.getProperty("snmpV3", "false").trim()));
		config.setProving(Boolean.parseBoolean(props.getProperty("snmpProving", "false").trim()));
		config.setEncrypt(Boolean.parseBoolean(props.getProperty("snmpEncrypt", "false").trim()));
		config.setPassword(props.getProperty("snmpPassword", "12345678"));
		return config;
	}
}
