/*
 * Exercises P30ComUSBProcessor through its 4-5 kW, 1-3 kW and King subclasses against a FakeUnit.
 * Each test loads replies, polls or queries, and reads the workinfo, workfault, configdata and
 * defaultdata beans, the EVENTS counts and the GlobalProcessors registry. Parallel tests register
 * the processor under processorKey(). Units in other slots then appear as "COM9_<serial>_<slot>"
 * sub-processors and vanish when their slot answers "(0".
 */
package cn.com.selberel.solar.comusbprocessor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.protocol.P301TO3KW;
import cn.com.selberel.solar.protocol.P304TO5KW;
import cn.com.selberel.solar.protocol.P30KING;
import cn.com.selberel.solar.system.GlobalProcessors;

import org.junit.Test;

/**
 * The generic PI30 processor as its families use it: the slot-0 snapshot, status edges, the
 * queries, parallel units and closing when another unit answers.
 */
public class P30ComUSBProcessorTest {

	private final FakeUnit unit = new FakeUnit();

	/**
	 * Sets the protocol's serial to the unit's and its axpert code, which the tests vary per
	 * family.
	 */
	private <T extends P30> T protocol(T protocol, String axpert) {
		protocol.serialNo = unit.serial;
		protocol.axpert = axpert;
		return protocol;
	}

	private static WorkInfo bean(P30ComUSBProcessor processor, String key) {
		return (WorkInfo) processor.getBeanBag().getBean(key);
	}

	@Test
	public void slotZeroGoesToTheFaultSnapshotNotTheLiveData() {
		unit.replies.put("QMOD", "(B");
		unit.replies.put("QPIGS", "(230.0 50.0 230.0 50.0 0460 0400 010 380 52.40 010 080 0035 0005 250.0 52.30 00000 00010110 00 00 01250 010 0 1 00100");
		// Slot 0 reports mode L and 50.1 V, unlike QMOD and QPIGS (B, 52.40), so the assertions
		// can tell which reply filled which bean.
		unit.replies.put("QPGS0", FakeUnit.qpgs(unit.serial, "L", "50.1"));
		P30ComUSBProcessor processor = new P304TO5KWComUSBProcessor(unit, protocol(new P304TO5KW(), "000"));
		assertTrue(processor.pollQuery());
		WorkInfo live = bean(processor, "workinfo");
		WorkInfo fault = bean(processor, "workfault");
		assertEquals("Battery Mode", live.getWorkMode());
		assertEquals(52.4, live.getPBatteryVoltage(), 0.001);
		// workfault takes the QPGS0 values: L is read as "Line Mode", and the battery and apparent
		// power come from the same reply.
		assertEquals("Line Mode", fault.getWorkMode());
		assertEquals(50.1, fault.getPBatteryVoltage(), 0.001);
		assertEquals(460, fault.getAcTtlOutputApparentPower(), 0.001);
		// 5 and 3 match the reply's last two fields, 05 and 003.
		assertEquals(5, fault.getPvInputCurrent(), 0.001);
		assertEquals(3, fault.getBatDisCurrent());
	}

	@Test
	public void aWarningIsRaisedOncePerRiseAndLineBackOnceWhenLineLossEnds() throws Exception {
		P30ComUSBProcessor processor = new P301TO3KWComUSBProcessor(unit, protocol(new P301TO3KW(), "000"));
		// Flag 2 rises at polls 1 and 4. Flag 5 rises at poll 1, holds at poll 2 and clears at
		// poll 3.
		String[] polls = { "(00100100000000000000000000000000", "(00100100000000000000000000000000",
				"(00000000000000000000000000000000", "(00100000000000000000000000000000" };
		for (String qpiws : polls) {
			unit.replies.put("QPIWS", qpiws);
			assertTrue(processor.pollQueryStatus());
		}
		// Only flag 2 rises twice, so 2001 counts 2. Flag 5 rises once and its clearing ends line
		// loss, so 2004 and 2016 each count 1.
		assertEquals(2, unit.events("2001"));
		assertEquals(1, unit.events("2004"));
		assertEquals(1, unit.events("2016"));
		// Line loss ended at poll 3 and did not return at poll 4.
		assertFalse(bean(processor, "workinfo").isLineLoss());
	}

