/*
 * Sends settings by method name and arguments through the COM/USB control modules and a
 * ComHandler. A pty carries them to an inverter program, and the tests compare the command strings
 * it received. The inverter and handler are shared by the class and closed after it, and the
 * received list is cleared before each test.
 */
package cn.com.selberel.solar.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.communicate.ComHandler;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InverterOnPty;

/**
 * Settings sent by name (as the parameter dialog does) through the COM/USB control modules and
 * the COM handler to the inverter stand-in.
 */
public class ControlModuleTest {

	private static InverterOnPty inverter;
	private static ComHandler handler;

	@BeforeClass
	public static void inverter() throws Exception {
		inverter = new InverterOnPty("P30PlusDuo");
		// POP02 is answered "(NAK", so every setting that sends it is refused.
		inverter.set("POP02", "(NAK");
		handler = new ComHandler(inverter.pty.program);
	}

	@AfterClass
	public static void stop() {
		handler.close();
		inverter.close();
	}

	@Before
	public void clear() {
		inverter.received.clear();
	}

	@Test
	public void aSettingReachesTheUnitAsItsCommandAndSucceedsOnAck() {
		AbstractControlModule duo = new P30PlusDuoComUSBControlModule(handler);
		// "2-stage" is sent as PCST01 and 30.0 as PCVT030.
		assertTrue(duo.execute("setPCST", new Object[] { "2-stage" }));
		assertTrue(duo.execute("setPCVT", new Object[] { 30.0 }));
		// The first argument, 0, does not appear in the command; 30 is padded to three digits as
		// MCHGC030.
		assertTrue(duo.execute("setPMaxChargingCurrent", new Object[] { 0, 30 }));
		// The letter a with true becomes PEa.
		assertTrue(duo.execute("setCapability", new Object[] { "a", true }));
		// A King module on the same handler; its command arrives fifth.
		assertTrue(new P30KingComUSBControlModule(handler).execute("setOutputMode", new Object[] { 1, 2 }));
		assertEquals(Arrays.asList("PCST01", "PCVT030", "MCHGC030", "PEa", "POPM22"), inverter.received);
	}

	@Test
	public void aRefusedSettingIsSentThreeTimesAndFailsAndAnUnknownOneIsNotSent() {
		AbstractControlModule module = new P30ComUSBControlModule(handler);
		// Both argument types fail. Together with the unknown name below, they account for exactly
		// three POP02 sends reaching the unit.
		assertFalse(module.execute("setOutputSource", new Object[] { "2" }));
		assertFalse(module.execute("setOutputSource", new Object[] { 2 }));
		// An unknown setting name returns false and sends nothing.
		assertFalse(module.execute("setNoSuchThing", new Object[] { "2" }));
		assertEquals(Arrays.asList("POP02", "POP02", "POP02"), inverter.received);
	}
}
