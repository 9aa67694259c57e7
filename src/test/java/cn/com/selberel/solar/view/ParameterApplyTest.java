package cn.com.selberel.solar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.comusbprocessor.P30PlusDuoComUSBProcessor;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.P30PlusDuo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Settings items and the restore reach a PlusDuo unit's COM/USB control module as the device's
 * commands: its processor's module sends them through a handler that records them and
 * acknowledges each.
 */
public class ParameterApplyTest {

	private final List<String> sent = new ArrayList<String>();

	private final AbstractProcessor processor = new P30PlusDuoComUSBProcessor(new Recorder(), new P30PlusDuo());

	private String apply(String command, Object value) {
		sent.clear();
		assertTrue(command, ParameterJDialog.applyItem(processor, command, value));
		return sent.toString();
	}

	@Test
	public void anAppliedItemIsSentAsItsCommand() {
		assertEquals("[POP02]", apply("OutputSource", "SBU"));
	}

	@Test
	public void restoreSendsPF() {
		assertTrue(RestoreDefaultJDialog.restore(processor));
		assertEquals("[PF]", sent.toString());
	}

	@Test
	public void switchesSendTheirLetterOrOneAndZero() {
		assertEquals("[PDa]", apply("CapableA", false));
		assertEquals("[PEx]", apply("CapableX", true));
		assertEquals("[PSPB1]", apply("setPSPB", true));
		assertEquals("[PBEQE0]", apply("setPBEQE", false));
	}

	@Test
	public void choicesSendTheDevicesCodeOrTheOption() {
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
		assertFalse(ParameterJDialog.applyItem(processor, "NoSuchKey", "1"));
	}

	@Test
	public void numbersSendTheirValue() {
		assertEquals("[PCVV56.4]", apply("setMaxChargingVoltage", 56.4));
		assertEquals("[PSDV42.0]", apply("setBatteryCutoffVoltage", 42.0));
		assertEquals("[PBEQT060]", apply("setPBEQT", 60.0));
	}

	@Test
	public void parallelItemsTakeTheProcessorsKeyFirst() {
		processor.setParallKey(2);
		assertEquals("[PPCP201]", apply("PChargerSource", "Solar first"));
		assertEquals("[POPM22]", apply("OutputMode", "Parallel"));
		assertEquals("[MUCHGC230]", apply("PMaxACChargeCurrent", "30"));
		assertEquals("[MNCHGC2060]", apply("NPMaxChargeCurrent", "60"));
	}

	private class Recorder implements ICommunicateDevice, IComUSBHandler {
		public String excuteCommand(String cmd, boolean isTest) {
			sent.add(cmd);
			return "(ACK";
		}

		public int getMpptTrackNumber() {
			return 1;
		}

		public String getSerialNo() {
			return "";
		}

		public String getModeType() {
			return "";
		}

		public boolean isSupportQCTH() {
			return false;
		}

		public boolean isSupportQPPS() {
			return false;
		}

		public String getDeviceModel() {
			return "";
		}

		public String getDeviceName() {
			return "";
		}

		public void close() {
		}

		public String excuteSimpleCommand(String cmd) {
			return excuteCommand(cmd, true);
		}

		public void setNotifyProcess(AbstractProcessor process) {
		}
	}
}
