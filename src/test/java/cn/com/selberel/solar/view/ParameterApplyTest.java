/*
 * Checks how ParameterJDialog turns settings into device commands. The class setup builds a
 * processor for an InverterOnPty through DeviceSearch. It loads the processor's machine info,
 * config and capabilities, then makes it current. Most tests compare inverter.received, the
 * commands the inverter got in order, with an expected list. Dialog tests build the dialog on the
 * event thread, click a row's Apply button and return the message box text that click reads;
 * ModbusSerialSettingTest uses click too.
 */
package cn.com.selberel.solar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.communicate.ComHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.comusbprocessor.FakeUnit;
import cn.com.selberel.solar.comusbprocessor.P41ComUSBProcessor;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.P41;
import cn.com.selberel.solar.system.DeviceSearch;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InverterOnPty;
import standin.ModbusDevice;
import standin.PtyPair;

/**
 * The settings of a PlusDuo unit (the inverter stand-in on a pty, served as the device search
 * serves it) reach it as its commands; the dialog shows its values and, after an apply, the value
 * it reads back. Runs under Xvfb (xvfb-run).
 */
public class ParameterApplyTest {

	private static InverterOnPty inverter;
	private static ComHandler handler;
	private static AbstractProcessor processor;

	@BeforeClass
	public static void unit() throws Exception {
		GlobalVariables.load();
		inverter = new InverterOnPty("P30PlusDuo");
		// The processor talks through a ComHandler on the program end of the pty, and the inverter
		// answers on the other end.
		handler = new ComHandler(inverter.pty.program);
		processor = DeviceSearch.createProcessor(handler, DeviceSearch.match(handler));
		processor.queryMachineInfo();
		processor.queryConfigData();
		processor.queryCapability();
		// Made current because the dialogs are built for the current processor, as the Modbus test
		// shows by switching it.
		GlobalProcessors.setCurrentProcessor(processor);
	}

	@AfterClass
	public static void stop() {
		GlobalProcessors.setCurrentProcessor(null);
		handler.close();
		inverter.close();
	}

	@Before
	public void clear() {
		// Resets the parallel key to 0 after parallelItemsTakeTheProcessorsKeyFirst, and clears
		// received so setup queries stay out of a test's list.
		processor.setParallKey(0);
		inverter.received.clear();
	}

	/**
	 * Returns the commands a single apply produced, e.g. [PDa]; the apply must also report
	 * success.
	 */
	private String apply(String command, Object value) {
		inverter.received.clear();
		assertTrue(command, ParameterJDialog.applyItem(processor, command, value));
		return inverter.received.toString();
	}

