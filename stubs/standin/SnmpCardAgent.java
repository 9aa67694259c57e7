/*
 * Stands in for the SNMP card fitted to an inverter (the card the program reaches through
 * SNMPHandler, SnmpUtilV2 and SnmpUtilV3): an SNMP agent on 127.0.0.1 that answers GET, GETNEXT,
 * GETBULK and SET (v2c community "public", v3 user "admin" with MD5 and AES-128) from the OID map
 * of a data file (stubs/snmpcard/*.txt), and sends the card's warning trap to the trap port while
 * the data file's trap flag is set. Every SET is printed and kept. Its main also starts the card's
 * UDP text protocol (SnmpCardUdp), so one command stands in for a whole card.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Data file lines: "&lt;oid&gt; &lt;type&gt; [value]", type i (Integer32) or s (OctetString, the
 * rest of the line). An OID starting with "." lies under the card's enterprise prefix and is
 * served under both 1.3.6.1.4.1.21111 and 1.3.6.1.4.1.43943; give it with its instance (".0"
 * for a scalar, ".0", ".1" ... for table rows). "trap &lt;0|1&gt; &lt;hex&gt;" sets the warning
 * trap flag and its warning bits.
 */
public class SnmpCardAgent implements CommandResponder {
	public static final String[] PREFIXES = { "1.3.6.1.4.1.21111", "1.3.6.1.4.1.43943" };
	public static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
	public static final String COMMUNITY = "public";
	public static final String V3_USER = "admin";
	/** Seconds between two warning traps while the flag is set. */
	public static final int TRAP_PERIOD = 10;

	private final TreeMap<OID, Variable> mib = new TreeMap<OID, Variable>();
	private final int port;
	private final int trapPort;
	private final String v3Password;
	private boolean trapOn = false;
	private String trapHex = "";
	private Snmp snmp;
	private Timer trapTimer;
	private final long startTime = System.currentTimeMillis();

