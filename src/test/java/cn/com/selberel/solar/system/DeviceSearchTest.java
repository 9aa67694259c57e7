/*
 * Exercises DeviceSearch with one InverterOnPty emulating a PlusDuo, shared by the whole class,
 * and with a Modbus device on a second pty. search() repeats searchOnce until a processor keyed by
 * port, serial and "_0" appears. await() checks the WorkInfo bean until a mode, a warning or
 * removal shows, and gives up silently after ten seconds so that the assertions which follow
 * report the failure. Tests that change the inverter's replies restore them before they end.
 */
package cn.com.selberel.solar.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.comusbprocessor.FakeUnit;
import cn.com.selberel.solar.comusbprocessor.P30PlusDuoComUSBProcessor;
import cn.com.selberel.solar.comusbprocessor.P41ComUSBProcessor;
import cn.com.selberel.solar.dao.ModbusDao;
import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.modbusprocessor.P304TO5KWModbusProcessor;
import cn.com.selberel.solar.processor.AbstractProcessor;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InverterOnPty;
import standin.InverterOnTcp;
import standin.ModbusDevice;
import standin.PtyPair;

/**
 * The device search and the poll thread with the inverter stand-in (PlusDuo) on a serial pty, and
 * with the Modbus device stand-in on another.
 */
public class DeviceSearchTest {

	/**
	 * This is the serial the emulated unit gives to QID. Processor keys and database rows are
	 * looked up by it.
	 */
	private static final String SERIAL = "92931509100011";

	private static InverterOnPty inverter;

	@BeforeClass
	public static void inverter() throws Exception {
		GlobalVariables.load();
		// no SNMP cards here: a prefix under which the card manager found none
		GlobalVariables.globalConfig.setUpsTreeIpAddress("192.0.2");
		inverter = new InverterOnPty("P30PlusDuo");
	}

	@AfterClass
	public static void stop() {
		// Search threads are stopped before the pty is closed.
		DeviceSearch.stopAll();
		inverter.close();
	}

	/** The processor that serves serial on the pty after a search (passes until one serves it, as the search thread does), null when none. */
	private static AbstractProcessor search(String serial) throws Exception {
		AbstractProcessor processor = null;
		for (int i = 0; i < 10 && processor == null; i++) {
			new DeviceSearch().searchOnce();
			// The key follows the format port_serial_0. The first retry runs at once, and later
			// ones 200 ms apart, for at most ten passes.
			processor = GlobalProcessors.getProcessorByDeviceName(inverter.pty.program + "_" + serial + "_0");
			Thread.sleep(i == 0 ? 0 : 200);
		}
		return processor;
	}

	private static void await(AbstractProcessor processor, String what) throws Exception {
		for (int i = 0; i < 100; i++) {
			WorkInfo work = (WorkInfo) processor.getBeanBag().getBean("workinfo");
			// && binds tighter than ||, so the removal check applies only when what is "closed".
			if (what.equals(work.getWorkMode()) || work.getWarnings().contains(what) || what.equals("closed") && GlobalProcessors.getProcessorByDeviceName(processor.processorKey()) == null) {
				return;
			}
			Thread.sleep(100);
		}
	}

	@Test
	public void theSearchServesTheUnitAndItsPollThreadKeepsItsValuesAndEvents() throws Exception {
		// The database persists across runs, so the count of 2001 events is taken first and
		// compared afterwards.
		int events = (int) FakeUnit.query("SELECT COUNT(*) FROM EVENTS WHERE EVENTID = '2001' AND SERIALNO = ?", SERIAL);
		AbstractProcessor processor = search(SERIAL);
		assertTrue(processor instanceof P30PlusDuoComUSBProcessor);
		// Exactly one DEVICE row is expected, so searching again must not add duplicates.
		assertEquals(1, (int) FakeUnit.query("SELECT COUNT(*) FROM DEVICE WHERE PRODID = 'P30PLUSDUO' AND SERIALNO = ?", SERIAL));
		await(processor, "Battery Mode");
		// QMOD sets the mode before QPIGS and QPIGS2 of the same cycle set the values
		Thread.sleep(AbstractProcessor.POLL_INTERVAL);
		WorkInfo work = (WorkInfo) processor.getBeanBag().getBean("workinfo");
		assertEquals(230.0, work.getGridVoltageR(), 0.001);
		assertEquals(52.4, work.getPBatteryVoltage(), 0.001);
		assertEquals(80, work.getBatteryCapacity());
		assertEquals(250.0, work.getPvInputVoltage1(), 0.001);
		assertEquals(240.0, work.getPvInputVoltage2(), 0.001);

		// Setting a warning status must raise event 2001. After two more poll intervals the count
		// has grown by exactly one, so repeated polls of the same warning add no further event.
		inverter.set("QPIWS", "(00100000000000000000000000000000000000");
		await(processor, "2001");
		Thread.sleep(2 * AbstractProcessor.POLL_INTERVAL);
		assertEquals(events + 1, (int) FakeUnit.query("SELECT COUNT(*) FROM EVENTS WHERE EVENTID = '2001' AND SERIALNO = ?", SERIAL));
		inverter.set("QPIWS", "(00000000000000000000000000000000000000");
	}

	@Test
	public void anotherUnitOnThePortEndsTheProcessorAndTheSearchServesTheNewOne() throws Exception {
		AbstractProcessor processor = search(SERIAL);
		// When QID reports another serial, the serving processor closes and the search serves the
		// new serial. Restoring QID closes that processor too, so later tests find the original
		// unit.
		inverter.set("QID", "(92931509100099");
		await(processor, "closed");
		assertNull(GlobalProcessors.getProcessorByDeviceName(processor.processorKey()));
		AbstractProcessor next = search("92931509100099");
		assertTrue(next instanceof P30PlusDuoComUSBProcessor);
		inverter.set("QID", "(" + SERIAL);
		await(next, "closed");
	}

	@Test
	public void theSearchServesAUnitSavedInTheModbusSettings() throws Exception {
		PtyPair pty = new PtyPair();
		try {
			new ModbusDevice(pty.device, new File("stubs/modbus/p304to5kw.txt")).start();
			ModbusSet set = new ModbusSet();
			set.setPortName(pty.program);
			// Device IDs are comma-separated. The key port#1_serial_0 checked below is for ID 1,
			// with the serial taken from the Modbus data file.
			set.setDeviceIds("1,2,");
			new ModbusDao().addModbusSet(set);
			new DeviceSearch().searchModbusDevices(new ModbusDao().queryModbusSets());
			AbstractProcessor processor = GlobalProcessors.getProcessorByDeviceName(pty.program + "#1_92932004102443_0");
			assertTrue(processor instanceof P304TO5KWModbusProcessor);
			await(processor, "Line Mode");
			assertEquals(230.1, ((WorkInfo) processor.getBeanBag().getBean("workinfo")).getGridVoltageR(), 0.001);
			processor.close();
		} finally {
			pty.close();
		}
	}

	@Test
	public void theSearchServesAUsbUnitLikeAComPort() throws Exception {
		InverterOnTcp.start("P41");
		new DeviceSearch().searchOnce();
		// A USB unit is keyed "USB1_" plus serial plus "_0", the same format as a COM port.
		AbstractProcessor processor = GlobalProcessors.getProcessorByDeviceName("USB1_92931509100041_0");
		assertTrue(processor instanceof P41ComUSBProcessor);
		processor.close();
		System.clearProperty("inverter.tcp");
	}
}
