package cn.com.selberel.solar.socket;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.snmpprocessor.AbstractSNMPProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP trap listener: takes the cards' traps on the trapPort setting (every interface) and
 * hands a card's warning trap (P.1.3.1.1.0, "(" and the warning bits in hex) to the processor
 * serving the sender's address, whose processTrap raises and clears the events.
 */
public class TrapListener implements CommandResponder {

	private static final Logger LOG = Logger.getLogger(TrapListener.class);

	/** The warning trap's value, under either enterprise prefix. */
	public static final String WARNING_OID = ".1.3.1.1.0";

	private static TrapListener instance;

	private final Snmp snmp;

	public TrapListener(int port) throws IOException {
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("0.0.0.0/" + port));
		// with a receive timeout, close() waits for the listening thread, so the port is free again
		transport.setSocketTimeout(500);
		snmp = new Snmp(transport);
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	/** (Re)opens the listener on the trapPort setting: at the start and on "resettrap". */
	public static synchronized void restart() {
		stop();
		String port = GlobalVariables.globalConfig.getTrapPort().trim();
		try {
			instance = new TrapListener(Integer.parseInt(port));
			LOG.info("SNMP traps on port " + port);
		} catch (Exception e) {
			LOG.error("SNMP trap port " + port + ": " + e);
		}
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	public void close() {
		try {
			snmp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void processPdu(CommandResponderEvent event) {
		PDU pdu = event.getPDU();
		if (pdu == null || !(event.getPeerAddress() instanceof IpAddress)) {
			return;
		}
		String ip = ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress();
		for (Object o : pdu.getVariableBindings()) {
			VariableBinding vb = (VariableBinding) o;
			String oid = vb.getOid().toString();
			if (oid.equals(SNMPHandler.prefixOid + WARNING_OID) || oid.equals(SNMPHandler.snmpProPrefixOid + WARNING_OID)) {
				AbstractSNMPProcessor processor = processorOf(ip);
				LOG.debug("trap from " + ip + ": " + vb.getVariable() + (processor == null ? " (no processor)" : ""));
				try {
					if (processor != null) {
						processor.processTrap(vb.getVariable().toString());
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The open processor of the card at the address, or null. */
	public static AbstractSNMPProcessor processorOf(String ip) {
		for (AbstractProcessor processor : GlobalProcessors.getProcessors()) {
			if (processor instanceof AbstractSNMPProcessor && ip.equals(processor.getDeviceName()) && !processor.isClosed()) {
				return (AbstractSNMPProcessor) processor;
			}
		}
		return null;
	}
}
