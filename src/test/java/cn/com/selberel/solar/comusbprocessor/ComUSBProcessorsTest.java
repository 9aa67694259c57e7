/*
 * Checks the P41, P30 Plus Duo and P30 VP COM/USB processors against a FakeUnit that answers each
 * command from its replies map. Each processor reads its results into its own bean bag, which the
 * tests look up by key. Each test loads only the replies it needs, builds a processor whose
 * protocol carries the unit's serial, and runs one query or poll. It then asserts on the beans, on
 * the commands the unit received, or on the EVENTS rows counted for that serial.
 */
package cn.com.selberel.solar.comusbprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.protocol.P30PlusDuo;
import cn.com.selberel.solar.protocol.P30V;
import cn.com.selberel.solar.protocol.P41;

import org.junit.Test;

/**
 * What the P41, Plus Duo and VP COM/USB processors read and raise, each checked through the
 * query or poll that does it.
 */
public class ComUSBProcessorsTest {

	/**
	 * JUnit builds a new test instance per method, so each test gets its own unit and a nanoTime
	 * serial, and its event counts never include rows from other tests.
	 */
	private final FakeUnit unit = new FakeUnit();

	/**
	 * Copies the unit's serial into the protocol so the processor and the unit name the same
	 * device.
	 */
	private P41 p41() {
		P41 protocol = new P41();
		protocol.serialNo = unit.serial;
		return protocol;
	}

	private P30 p30(P30 protocol) {
		protocol.serialNo = unit.serial;
		return protocol;
	}

	@Test
	public void p41CvTimeSupportFollowsQpiriWhenQbeqiIsRefused() {
		// Only QPIRI is answered, so QBEQI gets "(NAK" from FakeUnit; equalization support reads
		// false while max CV time support still follows the QPIRI reply.
		unit.replies.put("QPIRI", FakeUnit.qpiri(5000, 0));
		P41ComUSBProcessor processor = new P41ComUSBProcessor(unit, p41());
		assertTrue(processor.queryMachineInfo());
		MachineInfo machine = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		assertFalse(machine.isSupportEQ());
		assertTrue(machine.isSupportMaxCVTime());
	}

	@Test
	public void p41Warning2019ClearsAndRisesAgain() throws Exception {
		P41ComUSBProcessor processor = new P41ComUSBProcessor(unit, p41());
		for (String bit : new String[] { "1", "0", "1" }) {
			// 26 zeros, the flag, then 5 zeros: the flag is the 27th of 32 characters after "("
			// and goes 1, 0, 1 over three status polls.
			unit.replies.put("QPIWS", "(00000000000000000000000000" + bit + "00000");
			assertTrue(processor.pollQueryStatus());
		}
		// The flag rises at polls 1 and 3 and is cleared at poll 2, giving two 2019 events for
		// this serial.
		assertEquals(2, unit.events("2019"));
	}

	@Test
	public void chargeCurrentBoundsAreTheFirstAndLastListedKeepingTheirFirstDigit() {
		unit.replies.put("QPIRI", FakeUnit.qpiri(3000, 0));
		// Choices 120, 130 and 140: each processor takes the first and last as its bounds, 120 and
		// 140.
		unit.replies.put("QMCHGCR", "(120 130 140");
		AbstractProcessor[] processors = { new P41ComUSBProcessor(unit, p41()),
				new P30PlusDuoComUSBProcessor(unit, p30(new P30PlusDuo())), new P30VPComUSBProcessor(unit, p30(new P30V())) };
		for (AbstractProcessor processor : processors) {
			// Config data needs both the QPIRI and QMCHGCR replies; each processor fills its own
			// bean bag, so each one is checked on its own.
			assertTrue(processor.queryConfigData());
			ConfigData config = (ConfigData) processor.getBeanBag().getBean("configdata");
			assertEquals(120, config.getMinMaxChargeCurrent(), 0.001);
			assertEquals(140, config.getMaxMaxChargeCurrent(), 0.001);
		}
	}

	@Test
	public void p41SingleOutputModeDefaultIsShown() {
		// A 29-field QDI reply after "(", from which the P41 processor reports the output mode
		// default as "Single".
		unit.replies.put("QDI", "(230.0 50.0 0030 42.0 54.0 56.4 46.0 060 0 0 2 0 0 0 1 1 0 1 0 0 0 0 54 0 1 0 0 060 255");
		P41ComUSBProcessor processor = new P41ComUSBProcessor(unit, p41());
		assertTrue(processor.queryDefaultData());
		assertEquals("Single", ((DefaultData) processor.getBeanBag().getBean("defaultdata")).getOutputMode());
	}

	@Test
	public void plusDuoDefaultsWithTwentySixFieldsAreRead() {
		// 26 fields after "(": the check is only that queryDefaultData accepts a reply of this
		// length.
		unit.replies.put("QDI", "(230.0 50.0 0030 42.0 54.0 56.4 46.0 060 0 0 2 0 0 0 1 1 0 1 0 0 0 1 54 0 1 2");
		P30PlusDuoComUSBProcessor processor = new P30PlusDuoComUSBProcessor(unit, p30(new P30PlusDuo()));
		assertTrue(processor.queryDefaultData());
	}

	@Test
	public void plusDuoInParallelOutputModeIsPolledSlotBySlot() {
		// QPIRI output mode 1, read by the two queries below before the poll runs.
		unit.replies.put("QPIRI", FakeUnit.qpiri(5000, 1));
		P30PlusDuoComUSBProcessor processor = new P30PlusDuoComUSBProcessor(unit, p30(new P30PlusDuo()));
		assertTrue(processor.queryMachineInfo());
		assertTrue(processor.queryConfigData());
		// Drops the queries' commands so that sent holds only what pollQuery issues.
		unit.sent.clear();
		processor.pollQuery();
		// In parallel output mode the poll asks for slot 0 with QPGS0 and sends no QMOD.
		assertTrue(unit.sent.contains("QPGS0"));
		assertFalse(unit.sent.contains("QMOD"));
	}
}
