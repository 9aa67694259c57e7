/*
 * Runs the Modbus handler and the 4-5 kW Modbus processor against a Modbus device program on a pty
 * that serves the register file stubs/modbus/p304to5kw.txt. Each test gets a new pty, device and
 * set of handlers. The handler for id 1 is matched to the P304TO5KW protocol, and its processor is
 * made the current one. Tests write registers through the handler to set status words, settings
 * and parallel mode. They then check the processor's beans, warnings and static register helpers,
 * and close everything afterwards.
 */
package cn.com.selberel.solar.modbusprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.P304TO5KW;
import cn.com.selberel.solar.system.GlobalProcessors;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ModbusDevice;
import standin.PtyPair;

/**
 * The Modbus handler and the 4-5 kW processor against the Modbus device stand-in (unit 1 of
 * stubs/modbus/p304to5kw.txt) on a pty, the port saved with ids 2 (no such unit) and 1.
 */
public class ModbusProcessorTest {

	private PtyPair pty;
	private List<ModbusHandler> handlers;
	private ModbusHandler handler;
	private P304TO5KWModbusProcessor processor;

	@Before
	public void start() throws Exception {
		pty = new PtyPair();
		new ModbusDevice(pty.device, new File("stubs/modbus/p304to5kw.txt")).start();
		ModbusSet set = new ModbusSet();
		set.setPortName(pty.program);
		// One handler per listed id, in order: index 0 is id 2, index 1 is id 1.
		set.setDeviceIds("2,1,");
		handlers = ModbusHandler.forModbusSet(set);
		handler = handlers.get(1);
		P304TO5KW protocol = new P304TO5KW();
		// The protocol must match the handler's device before the processor is built on it.
		assertTrue(protocol.matchProtocol(handler));
		processor = new P304TO5KWModbusProcessor(handler, protocol);
		GlobalProcessors.setCurrentProcessor(processor); // as the monitor selects it (fault codes read its model)
	}

	@After
	public void stop() {
		// Clears the current processor so later tests do not see this one.
		GlobalProcessors.setCurrentProcessor(null);
		for (ModbusHandler h : handlers) {
			h.close();
		}
		pty.close();
	}

	private Object bean(String name) {
		return processor.getBeanBag().getBean(name);
	}

	@Test
	public void pollFillsTheBeansAndStatusWordsRaiseEvents() throws Exception {
		// Id 2 has no unit behind it, so its serial reads as empty.
		assertEquals("", handlers.get(0).getSerialNo());
		// The device name joins the port and the id with '#'.
		assertEquals(pty.program + "#1", handler.getDeviceName());
		// && stops at the first failing query, so all three must succeed in order.
		assertTrue(processor.queryMachineInfo() && processor.queryConfigData() && processor.queryCapability());
		assertEquals(5000, ((MachineInfo) bean("machineinfo")).getAcOutputRatingApparentPower(), 0);
		assertEquals("00072.70", ((MachineInfo) bean("machineinfo")).getMainFirmwareVersion());
		assertEquals("Solar", ((ConfigData) bean("configdata")).getOutputSource());
		// the currents listed in 300-324 are the choices, the present ones among them
		ConfigData config = (ConfigData) bean("configdata");
		// The present currents must be among the choices the processor offers.
		assertTrue(Arrays.asList(config.getMaxChargeCurrentCombox(null, 0)).contains("" + config.getMaxChargeCurrentInt()));
		assertTrue(Arrays.asList(config.getAcChargingCurrentComBox()).contains("" + config.getMaxacchargingcurrentInt()));

		assertTrue(processor.pollQuery());
		WorkInfo work = (WorkInfo) bean("workinfo");
		assertEquals("92932004102443", work.getSerialno());
		assertEquals("Line Mode", work.getWorkMode());
		assertEquals(230.1, work.getGridVoltageR(), 0.001);
		assertEquals(1200, work.getAcOutputActivePower(), 0);
		assertEquals(53.1, work.getPBatteryVoltage(), 0.001);
		assertTrue(work.isHasLoad());
		assertEquals("Solar", work.getChargeSource());
		// The same poll also fills the fault snapshot bean.
		assertEquals("Line Mode", ((WorkInfo) bean("workfault")).getWorkMode());

		// register 3: bit 9 fault (0x0040), bit 13 line loss (0x0004); register 4: bit 1 (0x4000)
		handler.writeMultipleRegisters(3, new Register[] { new SimpleRegister(0x0044), new SimpleRegister(0x4000) });
		// The status poll turns the written bits into warnings 2004 then 1011, in that order, and
		// sets line loss.
		assertTrue(processor.pollQueryStatus());
		assertEquals("[2004, 1011]", work.getWarnings().toString());
		assertTrue(work.isLineLoss());
		// With both words zero, the next status poll empties the warnings and clears line loss.
		handler.writeMultipleRegisters(3, new Register[] { new SimpleRegister(0), new SimpleRegister(0) });
		assertTrue(processor.pollQueryStatus());
		assertEquals("[]", work.getWarnings().toString());
		assertFalse(work.isLineLoss());
	}

