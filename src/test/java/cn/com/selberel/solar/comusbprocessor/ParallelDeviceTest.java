/*
 * Drives a P41 processor in parallel output mode (QPIRI mode 1) through slots 0 and 1 of QPGS and
 * QP2GS. Through DeviceDao and the DEVICE table it checks that the unit in slot 1 is saved as a
 * device of its own. That device takes an alias into its key, leaves the registry when its slot
 * reads "(0", and keeps its alias when it returns.
 */
package cn.com.selberel.solar.comusbprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.dao.DeviceDao;
import cn.com.selberel.solar.dbtools.DBManager;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.P41;
import cn.com.selberel.solar.system.GlobalProcessors;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The other units of a parallel system become devices of their own: saved in the device table,
 * named by their alias, and out of the registry while their slot is empty.
 */
public class ParallelDeviceTest {

	private final FakeUnit unit = new FakeUnit();

	/**
	 * A 17-field QP2GS reply; only the serial differs between the two slots.
	 */
	private static String qp2gs(String serial) {
		return "(1 " + serial + " B 00 230.0 50.0 230.0 50.0 0460 0400 010 52.4 010 080 250.0 0005 00100010";
	}

	@Test
	public void p41ParallelUnitsAreSavedAsDevicesAndKeepTheirAliasWhenTheyComeBack() throws Exception {
		String other = unit.serial + "B";
		unit.replies.put("QPIRI", FakeUnit.qpiri(5000, 1));
		unit.replies.put("QPGS0", FakeUnit.qpgs(unit.serial, "B", "52.4"));
		unit.replies.put("QP2GS0", qp2gs(unit.serial));
		unit.replies.put("QPGS1", FakeUnit.qpgs(other, "L", "51.0"));
		unit.replies.put("QP2GS1", qp2gs(other));
		P41 protocol = new P41();
		protocol.serialNo = unit.serial;
		P41ComUSBProcessor processor = new P41ComUSBProcessor(unit, protocol);
		assertTrue(processor.queryMachineInfo());
		GlobalProcessors.addProcessor(processor.processorKey(), processor);
		// The first poll creates and registers the slot-1 sub-processor and saves its device row.
		assertTrue(processor.pollQuery());
		AbstractProcessor sub = GlobalProcessors.getProcessorByDeviceName("COM9_" + other + "_1");
		DeviceDao dao = new DeviceDao();
		// A device without an alias reads as the empty string.
		assertEquals("", dao.queryAlias(other));
		dao.aliasDevice(other, "Left");
		// processorKeyAlias puts the alias where the port name stood: Left_<serial>_1 instead of
		// COM9_<serial>_1.
		assertEquals("Left_" + other + "_1", sub.processorKeyAlias(dao.queryAlias(other)));

		// Slot 1 empties: the sub-processor is closed and unregistered, but its device row and
		// alias stay.
		unit.replies.put("QPGS1", "(0");
		processor.pollQuery();
		assertTrue(sub.isClosed());
		assertNull(GlobalProcessors.getProcessorByDeviceName("COM9_" + other + "_1"));

		unit.replies.put("QPGS1", FakeUnit.qpgs(other, "L", "51.0"));
		processor.pollQuery();
		// The alias survives the unit leaving and coming back.
		assertEquals("Left", dao.queryAlias(other));
		PreparedStatement ps = DBManager.getConnection().prepareStatement(
				"SELECT PRODID, PARALLEL FROM DEVICE WHERE SERIALNO = ?");
		ps.setString(1, other);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("P41", rs.getString(1));
		// The slot-1 device is stored with the P41 protocol and 2 in PARALLEL.
		assertEquals(2, rs.getInt(2));
		ps.close();
		// Removes the alias, which then reads as the empty string again.
		dao.deleteDeviceAlias(other);
		assertEquals("", dao.queryAlias(other));
		// Closes the main processor, which this test registered.
		processor.close();
	}
}
