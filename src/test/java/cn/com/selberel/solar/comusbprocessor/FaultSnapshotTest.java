/*
 * Checks that a fault code stores one FAULTDATA row and raises one event per rise. One path is the
 * slot-0 QPGS reply through the 4-5 kW processor, the other is FaultHandler.doFaultEvent called
 * directly. Rows are counted for the unit's unique serial, so other tests' faults do not count.
 */
package cn.com.selberel.solar.comusbprocessor;

import static org.junit.Assert.assertEquals;

import cn.com.selberel.solar.data.bean.DataBeforeFault;
import cn.com.selberel.solar.exception.FaultHandler;
import cn.com.selberel.solar.protocol.P304TO5KW;
import cn.com.selberel.solar.system.GlobalProcessors;

import java.util.Date;

import org.junit.Test;

/**
 * A fault code (QPGS field 3) stores the readings (FaultHandler, FaultDataDao) and raises its
 * event once per rise.
 */
public class FaultSnapshotTest {

	private final FakeUnit unit = new FakeUnit();

	@Test
	public void aFaultCodeInSlotZeroStoresTheReadingsOncePerRise() throws Exception {
		P304TO5KW protocol = new P304TO5KW();
		protocol.serialNo = unit.serial;
		P30ComUSBProcessor processor = new P304TO5KWComUSBProcessor(unit, protocol);
		// Fault codes are handled against the current processor, so it is set before any reply is
		// explained.
		GlobalProcessors.setCurrentProcessor(processor);
		for (String code : new String[] { "01", "01", "00", "01" }) {
			// Swaps the " F 00 " fault field of a QPGS reply for the code and splits on spaces.
			// Codes 01, 01, 00, 01 rise at the first and fourth calls only.
			processor.explainQPGSN0(processor, FakeUnit.qpgs(unit.serial, "F", "50.1").replace(" F 00 ", " F " + code + " ").split(" "));
		}
		// Code 01 gives event 1001; the repeat at the second call adds neither an event nor a row.
		assertEquals(2, unit.events("1001"));
		assertEquals(2, FakeUnit.query("SELECT COUNT(*) FROM FAULTDATA WHERE FAULTSTRING = '1001' AND SERIALNO = ?", unit.serial), 0);
		// The stored readings are those of the reply: grid 231.0 V and battery 50.1 V.
		assertEquals(231.0, FakeUnit.query("SELECT MAX(GRIDVOLTAGER) FROM FAULTDATA WHERE SERIALNO = ?", unit.serial), 0.001);
		assertEquals(50.1, FakeUnit.query("SELECT MAX(PBATTERYVOLTAGE) FROM FAULTDATA WHERE SERIALNO = ?", unit.serial), 0.001);
	}

	@Test
	public void theSameFaultRecordArrivingTwiceIsStoredAndRaisedOnce() throws Exception {
		DataBeforeFault data = new DataBeforeFault();
		data.setSerialno(unit.serial);
		data.setTrandate(new Date());
		for (int i = 0; i < 2; i++) {
			// The same code, serial and record twice: the second call stores nothing and raises
			// nothing.
			FaultHandler.doFaultEvent("07", "P41", unit.serial, data);
		}
		assertEquals(1, unit.events("1007"));
		assertEquals(1, FakeUnit.query("SELECT COUNT(*) FROM FAULTDATA WHERE SERIALNO = ?", unit.serial), 0);
	}
}