	@Test
	public void queriesReadTheFieldsTheirRepliesCarry() {
		// Only these four commands are answered; every other one gets "(NAK".
		unit.replies.put("QVFW", "(VERFW:00072.70");
		unit.replies.put("QPIRI", FakeUnit.qpiri(5000, 0));
		unit.replies.put("QMCHGCR", "(010 020 030");
		unit.replies.put("QDI", "(230.0 50.0 0030 42.0 54.0 56.4 46.0 060 0 2 1 0 0 0 1 1 0 1 0");
		// The King family with axpert code "023".
		P30ComUSBProcessor processor = new P30KINGComUSBProcessor(unit, protocol(new P30KING(), "023"));
		assertTrue(processor.queryMachineInfo());
		assertTrue(processor.queryConfigData());
		assertTrue(processor.queryDefaultData());
		ConfigData config = (ConfigData) processor.getBeanBag().getBean("configdata");
		assertEquals("Solar->Utility->Battery", config.getOutputSource());
		assertEquals("SBL&UDC", config.getChargerSource());
		assertEquals(30, config.getChargingTimeInCVStage());
		assertEquals("Online mode(ONL)", config.getOperationLogic());
		// The QMCHGCR choices lose their leading zeros: 010, 020 and 030 become "10", "20" and
		// "30".
		assertArrayEquals(new String[] { "10", "20", "30" }, config.getChargingCurrentComBox());
		DefaultData defaults = (DefaultData) processor.getBeanBag().getBean("defaultdata");
		assertEquals("Solar->Battery->Utility", defaults.getOutputSourcePriority());
		assertEquals("Enable", defaults.getCapableU());
		assertEquals("", defaults.getCapableB());
	}

	@Test
	public void parallelUnitsComeAndGoWithTheirSlots() {
		// Derived from this unit's serial, so it is unique as well.
		String other = unit.serial + "B";
		// Output mode 1 makes the poll walk QPGS slots instead of sending QMOD.
		unit.replies.put("QPIRI", FakeUnit.qpiri(5000, 1));
		unit.replies.put("QPGS0", FakeUnit.qpgs(unit.serial, "B", "52.4"));
		unit.replies.put("QPGS1", FakeUnit.qpgs(other, "L", "51.0"));
		P30ComUSBProcessor processor = new P304TO5KWComUSBProcessor(unit, protocol(new P304TO5KW(), "000"));
		processor.queryMachineInfo();
		// Registered under its key so that the registry holds the sub-processors this poll
		// creates.
		GlobalProcessors.addProcessor(processor.processorKey(), processor);
		assertTrue(processor.pollQuery());
		// Slot 1 carries the other serial, so a ParallSubProcessor is registered as COM9_<other>_1
		// and holds that slot's L mode and 51.0 V.
		ParallSubProcessor sub = (ParallSubProcessor) GlobalProcessors.getProcessorByDeviceName("COM9_" + other + "_1");
		assertEquals(51.0, ((WorkInfo) sub.getBeanBag().getBean("workinfo")).getPBatteryVoltage(), 0.001);
		assertEquals("Line Mode", ((WorkInfo) sub.getBeanBag().getBean("workinfo")).getWorkMode());
		// Slot 0 carries this unit's serial and fills the main processor's workinfo.
		assertEquals(52.4, bean(processor, "workinfo").getPBatteryVoltage(), 0.001);
		assertFalse(unit.sent.contains("QMOD"));

		// "(0" empties slot 1, and the next poll closes and unregisters its sub-processor.
		unit.replies.put("QPGS1", "(0");
		assertTrue(processor.pollQuery());
		assertNull(GlobalProcessors.getProcessorByDeviceName("COM9_" + other + "_1"));
		assertTrue(sub.isClosed());

		// Slot 0 now names the other serial: the processor closes itself and registers no
		// COM9_<other>_0.
		unit.replies.put("QPGS0", FakeUnit.qpgs(other, "B", "52.4"));
		processor.pollQuery();
		assertTrue(processor.isClosed());
		assertNull(GlobalProcessors.getProcessorByDeviceName("COM9_" + other + "_0"));
	}

	@Test
	public void anotherUnitOnThePortClosesTheProcessor() {
		P30ComUSBProcessor processor = new P301TO3KWComUSBProcessor(unit, protocol(new P301TO3KW(), "000"));
		GlobalProcessors.addProcessor(processor.processorKey(), processor);
		assertTrue(processor.pollQuery());
		// The unit now reports a different serial, as when another unit answers on COM9.
		unit.serial = unit.serial + "X";
		// The poll returns false, closes the processor and removes its key from the registry.
		assertFalse(processor.pollQuery());
		assertTrue(processor.isClosed());
		assertNull(GlobalProcessors.getProcessorByDeviceName(processor.processorKey()));
	}
}
