/*
 * Runs one scenario against both an SnmpUtilV2 and an SnmpUtilV3 session, each talking to an
 * SnmpCardAgent on a free local port. The scenario is a GET, a getTable walk, a SET that is read
 * back, and then a SET sent after the agent has stopped, which must return false. initComm must
 * come before any request, and close ends the session. A third test gives two v3 sessions
 * different passwords, points each at its own agent, and checks that both answer.
 */
package cn.com.selberel.solar.snmp4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.snmpprocessor.SNMPMonitoringTest;

import java.util.List;

import org.junit.Test;

import standin.SnmpCardAgent;

/**
 * The v2c and v3 sessions against the SNMP card stand-in on 127.0.0.1: GET, a table walk, a SET
 * that the card keeps, and a SET the stopped card never answers, which must report failure.
 */
public class SnmpUtilTest {
	/**
	 * Every OID used in these tests is a suffix appended to this prefix.
	 */
	private static final String P = ".1.3.6.1.4.1.21111";

	private void getSetAndTimeout(SnmpUtil snmp, String password) throws Exception {
		// The agent binds the port that freePort reports; the session reaches it through initComm.
		int port = SNMPMonitoringTest.freePort();
		// the card drops its own warning traps, sent to its own port here
		SnmpCardAgent card = new SnmpCardAgent("stubs/snmpcard/p30plusduo.txt", port, port, password);
		card.start();
		try {
			snmp.initComm("127.0.0.1", port);
			assertEquals("30", snmp.get(P + ".1.2.1.2"));
			List<Object> pv = snmp.getTable(P + ".1.2.6.3.1.2");
			// The walk returns the column's values in row order, here the two PV rows 3300 and
			// 3150.
			assertEquals("[3300, 3150]", pv.toString());
			// set returns true once the agent accepts, and the get that follows shows the agent
			// kept the new value.
			assertTrue(snmp.set(P + ".1.2.11.7", "1", SnmpUtil.SNMP_DATA_TYPE_INTEGER32));
			assertEquals("1", snmp.get(P + ".1.2.11.7"));
		} finally {
			// The agent stops in finally, so it is released even when an assertion fails.
			card.stop();
		}
		// With no agent answering, the SET must return false rather than throw.
		assertFalse(snmp.set(P + ".1.2.11.7", "2", SnmpUtil.SNMP_DATA_TYPE_INTEGER32));
		snmp.close();
	}

	@Test
	public void v2cGetSetAndUnansweredSet() throws Exception {
		getSetAndTimeout(new SnmpUtilV2(), "12345678");
	}

	private static SnmpUtilV3 v3(String password) {
		// v3 switches on setV3, setProving and setEncrypt, all driven by the one password given.
		SNMPConfig config = new SNMPConfig();
		config.setV3(true);
		config.setProving(true);
		config.setEncrypt(true);
		config.setPassword(password);
		return new SnmpUtilV3(config);
	}

	@Test
	public void v3GetSetAndUnansweredSet() throws Exception {
		// The session's password is the one the agent was started with.
		getSetAndTimeout(v3("87654321"), "87654321");
	}

	@Test
	public void twoV3SessionsWithTheirOwnPasswordsBothAnswer() throws Exception {
		int port1 = SNMPMonitoringTest.freePort();
		int port2 = SNMPMonitoringTest.freePort();
		// The agents have separate ports and different passwords, so each session is answered only
		// if it uses its own credentials.
		SnmpCardAgent card1 = new SnmpCardAgent("stubs/snmpcard/p30plusduo.txt", port1, port1, "87654321");
		SnmpCardAgent card2 = new SnmpCardAgent("stubs/snmpcard/p30plusduo.txt", port2, port2, "12345678");
		card1.start();
		card2.start();
		SnmpUtil first = v3("87654321");
		SnmpUtil second = v3("12345678");
		try {
			first.initComm("127.0.0.1", port1);
			second.initComm("127.0.0.1", port2);
			// The second session is queried first, so the first one must still answer after
			// another session with other credentials has been used.
			assertEquals("30", second.get(P + ".1.2.1.2"));
			assertEquals("30", first.get(P + ".1.2.1.2"));
		} finally {
			// Sessions are closed before the agents stop.
			first.close();
			second.close();
			card1.stop();
			card2.stop();
		}
	}
}
