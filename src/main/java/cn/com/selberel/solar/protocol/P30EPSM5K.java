/*
 * Describes one inverter protocol over a serial or USB link. matchComUSB probes the device with a
 * fixed series of query commands and, when every check passes, stores the serial number and an
 * output mode in inherited fields. The panel builders then read that output mode, together with
 * the machine info, config data and capability beans of the current processor, to decide which
 * combo box, radio and spinner items to offer. A test repeated throughout, protocol code "022"
 * with a rated apparent power of 5200, switches label sets and adds or hides items. The builders
 * see the probed output mode only after matchComUSB has run.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits the 4 to 5 kW protocol and its fields, such as machineType, serialNo and outputmode,
 * and overrides device matching and every settings panel.
 */
public class P30EPSM5K extends P304TO5KW{
	@Override
	public String getProtocolID() {
		// Identifier reported for this protocol; it is the same text as the class name.
		return "P30EPSM5K";
	}

	@Override
	public boolean matchComUSB(IComUSBHandler comUSBHandler) {
		// The reply starts as a NAK marker, and QPI is sent on each of at most two passes while
		// isEmpty judges the current reply empty. A thrown exception ends matching at once with
		// false.
		String reply = "(NAK";
		for(int i=0;i<2;i++){
			if(isEmpty(reply)){
				try {
					reply =comUSBHandler.excuteSimpleCommand("QPI");
				} catch (Exception e) {
					return false;
				}
			}else{
				break;
			}
		}
		// Only a QPI reply that begins with "(PI" and ends with "30", such as "(PI30", lets
		// matching go on; any other reply rejects the device before the remaining commands are
		// sent.
		if(!reply.startsWith("(PI") || !reply.endsWith("30") || (!(this instanceof P30EPSM5K))){
			return false;
		}
		try {
		// The QGMN model reply has to pass either of the two model checks; passing one of them is
		// enough.
		reply = comUSBHandler.excuteSimpleCommand("QGMN");
		if(!isEPSM5K(reply) && !isMKSII5KW(reply)){
			return false;
		}
		// An empty QPIRI reply rejects the device, because the fields split from it below drive
		// both the power check and the output mode.
		reply = comUSBHandler.excuteSimpleCommand("QPIRI");
		if(isEmpty(reply)){
			return false;
		}
		String[] items = reply.split(" ");
		machineType = "00";
		if(!machineType.equals("00") && !machineType.equals("01") && !machineType.equals("10")){
			return false;
		}
		// Field 5 of the space-separated QPIRI reply is parsed as the rated AC output apparent
		// power and must satisfy is4to5k.
		double acOutputVA = VolUtil.parseDouble(items[5]);
		if(!is4to5k(acOutputVA) ){
			return false;
		}

		// QMN is sent through excuteCommand with true as its second argument, and the reply has to
		// satisfy isCommonLogic.
		reply = comUSBHandler.excuteCommand("QMN", true);
		
		if(!isCommonLogic(reply)){
			return false;
		}
		// The serial number comes from the handler rather than from any reply above; an empty one
		// rejects the device, otherwise it is kept in serialNo.
		String sn = comUSBHandler.getSerialNo();
		if(isEmpty(sn)){
			return false;
		}
		serialNo = sn;
		// A field 15 of "2" or "3" sets outputmode to 1. Otherwise, when the reply has at least 22
		// fields, field 21 is parsed into outputmode, and a parse failure keeps the earlier value.
		// With another field 15 value and 21 or fewer fields, outputmode is not touched.
		if(items[15].equals("2") || items[15].equals("3")){
			outputmode = 1;
		}else if(items.length > 21){
			try{
				outputmode = VolUtil.parseInt(items[21]);
			}catch (Exception e) {
			}
		}
		} catch (Exception e) {
			// Any exception in the sequence, including a reply with too few fields for index 5 or
			// 15, rejects the device.
			return false;
		}
	
		return true;
	}

