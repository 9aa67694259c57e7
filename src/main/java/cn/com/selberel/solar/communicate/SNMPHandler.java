/*
 * Wraps an SNMP v2 or v3 client, chosen from the config, and exposes get, typed get, table and set
 * calls on device OIDs. Short OIDs are expanded against one of two enterprise prefixes.
 * initOidType picks the prefix from the reply to commonOid, so call it before relative requests or
 * the first prefix is used. Requests and close share the object's lock.
 */
package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.snmp4j.SNMPConfig;
import cn.com.selberel.solar.snmp4j.SnmpUtil;
import cn.com.selberel.solar.snmp4j.SnmpUtilV2;
import cn.com.selberel.solar.snmp4j.SnmpUtilV3;
import cn.com.selberel.solar.util.VolUtil;

import java.io.IOException;
import java.util.List;

public class SNMPHandler implements ICommunicateDevice {

	public static final String commonOid = "1.3.6.1.2.1.1.1";

	public static final String prefixOid = "1.3.6.1.4.1.21111";
	public static final String snmpProPrefixOid = "1.3.6.1.4.1.43943";

	/**
	 * Makes getOID use snmpProPrefixOid instead of prefixOid; only initOidType sets it.
	 */
	private boolean useSnmpProOid = false;

	private SnmpUtil _snmp;

	private String _snmpIP;
	
	protected AbstractProcessor notifyProcesser;

	/**
	 * If initComm throws IOException, the error is only printed and _snmpIP stays null, so
	 * getDeviceName then returns null.
	 */
	public SNMPHandler(String ip, int port,SNMPConfig snmpConfig) {
		try {
			if(snmpConfig.isV3()) {
				_snmp = new SnmpUtilV3(snmpConfig);
			}else {
				_snmp = new SnmpUtilV2();
			}
			_snmp.initComm(ip, port);
			_snmpIP = ip;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized List<Object> getTable(String oid) {
		oid = getOID(oid);
		return _snmp.getTable(oid);
	}

	/**
	 * A null reply and any exception both yield an empty string.
	 */
	public synchronized String get(String oid) {
		oid = getOID(oid);
		try {
			Object result = _snmp.get(oid);
			if (result == null) {
				return "";
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * An empty reply maps to -1; any other text goes to VolUtil.parseInt.
	 */
	public int getInt(String oid) {
		String value = get(oid);
		if (value.isEmpty()) {
			return -1;
		}
		return VolUtil.parseInt(value);
	}

	/**
	 * Uses the same empty-to-minus-one rule as getInt.
	 */
	public double getDouble(String oid) {
		String value = get(oid);
		if (value.isEmpty()) {
			return -1;
		}
		return VolUtil.parseDouble(value);
	}

	public synchronized boolean set(String oid, String value, int dataType) {
		oid = getOID(oid);
		return _snmp.set(oid, value, dataType);
	}

	@Override
	public String getDeviceName() {
		return _snmpIP;
	}

	// Requests and close take turns: snmp4j's close fails while a request waits for its answer.
	@Override
	public synchronized void close() {
		try {
			_snmp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNotifyProcess(AbstractProcessor process) {
		notifyProcesser = process;
	}

	public String getSerialNo() {
		return get(".1.2.1.4");
	}

	/**
	 * 初始化oid类型
	 */
	public boolean initOidType() {
		Object sysDescr = null;
		try {
			synchronized (this) {
				// Queries commonOid directly, without going through getOID.
				sysDescr = _snmp.get(commonOid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Resetting first means a failed or null request leaves prefixOid selected; only a reply
		// starting with "Linux" selects snmpProPrefixOid.
		useSnmpProOid = false;
		if (sysDescr != null) {
			String str = sysDescr.toString();
			if (str.startsWith("Linux")) {
				useSnmpProOid = true;
			}
		}
		return useSnmpProOid;
	}

	/**
	 * 获取对应oid
	 */
	private String getOID(String oid) {
		// Full enterprise OIDs pass unchanged. Any other OID is appended as a suffix, so it must
		// begin with a dot: ".1.2.1.4" with the flag false becomes "1.3.6.1.4.1.21111.1.2.1.4".
		if (oid.startsWith("1.3.6.1.4.1") || oid.startsWith(".1.3.6.1.4.1")) {

		} else {
			if (useSnmpProOid) {
				oid = new StringBuilder(snmpProPrefixOid).append(oid).toString();
			} else {
				oid = new StringBuilder(prefixOid).append(oid).toString();
			}
		}
		return oid;
	}

}