	@Test
	public void settingsAreWrittenAndReadBack() throws Exception {
		// setMaxChargingCurrent takes one value, while setPMaxACChargeCurrent takes an index and a
		// value.
		assertTrue(processor.executeControl("setMaxChargingCurrent", new Object[] { 50 }));
		assertTrue(processor.executeControl("setPMaxACChargeCurrent", new Object[] { 1, 40 }));
		// The AC charge setting lands in register 1476, reading 140 for the arguments 1 and 40.
		assertEquals(140, handler.readMultipleRegisters(1476, 1)[0].getValue());
		// Reading the config again shows the 50 A just written.
		assertTrue(processor.queryConfigData());
		assertEquals(50, ((ConfigData) bean("configdata")).getMaxChargeCurrent(), 0);
		// machine info not read: no current choices, the listed currents (10-120 A) are the bounds
		assertEquals(120, ((ConfigData) bean("configdata")).getMaxMaxChargeCurrent(), 0);
	}

	@Test
	public void parallelPollReadsTheOwnSlot() throws Exception {
		// Both registers are set to 1 before the machine-info query, after which the poll reads
		// this unit's slot.
		handler.writeMultipleRegisters(1166, new Register[] { new SimpleRegister(1) });
		handler.writeMultipleRegisters(1481, new Register[] { new SimpleRegister(1) });
		assertTrue(processor.queryMachineInfo());
		assertTrue(processor.pollQuery());
		WorkInfo work = (WorkInfo) bean("workinfo");
		assertEquals(1300, work.getAcTtlOutputApparentPower(), 0);
		// PV power: this slot's battery voltage (370) times its PV current (386)
		assertEquals(212, work.getPvInputPower1());
		// Reading its own slot leaves the processor open.
		assertFalse(processor.isClosed());
	}

	@Test
	public void registerRules() {
		// The first register is the high word: 1 and 5000 give 65536 + 5000 = 70536.
		assertEquals(0x10000 + 5000, AbstractModbusProcessor.convert2Regiters(new SimpleRegister(1), new SimpleRegister(5000)));
		// Each register holds two ASCII characters, high byte first: '0','1','2','0' reads "0120",
		// which is 120.
		assertEquals(120, P30ModbusProcessor.getValue(new Register[] { text('0', '1'), text('2', '0') }));
		// A trailing space is dropped: "010 " reads 10.
		assertEquals(10, P30ModbusProcessor.getValue(new Register[] { text('0', '1'), text('0', ' ') }));
		// Spaces followed by a zero register read as 0.
		assertEquals(0, P30ModbusProcessor.getValue(new Register[] { text(' ', ' '), new SimpleRegister(0) }));
	}

	private static Register text(char high, char low) {
		// Packs the two characters as the register's high and low bytes.
		return new SimpleRegister((byte) high, (byte) low);
	}
}
