/*
 * Recognises a P30 inverter that reports a parallel-capable model, and builds its settings
 * screens. Everything not overridden here is inherited from P304TO5KW. The match methods probe the
 * device over USB serial commands or SNMP OIDs. On success they leave serialNo, machineType and
 * outputmode set. The list builders then read outputmode and getAxpertType() to decide which
 * radio, combo, spinner and restore entries appear. Modbus never matches, and the menu is fixed
 * apart from an online-help language submenu driven by the global customer config.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.configure.CustomerConfig;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoMenuItem;
import cn.com.selberel.solar.data.bean.AutoMenuList;
import cn.com.selberel.solar.data.bean.AutoMenuOne;
import cn.com.selberel.solar.data.bean.AutoMenuTwo;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallel variant of the P30 protocol; only the members declared here differ from P304TO5KW.
 */
public class P30Paral extends P304TO5KW {

	@Override
	public boolean matchComUSB(IComUSBHandler comUSBHandler) {
		// Seed value: the QPI loop below runs only if isEmpty treats "(NAK" as empty. Otherwise
		// the loop is skipped, the prefix check sees "(NAK" and matching fails.
		String response = "(NAK";
		String qmn = comUSBHandler.excuteCommand("QMN", true);
		// The QMN model reply goes to the inherited isCommonLogic before any check, so this step
		// runs even when the device is later rejected.
		isCommonLogic(qmn);
		
		int tries = 0;
		// Sends QPI at most twice and stops as soon as isEmpty accepts the reply. A thrown
		// exception ends matching at once instead of retrying.
		while(tries < 2 && isEmpty(response)) {
			try {
				response = comUSBHandler.excuteSimpleCommand("QPI");
				tries += 1;
			} catch (Exception e) {
				return false;
			}
		}
		
		// The protocol reply must start with "(PI" and end with "30"; for example "(PI30" passes
		// and "(PI17" fails.
		if (!response.startsWith("(PI") || !response.endsWith("30")) {
			return false;
		}
		
		try {
			response = comUSBHandler.excuteSimpleCommand("QGMN");
			
			// The general model number decides whether this is the parallel variant; a reply
			// isParal rejects ends matching here.
			if (!isParal(response)) {
				return false;
			}
			String[] ratingInfo;
			
			response = comUSBHandler.getSerialNo();
			if (isEmpty(response)) return false;
			// serialNo is stored before QPIRI is read, so it stays set even when a later step
			// returns false.
			serialNo = response;
			
			response = comUSBHandler.excuteSimpleCommand("QPIRI");
			if (isEmpty(response)) return false;
			
			// QPIRI fields are space-separated. Index 19 becomes the machine type and index 21 the
			// output mode. A reply with fewer than 22 fields throws, and the catch below turns
			// that into false.
			ratingInfo = response.split(" ");
			machineType = ratingInfo[19];
			
			outputmode = VolUtil.parseInt(ratingInfo[21]);		
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean matchModbus(ModbusHandler modbusHandler) throws Exception {
		// Modbus detection is not offered for this protocol; this always returns false.
		return false;
	}
	
	@Override
	public boolean matchSnmp(SNMPHandler snmpHandler) {
		// Called before any OID read below.
		snmpHandler.initOidType();
		String pid = snmpHandler.get(".1.2.1.2");
		pid = new String(pid);
		// With "P" prepended, the OID value must be exactly "30" to match: "30" gives "P30" and
		// passes, while "17" gives "P17" and fails.
		pid = "P" + pid;
		if (!pid.equals("P30")) return false;
		
		int qgmn = snmpHandler.getInt(".1.2.1.13");
		// The integer model number is zero-padded to three digits, so 5 becomes "005" and isParal
		// always sees at least three characters.
		String response = String.format("%03d", qgmn);
		
		if (!isParal(response)) {
			return false;
		}
		
		response = snmpHandler.get(".1.2.1.15");
		// As on the USB path, the model reply is handed to isCommonLogic regardless of what the
		// later checks decide.
		isCommonLogic(response);
		
		serialNo = snmpHandler.getSerialNo();
		if (serialNo.isEmpty()) return false;
		
		machineType = snmpHandler.get(".1.2.1.7");
		// A one-character machine type is left-padded to two, so "5" becomes "05" and an empty
		// value becomes "0"; longer values are kept as they are.
		if (machineType.length() < 2) {
			machineType = "0" + machineType;
		}
		
		// Fills the same outputmode field the USB path takes from QPIRI, and the list builders
		// below branch on it.
		outputmode = VolUtil.parseInt(snmpHandler.get(".1.2.11.9"));
		
		return true;
	}
	
	@Override
	public String getProtocolID() {
		return "P30PARAL";
	}
	
	@Override
	public RadioParameter getRadioParameter() {
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();

		list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));		
			
		// Power saving appears only in output mode 0 and only for types not starting with "V". The
		// "VM" test adds nothing, because any "VM" type already starts with "V".
		if (outputmode == 0 && !getAxpertType().startsWith("V") && !getAxpertType().startsWith("VM")){
			list.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable", "{cappbility.isCapableJ}", "CapableJ", false));
		}
		
		list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX", false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU", false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV", false));
		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY", false));
		list.add(new AutoRadioItem("message.overloadBypass[:]", "message.enable", "message.disable", "{cappbility.isCapableB}", "CapableB", false));
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK", false));
		
		// The must-connect-to-PV option is offered only in output mode 1.
		if(outputmode == 1) {
			list.add(new AutoRadioItem("message.mustConnectedToPV[:]", "message.enable", "message.disable", "{configData.isAllpvok}", "setPPVOKC", false));
		}
		// Machine info comes from the current processor's bean bag; its AC output apparent power
		// feeds the rating test below.
		MachineInfo machineInfo = (MachineInfo) GlobalProcessors.getCurrentProcessor().getBeanBag().getBean("machineinfo");
		// solar power balance only outside the 1000..3000 VA rating range
		if(!getAxpertType().startsWith("V") && !getAxpertType().startsWith("VM") && !(1000 <= machineInfo.getAcOutputRatingApparentPower() && machineInfo.getAcOutputRatingApparentPower() <= 3000)
				&& !getAxpertType().equals("")  && !getAxpertType().equals(" "))	{
				// The type must also not start with "V" and must not be "" or " ". For example, a
				// 5000 VA unit gets this item, while a 3000 VA or 1000 VA unit does not.
				list.add(new AutoRadioItem("message.solarPowerBalance[:]", "message.enable", "message.disable", "{configData.isSolarbalance}", "setPSPB", false));
		}
		list.add(new AutoRadioItem("message.FaultCodeRecord[:]", "message.enable", "message.disable", "{cappbility.isCapableZ}", "CapableZ", false));
		radioParameter.setRadioParameterList(list);
		
		return radioParameter;
	}
	