	@Override
	public boolean matchModbus(ModbusHandler modbusHandler) throws Exception {
		// Modbus is always declined, so this protocol can only be matched through matchComUSB.
		return false;
	}
	@Override
	public ComboBoxParameter getComboBoxParameter() {
		// Beans come from the current processor. With no processor fresh ones stand in.
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = new MachineInfo();
		ConfigData config = new ConfigData();
		Capability capability = new Capability();
		if(processor != null) {
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
			config = (ConfigData) processor.getBeanBag().getBean("configdata");
			capability = (Capability) processor.getBeanBag().getBean("capability");
		}
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> comboBoxParameterList = new ArrayList<AutoComboBoxItem>();
		/*
		 * 充电优先权
		 */
		if (outputmode == 0) {
			// Output mode 0 and any other mode differ only in the name passed last, ChargerSource
			// versus PChargerSource. In the "022" and 5200 case three short codes replace the four
			// plain labels.
			if (getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) {
				comboBoxParameterList
						.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] { "CSO", "SNU", "OSO" }, "{configData.getChargerSource}", "", "ChargerSource", false));
			} else {
				comboBoxParameterList.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] { "Utility", "Solar first", "Utility and Solar", "Solar only" }, "{configData.getChargerSource}", "",
						"ChargerSource", false));
			}
		} else {
			if (getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) {
				comboBoxParameterList.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] { "CSO", "SNU", "OSO" }, "{configData.getChargerSource}", "", "PChargerSource", false));
			} else {
				comboBoxParameterList.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] { "Utility", "Solar first", "Utility and Solar", "Solar only" }, "{configData.getChargerSource}", "", "PChargerSource", false));
			}
		}

		/*
		 * 输出优先权
		 */
		if (getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) {
			// The same "022" and 5200 test swaps the three output source labels for three letter
			// codes.
			comboBoxParameterList
					.add(new AutoComboBoxItem("message.outputSourcePriority[:]", new String[] { "USB", "SUB", "SBU" }, "{configData.getOutputSource}", "", "OutputSource", false));
		} else {
			comboBoxParameterList.add(new AutoComboBoxItem("message.outputSourcePriority[:]", new String[] { "Utility", "Solar", "SBU" }, "{configData.getOutputSource}", "", "OutputSource", false));
		}

		/*
		 * 电池类型
		 */
		comboBoxParameterList.add(new AutoComboBoxItem("message.batteryType[:]", new String[] { "AGM", "Flooded", "User" }, "{configData.getBatteryType}", "", "BatteryType", false));
		/**
		 * 输出模式
		 */
		comboBoxParameterList.add(new AutoComboBoxItem("message.outputMode[:]", new String[] { "Single", "Parallel", "Phase R of 3 phase output", "Phase S of 3 phase output",
				"Phase T of 3 phase output" }, "{configData.getOutputMode}", "", "OutputMode", false));
		/*
		 * 是否允许用户进行逆变输出并网参数设置
		 */

		if (capability.isAllowFeedgrid()) {
			// The country regulation item needs both tests to pass: the capability must allow
			// feeding the grid, and the device must be the "022" and 5200 case.
			if (getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) {
				comboBoxParameterList.add(new AutoComboBoxItem("message.setCountryCustomizedRegulation[:]", new String[] { "India", "Germany", "South America" },
						"{configData.getCountryCustomizedRegulation}", "", "ChargerCountryCustomizedRegulation", false));
			}
		}
		// Output voltage and frequency items are added for every device, with fixed option lists
		// in volts and hertz.
		comboBoxParameterList.add(new AutoComboBoxItem("message.outputVoltage[:]", new String[] { "220", "230", "240" }, "{configData.getOutputVoltage}", "V", "setPOPV", false));

		/*
		 * 输出频率
		 */
		comboBoxParameterList.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[] { "50", "60" }, "{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));

		// Recharge and re-discharge voltage lists are added only when the configured battery
		// voltage is above 40; for example a value of 48 adds them and 24 does not.
		if (config.getBatteryVoltage() > 40) {
			if (getAxpert().equals("022")) {
				// Protocol code "022" gets the wider ranges: 44.0 to 57.0 V in 1 V steps, 14
				// entries, for recharge, and 48.0 to 64.0 V plus FULL, 18 entries, for
				// re-discharge.
				comboBoxParameterList.add(new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]", new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0", "52.0",
						"53.0", "54.0", "55.0", "56.0", "57.0" }, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
				comboBoxParameterList.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[] { "48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0",
						"58.0", "59.0", "60.0", "61.0", "62.0", "63.0", "64.0", "FULL" }, "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
			} else {
				// Other codes stop earlier: 44.0 to 51.0 V, 8 entries, and 48.0 to 58.0 V plus
				// FULL, 12 entries.
				comboBoxParameterList.add(new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]", new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0" },
						"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
				comboBoxParameterList.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[] { "48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0",
						"57.0", "58.0", "FULL" }, "{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
			}
		}
		// 充电电流
		comboBoxParameterList.add(new AutoComboBoxItem("message.maxChargingCurrent[:]", config.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}", "A",
				"NPMaxChargeCurrent", false));

		// AC charging current options come from config alone, while the maximum charging current
		// list above is built from the machine info and the output mode as well.
		comboBoxParameterList.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]", config.getAcChargingCurrentComBox(), "{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));

		// Only the first AC input range label depends on the protocol code; the second option is
		// UPS in both cases.
		if (getAxpert().equals("022")) {
			comboBoxParameterList.add(new AutoComboBoxItem("message.acInputRange[:]", new String[] { "APL range", "UPS" }, "{configData.getAcInputRange}", "", "ACInputRange", false));
		} else {
			comboBoxParameterList.add(new AutoComboBoxItem("message.acInputRange[:]", new String[] { "Appliance", "UPS" }, "{configData.getAcInputRange}", "", "ACInputRange", false));
		}
		comboBoxParameter.setComboBoxParameterList(comboBoxParameterList);
		return comboBoxParameter;
	}

	@Override
	public RestoreInfo getResotreInfo() {
		// Builds a fixed list of read-only labels. Each one pairs a message key with a braced
		// defaultData getter and a unit. No bean, protocol code or output mode changes the list.
		RestoreInfo restoreInfo = new RestoreInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.acOutputFre[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
		infos.add(new AutoLabelItem("message.maxCVChargingTime[:]", "{defaultData.getChargingTimeInCVStage}", "message.minitue"));
		infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]", "{defaultData.getMaxChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]", "{defaultData.getBatteryCutoffVoltage}", "V"));
		infos.add(new AutoLabelItem("message.backToDischargeVol[:]", "{defaultData.getReDischargeVoltage}", "V"));
		infos.add(new AutoLabelItem("message.backToGridVol[:]", "{defaultData.getReChangingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.outputMode[:]", "{defaultData.getOutputMode}", " "));
		infos.add(new AutoLabelItem("message.acInputVoltageRange[:]", "{defaultData.getAcInputVoltage}", ""));
		infos.add(new AutoLabelItem("message.outputSourcePriority[:]", "{defaultData.getOutputSourcePriority}", ""));
		infos.add(new AutoLabelItem("message.chargerSourcePriority[:]", "{defaultData.getChargerSourcePriority}", ""));
		infos.add(new AutoLabelItem("message.batteryType[:]", "{defaultData.getBatteryType}", ""));
		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]", "{defaultData.getCapableA}", ""));
		infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]", "{defaultData.getCapableJ}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]", "{defaultData.getCapableU}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]", "{defaultData.getCapableV}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]", "{defaultData.getCapableX}", ""));
		infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]", "{defaultData.getCapableY}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]", "{defaultData.getCapableK}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverloadBypass[:]", "{defaultData.getCapableB}", ""));
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

	@Override
	public RadioParameter getRadioParameter() {
		// Capability and machine info fall back to new beans when no processor is current, as in
		// the combo box builder.
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		Capability capability = new Capability();
		MachineInfo machineInfo = new MachineInfo();
		if(processor != null) {
			capability = (Capability) processor.getBeanBag().getBean("capability");
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> radioParameterList = new ArrayList<AutoRadioItem>();

		/**
		 * beep
		 */
		radioParameterList.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));

		// Power saving is offered only in output mode 0, and only outside the "022" and 5200 case.
		if(!(getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) && outputmode == 0) {
			
			/**
			 * Power Saving Mode
			 */
			radioParameterList.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable", "{cappbility.isCapableJ}", "CapableJ", false));
		}
			
		/**
		 * Back light
		 */
		radioParameterList.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX", false));

		/**
		 * Auto restart when overload occurs
		 */
		radioParameterList
				.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU", false));

		/**
		 * Auto restart when over temperature occurs
		 */
		radioParameterList
				.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV", false));

		/**
		 * Beeps while primary source is interrupted
		 */
		radioParameterList
				.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY", false));
				/*
				 * 旁路
				 */
				radioParameterList
						.add(new AutoRadioItem("message.overloadBypass[:]", "message.enable", "message.disable", "{cappbility.isCapableB}", "CapableB", false));
		
				radioParameterList.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK", false));
				// The PV connection item is added only when outputmode is 1, and it reads
				// configData rather than the capability bean.
				if (outputmode == 1) {
				radioParameterList.add(new AutoRadioItem("message.mustConnectedToPV[:]", "message.enable", "message.disable", "{configData.isAllpvok}", "setPPVOKC", false));
		}
		
				// Solar power balance is hidden in the "022" and 5200 case and shown for every
				// other device, whatever the output mode.
				if(!(getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200)) {
			radioParameterList.add(new AutoRadioItem("message.solarPowerBalance[:]", "message.enable", "message.disable", "{configData.isSolarbalance}", "setPSPB", false));
		}
				
				/*
				 * 是否启用逆变并网功能
				 */
				if (capability.isAllowFeedgrid()) {
					// The feed-grid switch needs the capability flag and the "022" and 5200 case,
					// the same pair of tests as the country regulation combo box.
					if (getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) {
						radioParameterList.add(
								new AutoRadioItem("message.allowfeedgrid[:]", "message.enable", "message.disable", "{cappbility.isFeedgrid}", "CapableD", false));
					}
				}
		radioParameter.setRadioParameterList(radioParameterList);
		return radioParameter;
	}

	@Override
	public SpinnerParameter getSpinnerParameter() {
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		// machineInfo stays null when no processor is current, whereas the other builders put a
		// new bean in its place.
		MachineInfo machineInfo = null;
		if(processor != null) {
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> spinnerParameterList = new ArrayList<AutoSpinnerItem>();
		// Voltage spinners step by 0.1 V. Their lower limit, upper limit and current value are
		// each given as a braced configData getter reference.
		spinnerParameterList.add(new AutoSpinnerItem("message.maxChargingVoltage[:]", "{configData.getMinMaxChargeVoltage}", "{configData.getMaxMaxChargeVoltage}", "0.1", "{configData.getMaxChargeVoltage}",
				"V", "setMaxChargingVoltage", false));

		spinnerParameterList.add(new AutoSpinnerItem("message.maxFloatingVoltage[:]", "{configData.getMinFloatingChargeVoltage}", "{configData.getMaxFloatingChargeVoltage}", "0.1",
				"{configData.getFloatingChargeVoltage}", "V", "setFloatingVoltage", false));

		spinnerParameterList.add(new AutoSpinnerItem("message.batteryCutoffVoltage[:]", "{configData.getMinBatteryUnder}", "{configData.getMaxBatteryUnder}", "0.1", "{configData.getBatteryUnder}", "V",
				"setBatteryCutoffVoltage", false));
		// The CV stage charging time spinner steps by 5 minutes and appears only in the "022" and
		// 5200 case.
		if (getAxpert().equals("022") && machineInfo.getAcOutputRatingApparentPower() == 5200) {
			spinnerParameterList.add(new AutoSpinnerItem("message.maxCVChargingTime[:]", "{configData.getMinChargingTimeInCVStage}", "{configData.getMaxChargingTimeInCVStage}", "5",
					"{configData.getChargingTimeInCVStage}", "Min", "setPCVT", false));
		}
		spinnerParameter.setSpinnerParameterList(spinnerParameterList);
		return spinnerParameter;
	}
	@Override
	public RadioParameter getEqRadioParameter() {
		// The equalization switches depend on no bean and no output mode: an enable toggle and an
		// activate or cancel pair.
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> radioParameterList = new ArrayList<AutoRadioItem>();
		
		/**
		 * Battery Equalization
		 */
		radioParameterList.add(new AutoRadioItem("message.BatteryEqualization[:]",  "message.enable", "message.disable", "{configData.isEnableEq}", "setPBEQE", false));
		
		/**
		 * Real-time equalization
		 */
		radioParameterList.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]",  "message.Activate", "message.cancel", "{configData.getActivateEq}", "setPBEQA", false));
		radioParameter.setRadioParameterList(radioParameterList);
		return radioParameter;
	}
	@Override
	public SpinnerParameter getEqSpinnerParameter() {
		// Four equalization spinners are always offered. Time and over time step by 5 minutes,
		// period by 1 day and voltage by 0.1 V, each bounded by its own configData minimum and
		// maximum getters.
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> spinnerParameterList = new ArrayList<AutoSpinnerItem>();
		
		/**
		 * Equalization time
		 */
		spinnerParameterList.add(new AutoSpinnerItem("message.EqualizationTime[:]", "{configData.getMinEqTime}", "{configData.getMaxEqTime}", "5", "{configData.getEqTime}", "message.minitue", "setPBEQT", false));
		
		/**
		 * Equalization period
		 */
		spinnerParameterList.add(new AutoSpinnerItem("message.EqualizationPeriod[:]",  "{configData.getMinEqPeriod}", "{configData.getMaxEqPeriod}", "1", "{configData.getEqPeriod}", "message.days", "setPBEQP", false));
		
		/**
		 * Equalization voltage
		 */
		spinnerParameterList.add(new AutoSpinnerItem("message.EqualizationVoltage[:]", "{configData.getMinEqVoltage}", "{configData.getMaxEqVoltage}", "0.1", "{configData.getEqVoltage}", "V", "setPBEQV", false));
		
		/**
		 * Equalization over time
		 */
		spinnerParameterList.add(new AutoSpinnerItem("message.EqualizationOverTime[:]", "{configData.getMinEqOverTime}", "{configData.getMaxEqOverTime}", "5", "{configData.getEqOverTime}", "message.minitue", "setPBEQOT", false));
		spinnerParameter.setSpinnerParameterList(spinnerParameterList);
		return spinnerParameter;
	}
}
