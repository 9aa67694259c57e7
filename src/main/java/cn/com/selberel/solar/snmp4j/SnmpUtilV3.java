/*
 * Speaks SNMPv3 with user-based security over UDP. The SNMPConfig constructor picks a user name,
 * context, protocols and passwords from the encrypt and proving flags. initComm registers that
 * user in a USM and opens the session. getTarget and every request reuse the same name, level and
 * context, which must agree with the registered user. The request methods mirror SnmpUtilV2 but
 * use ScopedPDU so get and set carry the context name.
 */
package cn.com.selberel.solar.snmp4j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpUtilV3 extends SnmpUtil {
	/**
	 * Read only by the constructor; later calls use the derived fields below.
	 */
	private SNMPConfig _snmpConfig;
	
	public OctetString securityName = null;
	public OctetString contextName = null;
	public OID authProtocol = null;
	public OID privProtocol = null;
	public OctetString authPassword = null;
	public OctetString privPassword = null;
	/**
	 * AUTH_PRIV stays until the SNMPConfig constructor assigns a level.
	 */
	public int securityLevel = SecurityLevel.AUTH_PRIV;
	
	public SnmpUtilV3() {
		
	}
	
	public SnmpUtilV3(SNMPConfig snmpConfig) {
		_snmpConfig = snmpConfig;
		// Encrypt plus proving gives AUTH_PRIV with MD5 authentication and AES128 privacy, both
		// keyed from the one configured password; proving alone gives AUTH_NOPRIV with MD5;
		// neither gives NOAUTH_NOPRIV with no protocols. Each level has its own user and context
		// constants.
		if (_snmpConfig.isEncrypt() && _snmpConfig.isProving()) {
			securityName = PRIV;
			contextName = PRIV_CONTEXT_NAME;
			authProtocol = AUTH_PROTOCOL;
			authPassword = new OctetString(_snmpConfig.getPassword());
			privProtocol = PrivAES128.ID;
			privPassword = new OctetString(_snmpConfig.getPassword());
			securityLevel = SecurityLevel.AUTH_PRIV;
		} else if (!_snmpConfig.isEncrypt() && _snmpConfig.isProving()) {
			securityName = AUTH;
			contextName = AUTH_CONTEXT_NAME;
			authProtocol = AUTH_PROTOCOL;
			authPassword = new OctetString(_snmpConfig.getPassword());
			privProtocol = null;
			privPassword = null;
			securityLevel = SecurityLevel.AUTH_NOPRIV;
		} else if (!_snmpConfig.isEncrypt() && !_snmpConfig.isProving()) {
			securityName = NO_AUTH;
			contextName = NO_AUTH_CONTEXT_NAME;
			authProtocol = null;
			authPassword = null;
			privProtocol = null;
			privPassword = null;
			securityLevel = SecurityLevel.NOAUTH_NOPRIV;
		}
	}

	@Override
	public void initComm(String ip, int port) throws IOException {
		targetAddress = GenericAddress.parse("udp:" + ip + "/" + port);
		transport = new DefaultUdpTransportMapping();
		// The USM gets a fresh local engine ID with engine boots 0. It serves this session's own
		// MPv3 and holds its user, so another session keeps its own.
		SecurityProtocols.getInstance().addDefaultProtocols();
		// The default protocols registered on the shared singleton just above let this USM resolve
		// the MD5 and AES128 IDs chosen in the constructor.
		USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(
				MPv3.createLocalEngineID()), 0);
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		// MPv3 is the only model added, so this session processes only v3 messages.
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		_snmp = new Snmp(dispatcher, transport);
		// Protocols and passwords left null at lower levels give a user with only what
		// securityLevel needs.
		UsmUser user = new UsmUser(securityName, authProtocol,
				authPassword, privProtocol, privPassword);
		// The user must be registered under securityName before any request, because getTarget
		// sends that same name.
		usm.addUser(securityName, user);
		// Without listen, responses are never received and each send returns empty after the
		// timeout.
		transport.listen();
	}
	
	@Override
	public Target getTarget() {
		UserTarget target = new UserTarget();
		target.setAddress(targetAddress);
		// Level and name must match the user added in initComm. No retry count is set, so the
		// library default applies, with 1800 ms per attempt.
		target.setSecurityLevel(securityLevel);
		target.setSecurityName(securityName);
		target.setVersion(SnmpConstants.version3);
		target.setTimeout(1800);
		return target;
	}

	@Override
	public Object get(String oid) throws IOException {
		String result = null;
		Target target = getTarget();
		ScopedPDU pdu = new ScopedPDU();
		// As in SnmpUtilV2, .0 is appended, so callers pass the scalar OID without its instance.
		pdu.add(new VariableBinding(new OID(oid + ".0")));
		pdu.setType(PDU.GET);
		pdu.setContextName(contextName);
		ResponseEvent respEvnt = null;
		int num = 0;
		// Up to three sends while no value arrives; _snmp is used without a null check, so calling
		// this before initComm throws NullPointerException.
		while (result == null && num < 3) {
			num++;
			respEvnt = _snmp.send(pdu, target);
			if (respEvnt != null && respEvnt.getResponse() != null) {
				Vector<VariableBinding> recVBs = respEvnt.getResponse()
						.getVariableBindings();
				// One binding was sent, so result is its value, or WORKINFO_DEFINE for a null
				// binding.
				for (int i = 0; i < recVBs.size(); i++) {
					VariableBinding recVB = recVBs.elementAt(i);
					if (recVB == null) {
						result = WORKINFO_DEFINE;
					} else {
						result = recVB.getVariable().toString();
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<Object> getTable(String oid) {
		List<Object> result = null;
		Target target = getTarget();
		PDUFactory pf = new DefaultPDUFactory(PDU.GET);
		TableUtils tu = new TableUtils(_snmp, pf);
		OID[] columns = new OID[1];
		columns[0] = new VariableBinding(new OID(oid)).getOid();
		int num = 0;
		// Each pass restarts with an empty list, and at most three passes run while nothing
		// arrives; events without columns add nothing, and an empty list, never null, is returned
		// after logging.
		while((result == null || result.size() <= 0) && num < 3){
			result = new ArrayList<Object>();
			num++;
			List<?> list = tu.getTable(target, columns, null, null);
			for (int i = 0; i < list.size(); i++) {
				TableEvent te = (TableEvent) list.get(i);
				VariableBinding[] vb = te.getColumns();
				if (vb != null) {
					for (int j = 0; j < vb.length; j++) {
						result.add(vb[j].getVariable());
					}
				}
			}
		}
		if (result == null || result.size() == 0) {
			System.err.println("gettable \u7f51\u7edc\u4e2d\u65ad...."+oid);
		}
		return result;
	}

	@Override
	public boolean set(String oid, String value, int dataType) {
		boolean result = false;
		Target target = getTarget();
		// 创建PDU对象，该对象用于在SNMP代理与SNMP管理程序中交换数据
		ScopedPDU pdu = new ScopedPDU();
		// The value is converted outside the try, so a NumberFormatException from bad text reaches
		// the caller.
		pdu.add(new VariableBinding(new OID(oid + ".0"), getDatatypeVariable(
				value, dataType)));
		pdu.setType(PDU.SET);
		// The context chosen in the constructor goes with the request, as in get.
		pdu.setContextName(contextName);
		try {
			ResponseEvent respEvnt = _snmp.send(pdu, target);
			// result turns true only when a response arrives, and back to false when it carries
			// an error or a non-zero error status.
			if (respEvnt != null && respEvnt.getResponse() != null) {
				result = true;
				if(respEvnt.getError() != null){
					result = false;
				}
				if(respEvnt.getResponse().getErrorStatus() != PDU.noError){
					System.out.println("error status:"+respEvnt.getResponse().getErrorStatus());
					result = false;
				}
			}
		} catch (Exception e) {
			// Any send failure, including a null _snmp, is caught and reported as false; unlike
			// SnmpUtilV2, nothing is printed on success.
			System.err.println("set \u7f51\u7edc\u4e2d\u65ad...." + e.getMessage());
		}
		return result;
	}
	
	public static void main(String[] args) {
		try {
			SNMPConfig snmpConfig = new SNMPConfig();
			// Both flags set, so the constructor picks AUTH_PRIV with this password for both keys.
			snmpConfig.setEncrypt(true);
			snmpConfig.setProving(true);
			snmpConfig.setPassword("87654321");
			snmpConfig.setV3(true);
			SnmpUtilV3 util = new SnmpUtilV3(snmpConfig);
			util.initComm(args.length > 0 ? args[0] : "192.168.107.118", args.length > 1 ? Integer.parseInt(args[1]) : SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT);
			System.out.println(util.get(".1.3.6.1.4.1.21111.1.1.8.1").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
