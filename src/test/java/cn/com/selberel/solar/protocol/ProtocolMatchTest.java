/*
 * Checks which protocol family a device is recognised as. device() builds a FakeUnit with fixed
 * replies to QPI, QGMN, QMN and QPIRI, and detectId runs DeviceSearch.match on it, giving the
 * matched protocol ID or null. The Modbus and SNMP tests call matchProtocol directly on fresh
 * protocol instances. Their handlers are subclassed so that register reads and OID gets are
 * answered from in-memory maps. Each check builds its own device, except in the SNMP test, which
 * changes its OID map partway through.
 */
package cn.com.selberel.solar.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.comusbprocessor.FakeUnit;
import cn.com.selberel.solar.snmp4j.SNMPConfig;
import cn.com.selberel.solar.system.DeviceSearch;

import java.util.HashMap;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.SerialParameters;

import org.junit.Test;

/**
 * Each family is recognised from the replies its device gives, trying the protocols with fresh
 * instances in the detection order of DeviceSearch (most specific first).
 */
public class ProtocolMatchTest {

	/**
	 * The serial goes into both the fake unit and the Modbus registers and is read back through
	 * getSerialNo. It must keep fourteen characters, because the Modbus unit packs it two
	 * characters per register into seven registers.
	 */
	static final String SERIAL = "92931509101234";

	/** A PI30/PI41 unit on a COM or USB port: fixed replies, "(NAK" to anything else. */
	static FakeUnit device(String qpi, String qgmn, String qmn, int va, String machineType) {
		FakeUnit unit = new FakeUnit();
		unit.serial = SERIAL;
		unit.replies.put("QPI", qpi);
		unit.replies.put("QGMN", qgmn);
		unit.replies.put("QMN", qmn);
		// The rating va appears twice among the QPIRI fields and machineType near the end. These,
		// with the three model replies, are the only values the cases vary.
		unit.replies.put("QPIRI", "(230.0 21.7 230.0 50.0 21.7 " + va + " " + va + " 48.0 46.0 42.0 56.4 54.0 2 060 030 0 0 2 9 "
				+ machineType + " 0 1 54 0 1 030 0");
		return unit;
	}

	static String detectId(String qpi, String qgmn, String qmn, int va, String machineType) {
		// A null from match, meaning no protocol accepted the unit, becomes a null ID, which the
		// unknown-model case expects.
		IProtocol protocol = DeviceSearch.match(device(qpi, qgmn, qmn, va, machineType));
		return protocol == null ? null : protocol.getProtocolID();
	}

	@Test
	public void eachFamilyIsRecognisedFromItsComReplies() {
		// Several cases share "(000" and "(MKS-5000" at 5000 VA and differ only in machine type
		// ("00", "20", "31", "10"). Machine type alone must therefore separate P41, P30PLUSTRI,
		// P30EPS and P304TO5KW.
		assertEquals("P41", detectId("(PI41", "(000", "(MKS-5000", 5000, "00"));
		assertEquals("P30PLUSTRI", detectId("(PI30", "(000", "(MKS-5000", 5000, "20"));
		assertEquals("P30PLUSDUO", detectId("(PI30", "(018", "(MKS-5000", 5000, "11"));
		assertEquals("P30EPS", detectId("(PI30", "(000", "(MKS-5000", 5000, "31"));
		assertEquals("P30EPSM5K", detectId("(PI30", "(020", "(MKS-5000", 5000, "00"));
		assertEquals("P305KKSIIGrid", detectId("(PI30", "(025", "(MKS2-5000", 5000, "00"));
		assertEquals("P30VMIIIGrid", detectId("(PI30", "(019", "(VMIII-3000", 3000, "00"));
		assertEquals("P30KING", detectId("(PI30", "(023", "(KING-5000", 5000, "00"));
		assertEquals("P30MKS0LV32TO34", detectId("(PI30", "(032", "(MKS0-3000", 3000, "00"));
		assertEquals("P30LY", detectId("(PI30", "(005", "(MKS-2000-LV-LY", 2000, "00"));
		assertEquals("P30V", detectId("(PI30", "(001", "(VP-3000", 3000, "01"));
		assertEquals("P304TO5KW", detectId("(PI30", "(000", "(MKS-5000", 5000, "10"));
		// Empty QGMN and QMN replies at 3000 VA still resolve to P301TO3KW, so detection must cope
		// with blank model replies.
		assertEquals("P301TO3KW", detectId("(PI30", "", "", 3000, "00"));
		assertEquals("P30PARAL", detectId("(PI30", "(008", "(MKS-5000", 5000, "00"));
		// An unknown QGMN code with an unknown model leaves every protocol refusing the unit.
		assertEquals(null, detectId("(PI30", "(099", "(XYZ-5000", 5000, "00"));

		// The cast holds because the match is P30EPSM5K. Matching also fills the protocol's fields
		// from the replies, with the leading "(" dropped from QGMN and QMN.
		P30 matched = (P30) DeviceSearch.match(device("(PI30", "(022", "(MKS2-5200", 5200, "00"));
		assertEquals("P30EPSM5K", matched.getProtocolID());
		assertEquals("022", matched.getAxpert());
		assertEquals("MKS2-5200", matched.getAxpertType());
		assertEquals(SERIAL, matched.getSerialNo());
		assertEquals(1, matched.getOutputMode());
	}