	@Override
	public ComboBoxParameter getComboBoxParameter() {
		// Fresh beans are used when there is no current processor, so the list can still be built
		// from their default values.
		ConfigData configData = new ConfigData();
		MachineInfo machineInfo = new MachineInfo();
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		if (processor != null) {
			configData = (ConfigData) processor.getBeanBag().getBean("configdata");
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}
		
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		String[] items;
		
		
		// VMIII drops the "Utility" choice and saves under ChargerSource rather than
		// PChargerSource. Index 0 is therefore "Solar first" here but "Utility" in the other list.
		if(getAxpertType().startsWith("VMIII")) {	//VMIII protocols
			items = new String[] { "Solar first", "Utility and Solar", "Solar only" };
			list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", items, "{configData.getChargerSource}", "", "ChargerSource", false));
			
		}else {
			items = new String[] { "Utility", "Solar first", "Utility and Solar", "Solar only" };
			list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", items, "{configData.getChargerSource}", "", "PChargerSource", false));
		}
		
		
		items = new String[] {"Utility", "Solar", "SBU"};
		list.add(new AutoComboBoxItem("message.outputSourcePriority[:]", items, "{configData.getOutputSource}", "", "OutputSource", false));
		items = new String[] {"Appliance", "UPS"};
		list.add(new AutoComboBoxItem("message.acInputRange[:]", items, "{configData.getAcInputRange}", "", "ACInputRange", false));
		items = new String[] {"AGM", "Flooded", "User"};
		list.add(new AutoComboBoxItem("message.batteryType[:]", items, "{configData.getBatteryType}", "", "BatteryType", false));
		
		// The output mode selector is hidden for every type starting with "V".
		if(!getAxpertType().startsWith("V")) {
			items = new String[] { "Single", "Parallel", "Phase R of 3 phase output", "Phase S of 3 phase output", "Phase T of 3 phase output" };
			list.add(new AutoComboBoxItem("message.outputMode[:]", items, "{configData.getOutputMode}", "", "OutputMode", false));
		}
		items = new String[] {"50", "60"};
		list.add(new AutoComboBoxItem("message.outputFrequency[:]", items, "{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
		// Output voltage choices: axpert "006" or "007" (in any case) get 110 or 120 V. Otherwise
		// VMII-prefixed types, which include VMIII, get 220, 230 or 240. Other VP or VM types get
		// no voltage item, and all remaining types get 220, 230 or 240.
		if(axpert.equalsIgnoreCase("006") || axpert.equalsIgnoreCase("007")) {
			items = new String[] {"110", "120"};
			list.add(new AutoComboBoxItem("message.outputVoltage[:]", items, "{configData.getOutputVoltage}", "V", "setPOPV", false));
		} else {
				
		if(getAxpertType().startsWith("VMII")) {	//VMII and  VMIII protocols
			items = new String[] {"220", "230", "240"};
			list.add(new AutoComboBoxItem("message.outputVoltage[:]", items, "{configData.getOutputVoltage}", "V", "setPOPV", false));
		} else if(getAxpertType().startsWith("VP") || getAxpertType().startsWith("VM")) { //dont show outputvoltage
		} else {
			items = new String[] {"220", "230", "240"};
			list.add(new AutoComboBoxItem("message.outputVoltage[:]", items, "{configData.getOutputVoltage}", "V", "setPOPV", false));
		}
			
		}

		// Nominal battery voltage picks the list: above 40 uses the 48 V set, above 20 the 24 V
		// set, and anything else the 12 V set. For example, 24 lands in the second branch and 12
		// in the third.
		if (configData.getBatteryVoltage() > 40) { //48 of 48V
			list.add(new AutoComboBoxItem("message.backToGridVol[:]", 
					new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0" }, 
					"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			
		} else if (configData.getBatteryVoltage() > 20) {	//24 of 24V
			list.add(new AutoComboBoxItem("message.backToGridVol[:]", 
					new String[] { "22.0", "22.5", "23.0", "23.5", "24.0", "24.5", "25.0", "25.5" }, 
					"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			
		} else {	//12 of 12V
			list.add(new AutoComboBoxItem("message.backToGridVol[:]",
					new String[] { "11.0", "11.3", "11.5", "11.8", "12.0", "12.3", "12.5", "12.8" }, 
					"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			
		}
		// The charging-current choices come from configData, shaped by the machine info and by the
		// matched output mode.
		list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]",configData.getMaxChargeCurrentCombox(machineInfo, outputmode), "{configData.getMaxChargeCurrentInt}", "A", "NPMaxChargeCurrent", false));
		list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]", configData.getAcChargingCurrentComBox(), "{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));
		
		// Uses the same thresholds as the back-to-grid list above. Each list here holds eleven
		// voltages followed by "FULL".
		if (configData.getBatteryVoltage() > 40) { //48 of 48V
			list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", 
					new String[] { "48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0", "58.0", "FULL" }, 
					"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
		} else if (configData.getBatteryVoltage() > 20) {
			//24 of 24V
			list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",	
					new String[] { "24.0", "24.5", "25.0", "25.5", "26.0", "26.5", "27.0", "27.5", "28.0", "28.5", "29.0", "FULL" }, 
					"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
		} else {	//12 of 12V
			list.add(new AutoComboBoxItem("message.backToDischargeVol[:]",	
					new String[] { "12.0", "12.3", "12.5", "12.8", "13.0", "13.3", "13.5", "13.8", "14.0", "14.3", "14.5", "FULL" }, 
					"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
		}

		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}
	

	@Override
	public SpinnerParameter getSpinnerParameter() {
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();

		// Stays null when there is no current processor, which only leaves out the CV-time spinner
		// below.
		MachineInfo machineInfo = null;
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		if (processor != null) {
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}

		list.add(new AutoSpinnerItem("message.maxChargingVoltage[:]", "{configData.getMinMaxChargeVoltage}",
				"{configData.getMaxMaxChargeVoltage}", "0.1", "{configData.getMaxChargeVoltage}", "V",
				"setMaxChargingVoltage", false));

		list.add(new AutoSpinnerItem("message.maxFloatingVoltage[:]", "{configData.getMinFloatingChargeVoltage}",
				"{configData.getMaxFloatingChargeVoltage}", "0.1", "{configData.getFloatingChargeVoltage}", "V",
				"setFloatingVoltage", false));
		
		list.add(new AutoSpinnerItem("message.batteryCutoffVoltage[:]", "{configData.getMinBatteryUnder}", "{configData.getMaxBatteryUnder}", "0.1", "{configData.getBatteryUnder}", "V", "setBatteryCutoffVoltage", false));

		// CV charging time is offered only when the machine reports support for it, stepping by 5
		// in minutes.
		if (machineInfo != null && machineInfo.isSupportMaxCVTime()) 
			list.add(new AutoSpinnerItem("message.maxCVChargingTime[:]", "{configData.getMinChargingTimeInCVStage}", "{configData.getMaxChargingTimeInCVStage}",
					"5", "{configData.getChargingTimeInCVStage}", "message.minitue", "setPCVT", false));
		
		spinnerParameter.setSpinnerParameterList(list);
		return spinnerParameter;
	}
	
	@Override
	public RestoreInfo getResotreInfo() {
		RestoreInfo restoreInfo = new RestoreInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		
		infos.add(new AutoLabelItem("message.acOutputFre[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
		
		infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
		
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
		
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]", "{defaultData.getMaxChargingCurrent}", "A"));
		
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
		
		infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]", "{defaultData.getBatteryCutoffVoltage}", "V"));
		
		infos.add(new AutoLabelItem("message.backToDischargeVol[:]", "{defaultData.getReDischargeVoltage}", "V"));
		
		infos.add(new AutoLabelItem("message.backToGridVol[:]", "{defaultData.getReChangingVoltage}", "V"));
		
		// The CV-time default is shown for axpert "012" or "013" (exact, case-sensitive match) or
		// when isMksZero accepts the code.
		if (axpert.equals("012") || axpert.equals("013") || isMksZero(axpert)) {
			infos.add(new AutoLabelItem("message.maxCVChargingTime[:]", "{defaultData.getChargingTimeInCVStage}", "message.minitue"));
		}

		// The output mode default is hidden for V-prefixed types, matching the combo list.
		if(!getAxpertType().startsWith("V")) {
			infos.add(new AutoLabelItem("message.outputMode[:]", "{defaultData.getOutputMode}", " "));
		}
		infos.add(new AutoLabelItem("message.acInputVoltageRange[:]", "{defaultData.getAcInputVoltage}", ""));
		
		infos.add(new AutoLabelItem("message.outputSourcePriority[:]", "{defaultData.getOutputSourcePriority}", ""));
		
		infos.add(new AutoLabelItem("message.chargerSourcePriority[:]", "{defaultData.getChargerSourcePriority}", ""));
		
		infos.add(new AutoLabelItem("message.batteryType[:]", "{defaultData.getBatteryType}", ""));
		
		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]", "{defaultData.getCapableA}", ""));
		
		// This power-saving default is shown in output mode 0 unless the type starts with VP or
		// VM. The radio list, by contrast, hides the option for every type starting with "V".
		if (outputmode == 0 && !getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")){
			infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]", "{defaultData.getCapableJ}", ""));
		}
		
		infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]", "{defaultData.getCapableU}", ""));
		
		infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]", "{defaultData.getCapableV}", ""));
		
		infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]", "{defaultData.getCapableX}", ""));
		
		infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]", "{defaultData.getCapableY}", ""));
		
		infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]", "{defaultData.getCapableK}", ""));
		
		infos.add(new AutoLabelItem("message.enableDisableOverloadBypass[:]", "{defaultData.getCapableB}", ""));
		
		infos.add(new AutoLabelItem("message.FaultCodeRecord[:]", "{defaultData.getCapableZ}", ""));
		
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

	@Override
	public AutoMenuList getMenuList() {	
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<>();
		
		List<AutoMenuTwo> items = new ArrayList<>();
		// Each item id carries its top-level menu number in the hundreds digit; for example, 105
		// sits under menu 1 and 302 under menu 3.
		items.add(new AutoMenuTwo(new AutoMenuItem("message.baseSet", 101, ""), null));
		items.add(new AutoMenuTwo(new AutoMenuItem("message.passwordSet", 102, ""), null));
		items.add(new AutoMenuTwo(new AutoMenuItem("message.smsinfoSet", 104, ""), null));
		items.add(new AutoMenuTwo(new AutoMenuItem("message.emailSet", 105, ""), null));
		items.add(new AutoMenuTwo(new AutoMenuItem("message.electricEventSet", 106, ""), null));
		items.add(new AutoMenuTwo(new AutoMenuItem("message.setcom", 107, ""), null));
		items.add(new AutoMenuTwo(new AutoMenuItem("message.modbussetting", 108, ""), null));
		
		List<AutoMenuTwo> items2 = new ArrayList<>();
		items2.add(new AutoMenuTwo(new AutoMenuItem("message.parametersSetting", 201, ""), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("message.factoryReset", 202, ""), null));
		
		List<AutoMenuTwo> items3 = new ArrayList<>();
		items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryData", 302, ""), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryEvent", 304, ""), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryFaultData", 303, ""), null));

		List<AutoMenuTwo> items4 = new ArrayList<>();
		// Language entries are radio-style items, unlike the plain items in the other groups.
		items4.add(new AutoMenuTwo(new AutoMenuItem("English", 401, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("French", 402, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("German", 403, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Polish", 405, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Spanish", 408, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", 411, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", 412, "radio"), null));
		
		List<AutoMenuTwo> items5 = new ArrayList<>();
		items5.add(new AutoMenuTwo(new AutoMenuItem("message.about", 501, ""), null));
		
		List<AutoMenuItem> items_5021 = new ArrayList<>();
//		General
		CustomerConfig custormerConfig = GlobalVariables.customerConfig;
		// Online-help languages are added in a fixed order, English then Turkish then Russian,
		// each only when the customer config enables it.
		if (custormerConfig.isEnglish()) items_5021.add(new AutoMenuItem("English", 5021, ""));
//		Customer
		if (custormerConfig.isTurkish()) items_5021.add(new AutoMenuItem("Turkish", 5022, ""));
		if (custormerConfig.isRussian()) items_5021.add(new AutoMenuItem("Russian", 5023, ""));
		// A help submenu with fewer than two languages is dropped. For example, English alone
		// yields null, and the help entry is then added with no submenu.
		if (items_5021.size() < 2) items_5021 = null;
		items5.add(new AutoMenuTwo(new AutoMenuItem("message.onlineHelp", 502, ""), items_5021));
		// The configuration menu title puts the customer name in brackets ahead of its message
		// key.
		menus.add(new AutoMenuOne("[" + GlobalVariables.customerConfig.getCustomerName() + "]" + "message.pvConfig", 1, items));
		menus.add(new AutoMenuOne("message.pvControl", 2, items2));
		menus.add(new AutoMenuOne("message.pvView", 3, items3));
		menus.add(new AutoMenuOne("message.language", 4, items4));
		menus.add(new AutoMenuOne("message.help", 5, items5));
		
		menuList.setMenuList(menus);
		return menuList;
	}

}
