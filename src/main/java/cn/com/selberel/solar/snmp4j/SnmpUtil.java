/*
 * Base for SNMP sessions. initComm opens _snmp and transport toward targetAddress, getTarget
 * describes the agent for each request, get, set and getTable exchange values, and close releases
 * the session. Subclasses supply the protocol version and credentials. This class supplies the
 * credential constants, the type codes that set takes, and their conversion to library variables.
 */
package cn.com.selberel.solar.snmp4j;

import java.io.IOException;
import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public abstract class SnmpUtil {
	/**
	 * Assigned by initComm and cleared by close; get, set and getTable use it, so initComm must
	 * run first.
	 */
	public Snmp _snmp = null;
	public TransportMapping transport = null;
	public Address targetAddress = null;
	
	public static final OctetString NO_AUTH = new OctetString("admin");
	public static final OctetString NO_AUTH_CONTEXT_NAME = new OctetString("admin");
	public static final OctetString AUTH = new OctetString("admin");
	public static final OctetString AUTH_CONTEXT_NAME = new OctetString("admin");
	public static final OctetString PRIV = new OctetString("admin");
	public static final OctetString PRIV_CONTEXT_NAME = new OctetString("admin");

	public static final OID AUTH_PROTOCOL = AuthMD5.ID;
	public static final OctetString AUTH_PASS = new OctetString("12345678");
	public static final OID PRIV_PROTOCOL = PrivDES.ID;
	public static final OctetString PRIV_PASS = new OctetString("12345678");
	/**
	 * Sentinel that isSupport compares a read value against.
	 */
	public static String NOTSUPPORT = "999999999";
	// SetPDU支持的变量类型
	public static final int SNMP_DATA_TYPE_COUNTER32 = 0;
	public static final int SNMP_DATA_TYPE_COUNTER64 = 1;
	public static final int SNMP_DATA_TYPE_GAUGE32 = 2;
	public static final int SNMP_DATA_TYPE_GENERICADDRESS = 3;
	public static final int SNMP_DATA_TYPE_INTEGER32 = 4;
	public static final int SNMP_DATA_TYPE_INTEGER64 = 5;
	public static final int SNMP_DATA_TYPE_IPADDRESS = 6;
	public static final int SNMP_DATA_TYPE_OCTETSTRING = 7;
	public static final int SNMP_DATA_TYPE_TIMETICKS = 8;
	public static final int SNMP_DATA_TYPE_UNSIGNEDINTEGER32 = 9;
	
	public static final String WORKINFO_DEFINE = "----";
	
	public abstract void initComm(String ip, int port) throws IOException ;
	public abstract Target getTarget();
	public abstract Object get(String oid) throws IOException ;
	public abstract boolean set(String oid, String value, int dataType);
	public abstract List<Object> getTable(String oid);
	
	/**
	 * 功能: 对实际的值加上data type的值，可以直接set操作
	 */
	public Variable getDatatypeVariable(String value, int dataType) {
		// Numeric types parse value with Long.parseLong or Integer.parseInt and throw
		// NumberFormatException on bad text; for example ("42", SNMP_DATA_TYPE_INTEGER32) gives
		// Integer32 42. GENERICADDRESS ignores value, and any code without a case, including
		// SNMP_DATA_TYPE_INTEGER64, returns null.
		switch (dataType) {
		case SNMP_DATA_TYPE_COUNTER32:
			return new Counter32(Long.parseLong(value));
		case SNMP_DATA_TYPE_COUNTER64:
			return new Counter64(Long.parseLong(value));
		case SNMP_DATA_TYPE_GAUGE32:
			return new Gauge32(Long.parseLong(value));
		case SNMP_DATA_TYPE_GENERICADDRESS:
			return new GenericAddress();
		case SNMP_DATA_TYPE_INTEGER32:
			return new Integer32(Integer.parseInt(value));
		case SNMP_DATA_TYPE_IPADDRESS:
			return new IpAddress(value);
		case SNMP_DATA_TYPE_OCTETSTRING:
			return new OctetString(value);
		case SNMP_DATA_TYPE_TIMETICKS:
			return new TimeTicks(Long.parseLong(value));
		case SNMP_DATA_TYPE_UNSIGNEDINTEGER32:
			return new UnsignedInteger32(Long.parseLong(value));
		default:
			return null;
		}
	}

	/**
	 * 功能: SNMP会话关闭
	 * 
	 */
	public void close() throws IOException {
		// Each field is nulled after closing, so a second close does nothing and initComm can open
		// a new session on the same object.
		if (_snmp != null) {
			_snmp.close();
			_snmp = null;
		}
		if (transport != null) {
			transport.close();
			transport = null;
		}
	}
	
	public static boolean isSupport(String value) {
		// A null value throws NullPointerException because equals is called on it.
		return !value.equals(NOTSUPPORT);
	}
}
