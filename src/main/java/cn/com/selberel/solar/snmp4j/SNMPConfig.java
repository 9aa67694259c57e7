/*
 * Holds the flags and password that the SnmpUtilV3 constructor reads to choose a security level
 * and keys; the password default applies until setPassword replaces it, and isV3 is only stored
 * and returned.
 */
package cn.com.selberel.solar.snmp4j;

public class SNMPConfig {
	private boolean isV3 = false;
	private boolean encrypt = false;
	private boolean proving = false;
	private String password = "12345678";
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
	public boolean isEncrypt() {
		return encrypt;
	}
	public void setProving(boolean proving) {
		this.proving = proving;
	}
	public boolean isProving() {
		return proving;
	}
	public void setV3(boolean isV3) {
		this.isV3 = isV3;
	}
	public boolean isV3() {
		return isV3;
	}
}