	@Test
	public void anAppliedChoiceIsSentAndTheDialogShowsTheValueTheUnitReadsBack() throws Exception {
		final ParameterJDialog[] dialog = new ParameterJDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0] = new ParameterJDialog(null, false);
			}
		});
		List<Component> all = MainJFrameTest.find(dialog[0], Component.class);
		// Offset 0 returns the combo box itself; the one whose options include SBU is the output
		// source row.
		JComboBox source = (JComboBox) row(all, "SBU", 0);
		assertEquals("Utility", source.getSelectedItem());
		// The combo offering 120 has 30 as its current choice.
		assertEquals("30", ((JComboBox) row(all, "120", 0)).getSelectedItem());
		// The first spinner shows 56.4 from the config loaded in setup.
		assertEquals(56.4, ((Number) ((JSpinner) row(all, JSpinner.class, 0)).getValue()).doubleValue(), 0.001);
		source.setSelectedItem("SBU");
		// Sets the reply the inverter gives to the QPIRI the dialog sends after the apply. The
		// source read back then differs from the chosen SBU, so the final check proves the shown
		// value comes from the device.
		inverter.set("QPIRI", "(230.0 21.7 230.0 50.0 21.7 5000 5000 48.0 46.0 42.0 56.4 54.0 2 060 030 0 1 2 9 11 0 0 54 0 1 030 0");
		// Two places after the control is the row's Apply button.
		assertEquals(ParameterJDialog.bd.getString("message.OperationSuccess"), click(row(all, "SBU", 2)));
		// The choice goes out first as POP02, then QPIRI is asked for the read-back.
		assertEquals("POP02", inverter.received.get(0));
		assertTrue(inverter.received.contains("QPIRI"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0].dispose();
			}
		});
		// After the dispose, the combo shows Solar, the value the device reported, and not the SBU
		// that was chosen.
		assertEquals("Solar", source.getSelectedItem());
	}

	@Test
	public void restoreSendsPF() {
		assertTrue(RestoreDefaultJDialog.restore(processor));
		assertEquals("[PF]", inverter.received.toString());
	}

	@Test
	public void switchesSendTheirLetterOrOneAndZero() {
		// Capability switches send PD or PE with the capability's letter in lower case; other
		// switches append 1 or 0 to their command.
		assertEquals("[PDa]", apply("CapableA", false));
		assertEquals("[PEx]", apply("CapableX", true));
		assertEquals("[PSPB1]", apply("setPSPB", true));
		assertEquals("[PBEQE0]", apply("setPBEQE", false));
	}

	@Test
	public void choicesSendTheDevicesCodeOrTheOption() {
		// Some options become codes, e.g. Solar only gives PCP03. Others are sent as their digits,
		// e.g. 60 gives F60 and MSCHGC060. Named values get a number: FULL gives 00.0 and Auto
		// gives 255.
		assertEquals("[PCP03]", apply("ChargerSource", "Solar only"));
		assertEquals("[POP01]", apply("OutputSource", "SUB"));
		assertEquals("[PBT02]", apply("BatteryType", "User"));
		assertEquals("[PGR01]", apply("ACInputRange", "UPS"));
		assertEquals("[F60]", apply("OutputFrequency", "60"));
		assertEquals("[POPV2400]", apply("setPOPV", "240"));
		assertEquals("[PBCV46.0]", apply("ReChargeVoltage", "46.0"));
		assertEquals("[PBDV00.0]", apply("ReDisChargeVoltage", "FULL"));
		assertEquals("[PCST02]", apply("PCST", "3-stage"));
		assertEquals("[PCVT255]", apply("PCVT", "Auto"));
		assertEquals("[MSCHGC060]", apply("MSCHGC", "60"));
		assertEquals("[PBATMAXDISC030]", apply("MaxDischargeCurrent", "30"));
		// An unknown key or option is refused before anything is sent, so received stays empty.
		inverter.received.clear();
		assertFalse(ParameterJDialog.applyItem(processor, "NoSuchKey", "1"));
		assertFalse(ParameterJDialog.applyItem(processor, "OutputSource", "No such option"));
		assertEquals("[]", inverter.received.toString());
	}

	@Test
	public void numbersSendTheirValue() {
		// Each command formats its number its own way: voltages keep one decimal, 56.4 gives
		// PCVV56.4, while PBEQT takes three whole digits, 60.0 gives PBEQT060.
		assertEquals("[PCVV56.4]", apply("setMaxChargingVoltage", 56.4));
		assertEquals("[PSDV42.0]", apply("setBatteryCutoffVoltage", 42.0));
		assertEquals("[PBEQT060]", apply("setPBEQT", 60.0));
	}

	@Test
	public void parallelItemsTakeTheProcessorsKeyFirst() {
		// Key 2 follows the command code and comes before the value, e.g. PPCP, 2, 01.
		processor.setParallKey(2);
		assertEquals("[PPCP201]", apply("PChargerSource", "Solar first"));
		assertEquals("[POPM22]", apply("OutputMode", "Parallel"));
		assertEquals("[MUCHGC230]", apply("PMaxACChargeCurrent", "30"));
		assertEquals("[MNCHGC2060]", apply("NPMaxChargeCurrent", "60"));
	}

	@Test
	public void p41OutputModesSendP41sOwnCodes() {
		// Only POPM0 followed by the mode's 1-based position gets an ACK reply, and each apply
		// must succeed on it. The map is cleared after each mode, so the next mode cannot reuse
		// that reply.
		FakeUnit unit = new FakeUnit();
		AbstractProcessor p41 = new P41ComUSBProcessor(unit, new P41());
		String[] modes = { "parallel output(0\u00b0)", "Phase R of 3 phase output", "Phase S of 3 phase output",
				"Phase T of 3 phase output", "parallel output(120\u00b0)", "parallel output(180\u00b0)" };
		for (int i = 0; i < modes.length; i++) {
			unit.replies.put("POPM0" + (i + 1), "(ACK");
			assertTrue(modes[i], ParameterJDialog.applyItem(p41, "OutputMode", modes[i]));
			unit.replies.clear();
		}
	}

	/** Cut-off voltage 42.0 stepped down three times shows 41.7, and 41.7 is written over Modbus. */
	@Test
	public void aSteppedNumberIsWrittenAsShown() throws Exception {
		PtyPair pty = new PtyPair();
		// A ModbusDevice on the device end of the pty answers from the given register file.
		new ModbusDevice(pty.device, new File("stubs/modbus/p304to5kw.txt")).start();
		ModbusSet set = new ModbusSet();
		set.setPortName(pty.program);
		// Device id 1, written with a trailing comma as the settings dialog stores ids; the first
		// handler forModbusSet returns is used.
		set.setDeviceIds("1,");
		ModbusHandler unit = ModbusHandler.forModbusSet(set).get(0);
		AbstractProcessor modbus = DeviceSearch.createProcessor(unit, DeviceSearch.match(unit));
		modbus.queryMachineInfo();
		modbus.queryConfigData();
		GlobalProcessors.setCurrentProcessor(modbus);
		final ParameterJDialog[] dialog = new ParameterJDialog[1];
		final JSpinner[] cutoff = new JSpinner[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog[0] = new ParameterJDialog(null, false);
					for (JSpinner spinner : MainJFrameTest.find(dialog[0], JSpinner.class)) {
						// The cut-off spinner is the one showing 42.0. Three steps down reach
						// 41.7, a step of 0.1.
						if (((Number) spinner.getValue()).doubleValue() == 42.0) {
							cutoff[0] = spinner;
							for (int i = 0; i < 3; i++) {
								spinner.setValue(spinner.getPreviousValue());
							}
						}
					}
				}
			});
			Container row = cutoff[0].getParent();
			// The Apply button sits two places after the spinner in its row.
			Component apply = row.getComponent(Arrays.asList(row.getComponents()).indexOf(cutoff[0]) + 2);
			assertEquals(ParameterJDialog.bd.getString("message.OperationSuccess"), click(apply));
			// Delta 0 requires exactly 41.7 in the config bean, with no rounding error left from
			// the stepping.
			assertEquals(41.7, ((ConfigData) modbus.getBeanBag().getBean("configdata")).getBatteryUnder(), 0);
		} finally {
			dialog[0].dispose();
			// Puts the pty inverter's processor back as current, so the class's other tests still
			// find it.
			GlobalProcessors.setCurrentProcessor(processor);
			unit.close();
			pty.close();
		}
	}

	/**
	 * The component after (by offset) the first combo box offering the option, or the first of the
	 * class (a row: label, control, unit, Apply).
	 */
	private static Component row(List<Component> all, Object what, int offset) {
		for (Component component : all) {
			// A Class argument matches by instance. Any other value matches a combo whose model
			// lists it, and that model must be a DefaultComboBoxModel.
			if (what instanceof Class ? ((Class<?>) what).isInstance(component) : component instanceof JComboBox
					&& ((javax.swing.DefaultComboBoxModel) ((JComboBox) component).getModel()).getIndexOf(what) >= 0) {
				Container row = component.getParent();
				for (int i = 0; i < row.getComponentCount(); i++) {
					if (row.getComponent(i) == component) {
						// Compares by identity to find the match's index in its parent, then steps
						// offset places on.
						return row.getComponent(i + offset);
					}
				}
			}
		}
		// Null when nothing matches.
		return null;
	}

	/** Clicks the button and closes the message box it shows; returns its message. */
	static Object click(final Component button) throws Exception {
		// Posted with invokeLater, so the test thread stays free to find and close the message box
		// the click opens.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((javax.swing.AbstractButton) button).doClick();
			}
		});
		// Polls every 50 ms, up to 200 times or about 10 s, for a showing dialog whose first
		// content is a JOptionPane.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
					window.dispose();
					return message;
				}
			}
		}
		// Null when no message box showed in time.
		return null;
	}
}
