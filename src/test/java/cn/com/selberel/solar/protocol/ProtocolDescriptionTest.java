/*
 * Checks that a protocol's screen descriptions follow the device shown: its model, rating,
 * firmware and output mode. The descriptions covered are base info rows, history chart units,
 * combo box settings, spinners, restore info and menus. Showing a device means building a
 * processor with a bag the test fills and making it the current processor in GlobalProcessors; the
 * @After step clears it. One test builds the descriptions with no device shown.
 */
package cn.com.selberel.solar.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.configure.CustomerConfig;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoMenuOne;
import cn.com.selberel.solar.data.bean.AutoMenuTwo;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * The screen descriptions of the shown device follow its model and output mode.
 */
public class ProtocolDescriptionTest {

	/** A processor of the protocol with a fresh bean bag that the test fills (no link, queries do nothing). */
	public static AbstractProcessor processor(IProtocol protocol) {
		// The processor has no link: each query and poll returns true without doing anything, and
		// self test is reported as unsupported.
		return new AbstractProcessor(null, protocol) {
			protected void initBeanBag() {
				// A new bag for each processor, so every device shown starts from fresh beans that
				// the test then sets.
				_beanbag = new BeanBag();
			}

			protected void initControlModule() {
			}

			public void initProtocol() {
			}

			public boolean pollQuery() {
				return true;
			}

			public boolean pollQueryStatus() {
				return true;
			}

			public boolean queryMachineInfo() {
				return true;
			}

			public boolean queryConfigData() {
				return true;
			}

			public boolean queryCapability() {
				return true;
			}

			public boolean queryDefaultData() {
				return true;
			}

			public void querySelfTestResult() {
			}

			public boolean supportSelfTest() {
				return false;
			}
		};
	}

	/** Shows the protocol's device with a fresh bean bag, as the monitor does for the selected one. */
	static MachineInfo show(IProtocol protocol) {
		AbstractProcessor processor = processor(protocol);
		// Made current so the descriptions read this processor's machine info, which is the bean
		// returned for the test to edit.
		GlobalProcessors.setCurrentProcessor(processor);
		return (MachineInfo) processor.getBeanBag().getBean("machineinfo");
	}

	@After
	public void noDeviceShown() {
		GlobalProcessors.setCurrentProcessor(null);
	}

	static List<String> labels(List<AutoLabelItem> items) {
		List<String> labels = new ArrayList<String>();
		for (AutoLabelItem item : items) {
			labels.add(item.getLabel());
		}
		return labels;
	}

	@Test
	public void parallelOutputAddsTheTotalRows() {
		P304TO5KW protocol = new P304TO5KW();
		show(protocol);
		// Before any output mode is set, the rows include output voltage but no totals.
		List<String> single = labels(protocol.getBaseInfo().getBaseInfoList());
		assertTrue(single.contains("message.outputVoltage[:]"));
		assertFalse(single.contains("message.totaloutputactivepower[:]"));

		protocol.setOutputMode(1);
		List<String> parallel = labels(protocol.getBaseInfo().getBaseInfoList());
		// Output mode 1 adds exactly four rows, total output active power among them.
		assertEquals(single.size() + 4, parallel.size());
		assertTrue(parallel.contains("message.totaloutputactivepower[:]"));
		// With output mode 1, the PV input power charts use watts.
		for (HistoryChart chart : protocol.getHistoryChartColumns().getColumns()) {
			if (chart.getPrefix().equals("message.pvInputPower")) {
				assertEquals("W", chart.getUnitName());
			}
		}
	}

	static AutoComboBoxItem chargerPriority(IProtocol protocol) {
		return protocol.getComboBoxParameter().getComboBoxParameterList().get(0);
	}

	@Test
	public void vmiiiHasNoUtilityChargerPriority() {
		P30VMIIIFeedGrid vmiii = new P30VMIIIFeedGrid();
		// The model is set directly, since no query runs.
		vmiii.axpertType = "VMIII-3000";
		show(vmiii).setAcOutputRatingApparentPower(3000);
		AutoComboBoxItem item = chargerPriority(vmiii);
		// VMIII offers three charger priorities, none of them Utility, under the ChargerSource
		// command; the standard 1-3 kW lists Utility first under PChargerSource.
		assertArrayEquals(new String[] { "Solar first", "Utility and Solar", "Solar only" }, item.getItems());
		assertEquals("ChargerSource", item.getCommand());

		P301TO3KW standard = new P301TO3KW();
		show(standard).setAcOutputRatingApparentPower(3000);
		item = chargerPriority(standard);
		assertEquals("Utility", item.getItems()[0]);
		assertEquals("PChargerSource", item.getCommand());
	}

	@Test
	public void withNoDeviceShownTheSettingsAndDefaultsAreStillDescribed() {
		// Seven P30 families, each described with no device shown.
		for (P30 protocol : new P30[] { new P305KKSIIFeedGrid(), new P30KING(), new P30Paral(), new P30EPS(), new P30EPSM5K(),
				new P30PlusDuo(), new P30LY() }) {
			protocol.axpertType = "VMII-3000";
			assertFalse(protocol.getComboBoxParameter().getComboBoxParameterList().isEmpty());
			// Results are ignored: these calls only have to return without throwing while no
			// machine info is present.
			protocol.getSpinnerParameter();
			protocol.getEqSpinnerParameter();
			protocol.getEqRadioParameter();
			protocol.getResotreInfo();
		}
	}

	static boolean offersFaultData(IProtocol protocol) {
		// True at the first item with id 303 in any submenu.
		for (AutoMenuOne menu : protocol.getMenuList().getMenuList()) {
			for (AutoMenuTwo two : menu.getItems()) {
				if (two.getItem().getId() == 303) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void faultDataMenuForKingAndNewFirmware() {
		// Installs a customer config with no properties before any menu is built.
		GlobalVariables.customerConfig = new CustomerConfig(new Properties());
		P30KING king = new P30KING();
		show(king);
		// King lists the item only once its axpert code becomes "023".
		assertFalse(offersFaultData(king));
		king.axpert = "023";
		assertTrue(offersFaultData(king));

		P304TO5KW fiveKw = new P304TO5KW();
		MachineInfo machineInfo = show(fiveKw);
		machineInfo.setAcOutputRatingApparentPower(5000);
		machineInfo.setMainFirmwareVersion("00052.26");
		// At 5000 VA, firmware 52.26 lacks the item and 52.27 has it.
		assertFalse(offersFaultData(fiveKw));
		machineInfo.setMainFirmwareVersion("00052.27");
		assertTrue(offersFaultData(fiveKw));
	}
}
