/*
 * Recognises a COM/USB inverter whose QGMN reply passes JudgeUtil.isMksZero, then describes its
 * settings for the UI. matchComUSB sends QPI, QGMN and QPIRI in order and then reads the serial
 * number. Along the way it fills the inherited fields axpert, machineType, serialNo and
 * outputmode, which later calls rely on. getComboBoxParameter reads the current processor's config
 * and machine info beans and picks its voltage option lists by the configured battery voltage. The
 * radio and restore lists are fixed and do not depend on the model.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.JudgeUtil;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

public class P30MKS0LV32TO34 extends P30KING {

	@Override
	public String getProtocolID() {
		return "P30MKS0LV32TO34";
	}

	@Override
	public boolean matchComUSB(IComUSBHandler handler) {
		String dataStr = "(NAK";
		// QPI is sent at most twice, and only while isEmpty judges the reply empty; a handler
		// exception rejects the device.
		for (int i = 0; i < 2 && isEmpty(dataStr); i++) {
			try {
				dataStr = handler.excuteSimpleCommand("QPI");
			} catch (Exception e) {
				return false;
			}
		}
		// Only a reply beginning "(PI" and ending "30" proceeds to the model checks; anything else
		// reaches the final return false.
		if (dataStr.startsWith("(PI") && dataStr.endsWith("30") && this instanceof P30MKS0LV32TO34) {
			try {
				String qgmn = handler.excuteSimpleCommand("QGMN");
				// A non-empty QGMN reply loses its first character, so "(abc" becomes "abc", and
				// is stored in axpert before isMksZero decides. An empty reply is passed to
				// isMksZero unchanged.
				if (isNotEmpty(qgmn)) {
					qgmn = qgmn.substring(1);
					axpert = qgmn;
				}
				if (!JudgeUtil.isMksZero(qgmn))
					return false;
				String qpiri = handler.excuteSimpleCommand("QPIRI");
				if (isEmpty(qpiri))
					return false;
				// Index 19 of the space-split QPIRI reply is the machine type, limited to "00",
				// "01" and "10". Too few fields throw, and the catch below returns false.
				String[] ratingInfo = qpiri.split(" ");
				machineType = ratingInfo[19];
				if (!machineType.equals("00") && !machineType.equals("01") && !machineType.equals("10"))
					return false;
				String serialNoStr = handler.getSerialNo();
				if (isEmpty(serialNoStr))
					return false;
				serialNo = serialNoStr;
				// Field 15 of "2" or "3" sets outputmode to 1. Otherwise field 21 is parsed when
				// the reply has more than 21 fields, and a failed parse keeps the earlier
				// outputmode.
				if (!ratingInfo[15].equals("2") && !ratingInfo[15].equals("3")) {
					if (ratingInfo.length > 21) {
						try {
							outputmode = VolUtil.parseInt(ratingInfo[21]);
						} catch (Exception e) {

						}
					}
				} else {
					outputmode = 1;

				}
				return true;
			} catch (Exception ex) {
				return false;
			}
		}

		return false;
	}

	@Override
	public RadioParameter getRadioParameter() {
		RadioParameter radioParameter = new RadioParameter();
		// Eight radio items are added for every model in a fixed order, and that order is the
		// order returned.
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable",
				"{cappbility.isCapableA}", "CapableA", false));
		list.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable",
				"{cappbility.isCapableJ}", "CapableJ", false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable",
				"{cappbility.isCapableU}", "CapableU", false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable",
				"{cappbility.isCapableV}", "CapableV", false));
		list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable",
				"{cappbility.isCapableX}", "CapableX", false));
		list.add(new AutoRadioItem("message.FaultCodeRecord[:]", "message.enable", "message.disable",
				"{cappbility.isCapableZ}", "CapableZ", false));

		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable",
				"{cappbility.isCapableY}", "CapableY", false));
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable",
				"{cappbility.isCapableK}", "CapableK", false));

		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}

	@Override
	public RestoreInfo getResotreInfo() {
		RestoreInfo restoreInfo = new RestoreInfo();
		// Restore rows cover the priorities, output mode, battery type, voltage defaults and
		// capability flags. Each row is bound by a brace expression on the default data, with the
		// third argument as the unit text.
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();

		infos.add(new AutoLabelItem("message.acOutputVoltage[:]", "{defaultData.getAcOutputVoltage}", "V"));
		infos.add(new AutoLabelItem("message.acOutputFre[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]", "{defaultData.getMaxChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.acInputVoltageRange[:]", "{defaultData.getAcInputVoltage}", ""));
		infos.add(new AutoLabelItem("message.chargerSourcePriority[:]", "{defaultData.getChargerSourcePriority}", ""));
		infos.add(new AutoLabelItem("message.outputSourcePriority[:]", "{defaultData.getOutputSourcePriority}", ""));

		infos.add(new AutoLabelItem("message.outputMode[:]", "{defaultData.getOutputMode}", " "));

		infos.add(new AutoLabelItem("message.batteryType[:]", "{defaultData.getBatteryType}", ""));
		infos.add(new AutoLabelItem("message.backToGridVol[:]", "{defaultData.getReChangingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.backToDischargeVol[:]", "{defaultData.getReDischargeVoltage}", "V"));

		infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]", "{defaultData.getBatteryCutoffVoltage}", "V"));

		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]", "{defaultData.getCapableA}", ""));
		infos.add(new AutoLabelItem("message.bypassFunction[:]", "{defaultData.getCapableB}", ""));
		infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]", "{defaultData.getCapableJ}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]", "{defaultData.getCapableK}", ""));

		infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]", "{defaultData.getCapableU}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]", "{defaultData.getCapableV}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]", "{defaultData.getCapableX}", ""));
		infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]", "{defaultData.getCapableY}", ""));
		infos.add(new AutoLabelItem("message.FaultCodeRecord[:]", "{defaultData.getCapableZ}", ""));
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

	@Override
	public ComboBoxParameter getComboBoxParameter() {
		// Config stays null without a current processor. In that case the battery-voltage entries,
		// both charging-current entries and the operation logic entry are all skipped.
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		ConfigData config = null;
		if (processor != null) {
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
			config = (ConfigData) processor.getBeanBag().getBean("configdata");
		}
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();

		// This entry and the six after it are added whatever the processor state.
		list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",
				new String[] { "SBL&UCB", "SBL&UDC", "SLB&UCB", "SLB&UDC" },
				"{configData.getChargerSource}", "", "PChargerSource", false));

		list.add(new AutoComboBoxItem("message.outputSourcePriority[:]",
				new String[] { "Utility->Solar->Battery", "Solar->Utility->Battery", "Solar->Battery->Utility" },
				"{configData.getOutputSource}", "", "OutputSource", false));

		list.add(new AutoComboBoxItem("message.batteryType[:]", new String[] { "AGM", "Flooded", "User" },
				"{configData.getBatteryType}", "", "BatteryType", false));

		list.add(new AutoComboBoxItem("message.outputMode[:]", new String[] { "Single", "Parallel" },
				"{configData.getOutputMode}", "", "OutputMode", false));

		list.add(new AutoComboBoxItem("message.bypassFunction[:]", new String[] { "Forbidden", "Disable", "Enable" },
				"{configData.getBypassFunction}", "", "BypassFunction", false));

		list.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[] { "50", "60" },
				"{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
		list.add(new AutoComboBoxItem("message.acInputRange[:]", new String[] { "Appliance", "UPS" },
				"{configData.getAcInputRange}", "", "ACInputRange", false));

		// Back-to-grid choices follow the configured battery voltage. Above 40 gives 44.0 to 57.0
		// in 1 V steps, above 20 gives 22.0 to 28.5 in 0.5 V steps, and anything else gives 11.0
		// to 14.3. A 48 V setting takes the first list, 24 V the second and 12 V the third.
		if (processor != null && config != null) {
			if (config.getBatteryVoltage() > 40) {
				list.add(new AutoComboBoxItem("message.backToGridVol[:]",
						new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0", "52.0", "53.0",
								"54.0", "55.0", "56.0", "57.0" },
						"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			} else if (config.getBatteryVoltage() > 20) {
				list.add(new AutoComboBoxItem("message.backToGridVol[:]",
						new String[] { "22.0", "22.5", "23.0", "23.5", "24.0", "24.5", "25.0", "25.5", "26.0", "26.5",
								"27.0", "27.5", "28.0", "28.5" },
						"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			} else {
				list.add(new AutoComboBoxItem("message.backToGridVol[:]",
						new String[] { "11.0", "11.3", "11.5", "11.8", "12.0", "12.3", "12.5", "12.8", "13.0", "13.3",
								"13.5", "13.8", "14.0", "14.3" },
						"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			}

			// Charging-current choices depend on the machine info and on the outputmode found
			// while matching; this entry uses the key NPMaxChargeCurrent.
			list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]",
					config.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}",
					"A", "NPMaxChargeCurrent", false));
			list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]", config.getAcChargingCurrentComBox(),
					"{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));
			// Back-to-discharge lists use the same voltage bands, each starting with "0.0" before
			// its range: 48.0 to 64.0 in 1 V steps, 24.0 to 32.0 in 0.5 V steps, or 12.0 to 16.0.
			if (config.getBatteryVoltage() > 40) {
				list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[] { "0.0", "48.0", "49.0",
						"50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0", "58.0", "59.0", "60.0",
						"61.0", "62.0", "63.0", "64.0" }, "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage",
						false));
			} else if (config.getBatteryVoltage() > 20) {
				list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",
						new String[] { "0.0", "24.0", "24.5", "25.0", "25.5", "26.0", "26.5", "27.0", "27.5", "28.0",
								"28.5", "29.0", "29.5", "30.0", "30.5", "31.0", "31.5", "32.0" },
						"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
			} else {
				list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",
						new String[] { "0.0", "12.0", "12.3", "12.5", "12.8", "13.0", "13.3", "13.5", "13.8", "14.0",
								"14.3", "14.5", "14.8", "15.0", "15.3", "15.5", "15.8", "16.0" },
						"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
			}
			// The three operation-logic choices are offered only on this path, when a config bean
			// is loaded.
			list.add(new AutoComboBoxItem("message.operationLogic[:]",
					new String[] { "Automatically(AUT)", "Online mode(ONL)", "ECO Mode(ECO)" },
					"{configData.getOperationLogic}", "", "OperationLogic", false));
		}
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;

	}

}