	/** A Modbus unit whose holding registers hold the given values. */
	static ModbusHandler modbusUnit(final int va, final String machineType) {
		// Registers are keyed by address. Any address not put here reads back as null from the
		// overridden read.
		final Map<Integer, Register> regs = new HashMap<Integer, Register>();
		// Register 992 holds the characters '3' and '0', high byte first.
		regs.put(992, new SimpleRegister((byte) '3', (byte) '0'));
		// The serial is packed two characters per register into 1003 to 1009. For example,
		// register 1003 holds '9' and '2'.
		for (int i = 0; i < 7; i++) {
			regs.put(1003 + i, new SimpleRegister((byte) SERIAL.charAt(2 * i), (byte) SERIAL.charAt(2 * i + 1)));
		}
		regs.put(1017, new SimpleRegister(0));
		// The rating in register 1018 is what the next test varies to separate the 1–3 kW protocol
		// from the 4–5 kW one.
		regs.put(1018, new SimpleRegister(va));
		// Both characters of machineType go into one register, so a machineType shorter than two
		// characters would throw here.
		regs.put(1178, new SimpleRegister((byte) machineType.charAt(0), (byte) machineType.charAt(1)));
		regs.put(1481, new SimpleRegister(0));
		// Only readMultipleRegisters is overridden; it answers each read with one entry per
		// requested address taken from regs.
		return new ModbusHandler(new SerialParameters(), 1) {
			@Override
			public Register[] readMultipleRegisters(int ref, int count) throws Exception {
				Register[] result = new Register[count];
				for (int i = 0; i < count; i++) {
					result[i] = regs.get(ref + i);
				}
				return result;
			}
		};
	}

	@Test
	public void modbusUnitsAreTold1to3kFrom4to5kByRating() {
		// A rating of 3000 matches P301TO3KW and not P304TO5KW, and 5000 does the reverse.
		// Matching stores the serial on the instance, which is why fiveKw is kept to read it back.
		assertTrue(new P301TO3KW().matchProtocol(modbusUnit(3000, "00")));
		assertFalse(new P304TO5KW().matchProtocol(modbusUnit(3000, "00")));
		P304TO5KW fiveKw = new P304TO5KW();
		assertTrue(fiveKw.matchProtocol(modbusUnit(5000, "01")));
		assertEquals(SERIAL, fiveKw.getSerialNo());
		assertFalse(new P301TO3KW().matchProtocol(modbusUnit(5000, "01")));
		assertTrue(new P30EPS().matchProtocol(modbusUnit(5000, "31")));
	}

	@Test
	public void snmpCardsAreRecognisedByRatingAndMachineType() throws Exception {
		// OIDs are kept as suffixes, and get answers "" for any OID missing from the map, so
		// matching sees unset values as empty strings.
		final Map<String, String> oids = new HashMap<String, String>();
		oids.put(".1.2.1.2", "30");
		oids.put(".1.2.1.4", SERIAL);
		oids.put(".1.2.1.7", "0");
		oids.put(".1.2.1.13", "0");
		oids.put(".1.2.1.15", "MKS-5000");
		oids.put(".1.2.2.2", "5000");
		oids.put(".1.2.11.9", "0");
		// initOidType is forced to false and get answers from oids, so matching sees only the
		// values in the map.
		SNMPHandler card = new SNMPHandler("127.0.0.1", 161, new SNMPConfig()) {
			@Override
			public boolean initOidType() {
				return false;
			}

			@Override
			public String get(String oid) {
				return oids.containsKey(oid) ? oids.get(oid) : "";
			}
		};
		// The finally block closes the handler even when an assertion fails.
		try {
			assertTrue(new P304TO5KW().matchProtocol(card));
			assertFalse(new P301TO3KW().matchProtocol(card));
			assertFalse(new P30PlusDuo().matchProtocol(card));
			// With machine type "0", P30PlusDuo refuses the card. Changing that value to "11" on
			// the same handler makes a fresh P30PlusDuo accept it.
			oids.put(".1.2.1.7", "11");
			assertTrue(new P30PlusDuo().matchProtocol(card));
		} finally {
			card.close();
		}
	}
}
