/*
 * Speaks SNMP v2c with the public community over UDP. initComm binds a local UDP transport and
 * starts listening. Each get, set and getTable call builds a fresh CommunityTarget from
 * targetAddress and sends synchronously, blocking until a response or the timeout. get and
 * getTable repeat up to three passes on top of the target's two library retries, while set sends
 * once.
 */
package cn.com.selberel.solar.snmp4j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.PDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpUtilV2 extends SnmpUtil {
	/**
	 * 功能: 初始化SNMP通信 <br/>
	 * 
	 * @param ip
	 * @param port
	 * @throws IOException
	 */
	@Override
	public void initComm(String ip, int port) throws IOException {
		// 创建SNMP地址对象
		targetAddress = GenericAddress.parse("udp:" + ip + "/" + port);
		// 创建SNMP通信端口，使用udp传输方式
		transport = new DefaultUdpTransportMapping();
		_snmp = new Snmp(transport);
		// Without listen no responses are received, and each synchronous send returns empty after
		// the timeout.
		transport.listen();
	}

	@Override
	public Target getTarget() {
		CommunityTarget target = new CommunityTarget();
		target.setCommunity(new OctetString("public")); // 注意修改
		target.setAddress(targetAddress);
		// With 2 retries of 1800 ms each, one send can block about 3 × 1.8 = 5.4 s before
		// returning without a response.
		target.setRetries(2);
		target.setTimeout(1800); //注意修改
		target.setVersion(SnmpConstants.version2c);
		return target;
	}

	/**
	 * 功能: Get动作，获取指定ObjectID的值，以字符串形式返回 <br/>
	 * 
	 * @param oid
	 *            对象ID
	 * @return 值的字符串，最多尝试3次仍无响应时为null
	 * @throws IOException
	 */
	@Override
	public Object get(String oid) throws IOException {
		String result = null;
		Target target = getTarget();
		// 创建PDU对象，该对象用于在SNMP代理与SNMP管理程序中交换数据
		PDU pdu = new PDU();
		// ".0" is appended, so callers pass a scalar object's OID without its instance suffix.
		pdu.add(new VariableBinding(new OID(oid + ".0")));
		pdu.setType(PDU.GET);
		ResponseEvent respEvnt = null;
		int num = 0;
		// A pass with no response leaves result null and tries again; after three such passes,
		// roughly 16 s at this timing, null is returned. If _snmp is null the three passes run
		// without sending.
		while (result == null && num < 3) {
			num++;
			if (_snmp != null) {
				respEvnt = _snmp.send(pdu, target);
				if (respEvnt != null && respEvnt.getResponse() != null) {
					Vector<VariableBinding> recVBs = respEvnt.getResponse()
							.getVariableBindings();
					// Only one binding was sent, so result becomes that binding's value, or
					// WORKINFO_DEFINE for a null binding.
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
		}
		return result;
	}

	/**
	 * 功能: SNMP Set操作
	 * 
	 * @param oid
	 *            对象ID
	 * @param value
	 *            值（须根据datatype，转换成String）
	 * @param dataType
	 *            值的类型
	 */
	@Override
	public boolean set(String oid, String value, int dataType) {
		boolean result = false;
		Target target = getTarget();
		// 创建PDU对象，该对象用于在SNMP代理与SNMP管理程序中交换数据
		PDU pdu = new PDU();
		// The value is converted here, outside the try, so a NumberFormatException from bad text
		// reaches the caller instead of returning false.
		pdu.add(new VariableBinding(new OID(oid + ".0"), getDatatypeVariable(
				value, dataType)));
		pdu.setType(PDU.SET);
		try {
			// result turns true only when a response arrives, and back to false when it carries
			// an error or a non-zero error status.
			ResponseEvent respEvnt = _snmp.send(pdu, target);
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
			// Send failures, including a null _snmp, are caught and leave result false.
			System.err.println("set \u7f51\u7edc\u4e2d\u65ad...." + e.getMessage());
		}
		System.out.println("set oid:"+oid+"---value:"+value+"---"+result);
		return result;
	}

	/**
	 * 功能: MibTable读取
	 * 
	 * @param oid
	 *            OID地址
	 */
	@Override
	public List<Object> getTable(String oid) {
		List<Object> result = null;
		Target target = getTarget();
		PDUFactory pf = new DefaultPDUFactory(PDU.GET);
		TableUtils tu = new TableUtils(_snmp, pf);
		OID[] columns = new OID[1];
		// The OID is used as given, without .0, because TableUtils walks the rows under it.
		columns[0] = new VariableBinding(new OID(oid)).getOid();
		int num = 0;
		// Each pass starts an empty list, so only the last pass's rows are returned; passes repeat
		// while it stays empty, three at most, and events without columns add nothing.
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
		// After the loop result is never null, so callers get an empty list, not null, when no
		// rows arrived.
		if (result == null || result.size() == 0) {
			System.err.println("gettable \u7f51\u7edc\u4e2d\u65ad...."+oid);
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		SnmpUtil snmp = new SnmpUtilV2();
		// Agent address and port come from the arguments; the port defaults to the standard agent
		// port 161.
		snmp.initComm(args.length > 0 ? args[0] : "192.168.107.119", args.length > 1 ? Integer.parseInt(args[1]) : SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT);
		String id = snmp.get(".1.3.6.1.4.1.21111.1.2.1.2").toString();
		System.out.println(id);
	}
}