	public SnmpCardAgent(String dataFile, int port, int trapPort, String v3Password) throws IOException {
		this.port = port;
		this.trapPort = trapPort;
		this.v3Password = v3Password;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\s+", 3);
				String value = f.length > 2 ? f[2] : "";
				if (f[0].equals("trap")) {
					trapOn = f[1].equals("1");
					trapHex = value;
					continue;
				}
				Variable v = f[1].equals("i") ? new Integer32(Integer.parseInt(value)) : new OctetString(value);
				if (f[0].startsWith(".")) {
					for (String prefix : PREFIXES) {
						mib.put(new OID(prefix + f[0]), v);
					}
				} else {
					mib.put(new OID(f[0]), v);
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Opens the agent on 127.0.0.1:port and, while the trap flag is set, sends the warning trap
	 * every TRAP_PERIOD seconds.
	 */
	public void start() throws IOException {
		SecurityProtocols.getInstance().addDefaultProtocols();
		USM usm = new USM(SecurityProtocols.getInstance(),
				new OctetString(MPv3.createLocalEngineID(new OctetString("snmpcard"))), 0);
		OctetString user = new OctetString(V3_USER);
		OctetString pass = new OctetString(v3Password);
		usm.addUser(user, new UsmUser(user, AuthMD5.ID, pass, PrivAES128.ID, pass));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port));
		// with a receive timeout, close() waits for the listening thread, so the port is free after stop()
		transport.setSocketTimeout(500);
		snmp = new Snmp(dispatcher, transport);
		snmp.addCommandResponder(this);
		snmp.listen();
		if (trapOn) {
			trapTimer = new Timer("snmpcard-trap", true);
			trapTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						sendTrap();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, 1000, TRAP_PERIOD * 1000L);
		}
	}

	public void stop() throws IOException {
		if (trapTimer != null) {
			trapTimer.cancel();
		}
		if (snmp != null) {
			snmp.close();
		}
	}

	/**
	 * The warning trap: a v2c trap to 127.0.0.1:trapPort, community "public", with sysUpTime,
	 * snmpTrapOID = P.1.3.1 and P.1.3.1.1.0 = "(" + the warning bits in hex (bit 0 = top bit of
	 * the first byte). P is 43943 when sysDescr starts with "Linux", else 21111.
	 */
	public synchronized void sendTrap() throws IOException {
		Variable descr = mib.get(SYS_DESCR);
		String prefix = descr != null && descr.toString().startsWith("Linux") ? PREFIXES[1] : PREFIXES[0];
		PDU trap = new PDU();
		trap.setType(PDU.TRAP);
		trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks((System.currentTimeMillis() - startTime) / 10)));
		trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(prefix + ".1.3.1")));
		trap.add(new VariableBinding(new OID(prefix + ".1.3.1.1.0"), new OctetString("(" + trapHex)));
		CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + trapPort), new OctetString(COMMUNITY));
		target.setVersion(SnmpConstants.version2c);
		snmp.send(trap, target);
		System.out.println("trap to " + trapPort + ": (" + trapHex);
	}

	@Override
	public synchronized void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		if (request == null || (event.getMessageProcessingModel() == MessageProcessingModel.MPv2c
				&& !COMMUNITY.equals(new String(event.getSecurityName())))) {
			return;
		}
		Vector<?> vbs = request.getVariableBindings();
		PDU response = (PDU) request.clone();
		response.clear();
		response.setRequestID(request.getRequestID());
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(0);
		response.setErrorIndex(0);
		switch (request.getType()) {
		case PDU.GET:
			for (Object o : vbs) {
				OID oid = ((VariableBinding) o).getOid();
				Variable v = mib.get(oid);
				response.add(new VariableBinding(oid, v != null ? v : Null.noSuchObject));
			}
			break;
		case PDU.GETNEXT:
			for (Object o : vbs) {
				response.add(next(((VariableBinding) o).getOid()));
			}
			break;
		case PDU.GETBULK:
			int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), vbs.size());
			for (int i = 0; i < nonRepeaters; i++) {
				response.add(next(((VariableBinding) vbs.get(i)).getOid()));
			}
			OID[] last = new OID[vbs.size() - nonRepeaters];
			for (int i = 0; i < last.length; i++) {
				last[i] = ((VariableBinding) vbs.get(nonRepeaters + i)).getOid();
			}
			boolean more = last.length > 0;
			for (int r = 0; r < request.getMaxRepetitions() && more; r++) {
				more = false;
				for (int i = 0; i < last.length; i++) {
					VariableBinding vb = next(last[i]);
					response.add(vb);
					last[i] = vb.getOid();
					more |= !vb.getVariable().equals(Null.endOfMibView);
				}
			}
			break;
		case PDU.SET:
			for (int i = 0; i < vbs.size(); i++) {
				if (twins(((VariableBinding) vbs.get(i)).getOid()) == null) {
					response.setErrorStatus(PDU.notWritable);
					response.setErrorIndex(i + 1);
				}
			}
			for (Object o : vbs) {
				VariableBinding vb = (VariableBinding) o;
				if (response.getErrorStatus() == 0) {
					for (OID twin : twins(vb.getOid())) {
						mib.put(twin, vb.getVariable());
					}
					System.out.println("SET " + vb.getOid() + " = " + vb.getVariable());
				}
				response.add(vb);
			}
			break;
		default:
			return;
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
					event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
			event.setProcessed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private VariableBinding next(OID oid) {
		OID next = mib.higherKey(oid);
		return next != null ? new VariableBinding(next, mib.get(next)) : new VariableBinding(oid, Null.endOfMibView);
	}

	/**
	 * The OID under both enterprise prefixes (the card serves one map under both), or null for an
	 * OID outside them, which the card does not let a SET write.
	 */
	private OID[] twins(OID oid) {
		String s = oid.toString();
		for (String prefix : PREFIXES) {
			if (s.startsWith(prefix + ".")) {
				String rest = s.substring(prefix.length());
				return new OID[] { new OID(PREFIXES[0] + rest), new OID(PREFIXES[1] + rest) };
			}
		}
		return null;
	}

	/**
	 * Arguments: data file, UDP port (161), trap port (162: the program's trapPort setting), v3
	 * password (12345678, the default of SNMPConfig). Also starts the card's UDP text protocol
	 * (SnmpCardUdp) on 127.0.0.1:51220 when that port is free. Runs until killed.
	 */
	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/snmpcard/p30plusduo.txt";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 161;
		int trapPort = args.length > 2 ? Integer.parseInt(args[2]) : 162;
		String password = args.length > 3 ? args[3] : "12345678";
		new SnmpCardAgent(file, port, trapPort, password).start();
		System.out.println("SNMP card stand-in on 127.0.0.1:" + port + " (" + file + "), traps to 127.0.0.1:" + trapPort);
		// the card's UDP text protocol (card manager, card search) beside the agent
		try {
			new SnmpCardUdp("127.0.0.1", SnmpCardUdp.PORT, SnmpCardUdp.PASSWORD).start();
			System.out.println("SNMP card text protocol on UDP 127.0.0.1:" + SnmpCardUdp.PORT);
		} catch (IOException e) {
			System.out.println("UDP " + SnmpCardUdp.PORT + " not free, text protocol not started: " + e.getMessage());
		}
		Thread.sleep(Long.MAX_VALUE);
	}
}
