/*
 * Probes the static rating and firmware predicates of P30 and the model checks of its protocol
 * instances at values just inside and just outside each band. The MachineInfo values carry only
 * the rating and the main firmware version that the predicates read.
 */
package cn.com.selberel.solar.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.data.bean.MachineInfo;

import org.junit.Test;

/**
 * The rating, firmware and model tests the P30 family and its processors share, at their bounds.
 */
public class P30PredicateTest {

	/**
	 * A unit holding only its rating in VA and its firmware string.
	 */
	static MachineInfo unit(double va, String firmware) {
		MachineInfo machineInfo = new MachineInfo();
		machineInfo.setAcOutputRatingApparentPower(va);
		machineInfo.setMainFirmwareVersion(firmware);
		return machineInfo;
	}

	@Test
	public void ratingBandsIncludeBothBounds() {
		// The 1-3 kW band takes 1000 and 3000 and rejects 999 and 3200.
		assertFalse(P30.is1to3k(999));
		assertTrue(P30.is1to3k(1000));
		assertTrue(P30.is1to3k(3000));
		assertFalse(P30.is1to3k(3200));
		// The 4-5 kW band takes 4000 and 5200 and rejects 3999 and 5300.
		assertFalse(P30.is4to5k(3999));
		assertTrue(P30.is4to5k(4000));
		assertTrue(P30.is4to5k(5200));
		assertFalse(P30.is4to5k(5300));
	}

	@Test
	public void firmwareBandsSkipTheFiftyRange() {
		// 10.99 falls below 11.00, where the band starts.
		assertFalse(P30.is4k5kwV11_00orabove(unit(5000, "00010.99")));
		assertTrue(P30.is4k5kwV11_00orabove(unit(5000, "00011.00")));
		// 50.40 fails even though it is above 11.00.
		assertFalse(P30.is4k5kwV11_00orabove(unit(5000, "00050.40")));
		// At 51.00 the rating decides: 4000 VA passes and 5200 VA does not.
		assertTrue(P30.is4k5kwV11_00orabove(unit(4000, "00051.00")));
		assertFalse(P30.is4k5kwV11_00orabove(unit(5200, "00051.00")));
		// At 3000 VA, 6.99 fails, 8.99 passes and 9.00 fails.
		assertFalse(P30.isALFAM(unit(3000, "00006.99")));
		assertTrue(P30.isALFAM(unit(3000, "00008.99")));
		assertFalse(P30.isALFAM(unit(3000, "00009.00")));

		P30 protocol = new P301TO3KW();
		// At 3000 VA, 2.20 and 15.50 pass and 10.00 fails; at 5000 VA, 50.00 fails and 52.10
		// passes.
		assertTrue(protocol.is1210or5210(unit(3000, "00002.20")));
		assertFalse(protocol.is1210or5210(unit(3000, "00010.00")));
		assertTrue(protocol.is1210or5210(unit(3000, "00015.50")));
		assertFalse(protocol.is1210or5210(unit(5000, "00050.00")));
		assertTrue(protocol.is1210or5210(unit(5000, "00052.10")));
		// Missing machine info counts as 1.12 or below.
		assertTrue(protocol.is5KwV1_12orBelow(null));
		assertTrue(protocol.is5KwV1_12orBelow(unit(5000, "00001.12")));
		assertFalse(protocol.is5KwV1_12orBelow(unit(5000, "00001.13")));
	}

	@Test
	public void modelChecksKeepTheCodeAndTreatNoReplyPerFamily() {
		P30 protocol = new P304TO5KW();
		// "(NAK" counts as standard but not as PF1, while "(014" is the reverse and leaves 014 as
		// the axpert code.
		assertTrue(protocol.isStandardModel("(NAK"));
		assertFalse(protocol.isStandardModelPF1("(NAK"));
		assertFalse(protocol.isStandardModel("(014"));
		assertTrue(protocol.isStandardModelPF1("(014"));
		assertEquals("014", protocol.getAxpert());
		// isParal is true for "(000" and false for "(005".
		assertTrue(protocol.isParal("(000"));
		assertFalse(protocol.isParal("(005"));

		// An empty reply counts as common logic. A model reply does not, and its text without "("
		// becomes the axpert type.
		assertTrue(protocol.isCommonLogic(""));
		assertFalse(protocol.isCommonLogic("(VMIII-5000"));
		assertEquals("VMIII-5000", protocol.getAxpertType());
		// VMIII-5000 passes both isVMII and isVMIII.
		assertTrue(protocol.isVMII());
		assertTrue(protocol.isVMIII());
		assertFalse(protocol.isCommonLogic("(MKS-3000-LV-LY"));
		// The MKS-3000-LV-LY reply makes isLVLY true.
		assertTrue(protocol.isLVLY());
	}
}
