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
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.HistoryFaultDataColumns;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.MoreInfo;
import cn.com.selberel.solar.data.bean.ProductInfo;
import cn.com.selberel.solar.data.bean.PurchaseInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RatingInfo;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.JudgeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the PI30 protocols (QPI reply "(PI30"). It keeps the identity that a subclass's match
 * reads from the device: serialNo, machineType (QPIRI field 19), outputmode, axpert (QGMN model
 * code) and axpertType (QMN model name). It holds the model and firmware tests the subclasses and
 * processors share, and the screen descriptions of a plain single-phase P30 unit that the
 * subclasses keep where they do not override them. A P30 alone matches no device.
 */
public abstract class P30 implements IProtocol {

	public String axpertType = "";
	public String axpert = "";
	public String serialNo = "";
	/**
	 * Volatile so that a flag set through setDelayChanging on one thread is seen by
	 * getDelayChanging on another without locking.
	 */
	private volatile boolean delaychanging = false;
	/**
	 * 0 single, 1 parallel, 2 to 4 phase R, S or T of a three-phase system.
	 */
	public int outputmode = 0;
	public String machineType = "";

	/**
	 * Dispatches on the handler type. Any other handler type, and any exception from the Modbus
	 * check, counts as no match.
	 */
	@Override
	public boolean matchProtocol(Object handler) {
		if (handler instanceof IComUSBHandler) {
			return matchComUSB((IComUSBHandler) handler);
		} else if (handler instanceof ModbusHandler) {
			try {
				return matchModbus((ModbusHandler) handler);
			} catch (Exception e) {
				return false;
			}
		} else if (handler instanceof SNMPHandler) {
			return matchSnmp((SNMPHandler) handler);
		}
		return false;
	}

	/**
	 * Each family checks its own model; the base matches nothing.
	 */
	public boolean matchComUSB(IComUSBHandler _handler) {
		return false;
	}

	public boolean matchModbus(ModbusHandler modbus) throws Exception {
		return false;
	}

	public boolean matchSnmp(SNMPHandler snmp) {
		return false;
	}

	/**
	 * The named bean ("capability", "machineinfo", "configdata") of the current processor; null
	 * without one.
	 */
	@SuppressWarnings("unchecked")
	private <T> T currentBean(String name) {
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		return processor == null ? null : (T) processor.getBeanBag().getBean(name);
	}

	/**
	 * The four total rows come with parallel output (outputmode 1); the grid power row needs a
	 * capability that allows feeding the grid.
	 */
	@Override
	public BaseInfo getBaseInfo() {
		Capability capability = currentBean("capability");
		BaseInfo baseInfo = new BaseInfo();
		List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
		item.add(new AutoLabelItem("message.acVoltage[:]", "{workInfo.getGridVoltageR}", "V"));
		item.add(new AutoLabelItem("message.acFrequency[:]", "{workInfo.getGridFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.pvInputVoltage[:]", "{workInfo.getPvInputVoltage1}", "V"));
		item.add(new AutoLabelItem("message.pvInputPower[:]", "{workInfo.getPvInputPower1}", "W"));
		item.add(new AutoLabelItem("message.batteryVoltage[:]", "{workInfo.getPBatteryVoltage}", "V"));
		item.add(new AutoLabelItem("message.batteryCapacity[:]", "{workInfo.getBatteryCapacity}", "%"));
		if (JudgeUtil.isVMOrVP(getAxpertType()))
			item.add(new AutoLabelItem("message.pvInputCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
		else
			item.add(new AutoLabelItem("message.chargeCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
		item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
		item.add(new AutoLabelItem("message.outputVoltage[:]", "{workInfo.getAcOutputVoltageR}", "V"));
		item.add(new AutoLabelItem("message.outputFrequency[:]", "{workInfo.getAcOutputFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.outputapppower[:]", "{workInfo.getAcOutputApparentPower}", "VA"));
		item.add(new AutoLabelItem("message.outputactpower[:]", "{workInfo.getAcOutputActivePower}", "W"));
		item.add(new AutoLabelItem("message.loadpercent[:]", "{workInfo.getOutputLoadPercent}", "%"));
		if (outputmode == 1) {
			item.add(new AutoLabelItem("message.totalchargingcurrent[:]", "{workInfo.getTtlChargingCurrent}", "A"));
			item.add(new AutoLabelItem("message.totaloutputapparentpower[:]", "{workInfo.getAcTtlOutputApparentPower}", "VA"));
			item.add(new AutoLabelItem("message.totaloutputactivepower[:]", "{workInfo.getAcTtlOutputActivePower}", "W"));
			item.add(new AutoLabelItem("message.totaloutputpercent[:]", "{workInfo.getAcTtlOutputPercent}", "%"));
		}
		if (capability != null && capability.isAllowFeedgrid())
			item.add(new AutoLabelItem("message.gridPower[:]", "{workInfo.getGridPower}", "W"));
		baseInfo.setBaseInfoList(item);
		return baseInfo;
	}

	@Override
	public MoreInfo getMoreInfo() {
		return null;
	}

	/**
	 * VMIII units show their remote panel and BLE versions, the VMII ones no second version, the
	 * others their slave CPU version; feed-grid units add their feed-grid status and regulation.
	 */
	@Override
	public ProductInfo getProductInfo() {
		Capability capability = currentBean("capability");
		ProductInfo productInfo = new ProductInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.machinetype[:]", "{machineInfo.getMachineType}", ""));
		infos.add(new AutoLabelItem("message.topology[:]", "{machineInfo.getTopology}", ""));
		infos.add(new AutoLabelItem("message.maincpuversion[:]", "{machineInfo.getMainFirmwareVersion}", ""));
		if (getAxpertType().startsWith("VMIII")) {
			infos.add(new AutoLabelItem("message.remotepanelcpuversion[:]", "{machineInfo.getRemotePanelCPUVersion}", ""));
			infos.add(new AutoLabelItem("message.blecpuversion[:]", "{machineInfo.getBLECPUVersion}", ""));
		} else if (!isVMII() && !getAxpertType().trim().equals("")) {
			infos.add(new AutoLabelItem("message.secondarycupversion[:]", "{machineInfo.getSlaveFirmwareVersion}", ""));
		}
		if (capability != null && capability.isAllowFeedgrid()) {
			infos.add(new AutoLabelItem("message.solarFeedToGridStatus[:]", "{machineInfo.getSolarFeedToGridStatus}", ""));
			infos.add(new AutoLabelItem("message.countryCustomizedRegulation[:]", "{machineInfo.getCountryCustomizedRegulation}", ""));
		}
		productInfo.setInfos(infos);
		return productInfo;
	}

	@Override
	public PurchaseInfo getPurchaseInfo() {
		return null;
	}

	@Override
	public RatingInfo getRatingInfo() {
		RatingInfo ratingInfo = new RatingInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.nominalacvol[:]", "{machineInfo.getGridRatingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.nominalaccur[:]", "{machineInfo.getGridRatingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.batteryRatingVoltage[:]", "{machineInfo.getBatteryRatingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.nominaloutputvol[:]", "{machineInfo.getAcOutputRatingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.nominaloutputfre[:]", "{machineInfo.getAcOutputRatingFrequency}", "Hz"));
		infos.add(new AutoLabelItem("message.nominaloutputcur[:]", "{machineInfo.getAcOutputRatingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.nominaloutputapparentpower[:]", "{machineInfo.getAcOutputRatingApparentPower}", "VA"));
		infos.add(new AutoLabelItem("message.nominaloutputactivepowwer[:]", "{machineInfo.getAcOutputRatingActivePower}", "W"));
		ratingInfo.setInfos(infos);
		return ratingInfo;
	}

	/**
	 * The CV charging time default is a P304TO5KW row; output mode is shown for 4-5 kW units from
	 * firmware 11.00 whose model name does not start with "V".
	 */
	@Override
	public RestoreInfo getResotreInfo() {
		MachineInfo machineInfo = currentBean("machineinfo");
		RestoreInfo restoreInfo = new RestoreInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.acOutputFre[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
		if (getProtocolID().equals("P304TO5KW")) {
			infos.add(new AutoLabelItem("message.maxCVChargingTime[:]", "{defaultData.getChargingTimeInCVStage}", "message.minitue"));
		}
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]", "{defaultData.getMaxChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.backToGridVol[:]", "{defaultData.getReChangingVoltage}", "V"));
		if (is4k5kwV11_00orabove(machineInfo) && !getAxpertType().startsWith("V")) {
			infos.add(new AutoLabelItem("message.outputMode[:]", "{defaultData.getOutputMode}", " "));
		}
		infos.add(new AutoLabelItem("message.acInputVoltageRange[:]", "{defaultData.getAcInputVoltage}", ""));
		infos.add(new AutoLabelItem("message.outputSourcePriority[:]", "{defaultData.getOutputSourcePriority}", ""));
		infos.add(new AutoLabelItem("message.chargerSourcePriority[:]", "{defaultData.getChargerSourcePriority}", ""));
		infos.add(new AutoLabelItem("message.batteryType[:]", "{defaultData.getBatteryType}", ""));
		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]", "{defaultData.getCapableA}", ""));
		if (outputmode == 0 && !getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
			infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]", "{defaultData.getCapableJ}", ""));
		}
		infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]", "{defaultData.getCapableU}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]", "{defaultData.getCapableV}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]", "{defaultData.getCapableX}", ""));
		infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]", "{defaultData.getCapableY}", ""));
		infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]", "{defaultData.getCapableK}", ""));
		infos.add(new AutoLabelItem("message.enableDisableOverloadBypass[:]", "{defaultData.getCapableB}", ""));
		infos.add(new AutoLabelItem("message.FaultCodeRecord[:]", "{defaultData.getCapableZ}", ""));
		infos.add(new AutoLabelItem("message.backToDischargeVol[:]", "{defaultData.getReDischargeVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]", "{defaultData.getBatteryCutoffVoltage}", "V"));
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

	/**
	 * Power saving only for a single unit whose model name does not start with "V"; the PV-connect
	 * and power-balance switches for 4-5 kW units from firmware 12.00 (PV-connect only in parallel);
	 * the feed-grid switch where the model allows feeding the grid.
	 */
	@Override
	public RadioParameter getRadioParameter() {
		MachineInfo machineInfo = currentBean("machineinfo");
		Capability capability = currentBean("capability");
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false));
		if (outputmode == 0 && !getAxpertType().startsWith("V")) {
			list.add(new AutoRadioItem("message.powerSavingMode[:]", "message.enable", "message.disable", "{cappbility.isCapableJ}", "CapableJ", false));
		}
		list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX", false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU", false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV", false));
		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY", false));
		list.add(new AutoRadioItem("message.overloadBypass[:]", "message.enable", "message.disable", "{cappbility.isCapableB}", "CapableB", false));
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK", false));
		list.add(new AutoRadioItem("message.FaultCodeRecord[:]", "message.enable", "message.disable", "{cappbility.isCapableZ}", "CapableZ", false));
		if (is1200or5200(machineInfo)) {
			if (outputmode == 1) {
				list.add(new AutoRadioItem("message.mustConnectedToPV[:]", "message.enable", "message.disable", "{configData.isAllpvok}", "setPPVOKC", false));
			}
			list.add(new AutoRadioItem("message.solarPowerBalance[:]", "message.enable", "message.disable", "{configData.isSolarbalance}", "setPSPB", false));
		}
		if (capability != null && capability.isAllowFeedgrid()) {
			list.add(new AutoRadioItem("message.AllowPVFeedGrid[:]", "message.enable", "message.disable", "{cappbility.isCapableD}", "CapableD", false));
		}
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}

	/**
	 * Each spinner takes its minimum, maximum and current value from configData and steps by 0.1 V.
	 */
	@Override
	public SpinnerParameter getSpinnerParameter() {
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
		list.add(new AutoSpinnerItem("message.maxChargingVoltage[:]", "{configData.getMinMaxChargeVoltage}",
				"{configData.getMaxMaxChargeVoltage}", "0.1", "{configData.getMaxChargeVoltage}", "V", "setMaxChargingVoltage", false));
		list.add(new AutoSpinnerItem("message.maxFloatingVoltage[:]", "{configData.getMinFloatingChargeVoltage}",
				"{configData.getMaxFloatingChargeVoltage}", "0.1", "{configData.getFloatingChargeVoltage}", "V", "setFloatingVoltage", false));
		list.add(new AutoSpinnerItem("message.batteryCutoffVoltage[:]", "{configData.getMinBatteryUnder}",
				"{configData.getMaxBatteryUnder}", "0.1", "{configData.getBatteryUnder}", "V", "setBatteryCutoffVoltage", false));
		spinnerParameter.setSpinnerParameterList(list);
		return spinnerParameter;
	}

	/**
	 * VMIII units have no "Utility" charger priority. The value lists for battery thresholds follow
	 * the nominal battery voltage (above 40: 48 V lists, above 20: 24 V lists, else 12 V lists);
	 * those and the charging currents need the current processor's machine info and config data.
	 */
	@Override
	public ComboBoxParameter getComboBoxParameter() {
		MachineInfo machineInfo = currentBean("machineinfo");
		ConfigData config = currentBean("configdata");
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		if (isVMIII()) {
			list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] { "Solar first", "Utility and Solar", "Solar only" },
					"{configData.getChargerSource}", "", "ChargerSource", false));
		} else {
			list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] { "Utility", "Solar first", "Utility and Solar", "Solar only" },
					"{configData.getChargerSource}", "", "PChargerSource", false));
		}
		list.add(new AutoComboBoxItem("message.outputSourcePriority[:]", new String[] { "Utility", "Solar", "SBU" },
				"{configData.getOutputSource}", "", "OutputSource", false));
		list.add(new AutoComboBoxItem("message.acInputRange[:]", new String[] { "Appliance", "UPS" },
				"{configData.getAcInputRange}", "", "ACInputRange", false));
		String[] batteryTypes = { "AGM", "Flooded", "User" };
		try {
			// A panel version above 1.2 on a VMIII unit adds PYLON; no machine info or an
			// unparsable version gives the three-entry list.
			if (isVMIII() && Double.parseDouble(machineInfo.getRemotePanelCPUVersion()) > 1.2) {
				batteryTypes = new String[] { "AGM", "Flooded", "User", "PYLON" };
			}
		} catch (Exception e) {
		}
		list.add(new AutoComboBoxItem("message.batteryType[:]", batteryTypes, "{configData.getBatteryType}", "", "BatteryType", false));
		if (is4k5kwV11_00orabove(machineInfo) && !getAxpertType().startsWith("V")) {
			list.add(new AutoComboBoxItem("message.outputMode[:]", new String[] { "Single", "Parallel", "Phase R of 3 phase output",
					"Phase S of 3 phase output", "Phase T of 3 phase output" }, "{configData.getOutputMode}", "", "OutputMode", false));
		}
		list.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[] { "50", "60" },
				"{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
		// VMII and VMIII choose 220/230/240 V; other VP and VM units have no output voltage choice.
		if (getAxpertType().startsWith("VMII") || (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))) {
			list.add(new AutoComboBoxItem("message.outputVoltage[:]", new String[] { "220", "230", "240" },
					"{configData.getOutputVoltage}", "V", "setPOPV", false));
		}
		if (machineInfo != null && config != null) {
			String[] toGrid;
			String[] toDischarge;
			if (config.getBatteryVoltage() > 40) {
				toGrid = new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0" };
				toDischarge = new String[] { "48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0", "58.0", "FULL" };
			} else if (config.getBatteryVoltage() > 20) {
				toGrid = new String[] { "22.0", "22.5", "23.0", "23.5", "24.0", "24.5", "25.0", "25.5" };
				toDischarge = new String[] { "24.0", "24.5", "25.0", "25.5", "26.0", "26.5", "27.0", "27.5", "28.0", "28.5", "29.0", "FULL" };
			} else {
				toGrid = new String[] { "11.0", "11.3", "11.5", "11.8", "12.0", "12.3", "12.5", "12.8" };
				toDischarge = new String[] { "12.0", "12.3", "12.5", "12.8", "13.0", "13.3", "13.5", "13.8", "14.0", "14.3", "14.5", "FULL" };
			}
			if (!is5KwV1_12orBelow(machineInfo)) {
				// Units before 12.10/52.10 return to the grid only under SBU priority.
				list.add(new AutoComboBoxItem(is1210or5210(machineInfo) ? "message.backToGridVol[:]" : "message.backToGridVolForSBUPriority[:]",
						toGrid, "{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			}
			list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]", config.getMaxChargeCurrentCombox(machineInfo, outputmode),
					"{configData.getMaxChargeCurrentInt}", "A", is1227or5227(machineInfo) ? "NPMaxChargeCurrent" : "PMaxChargeCurrent", false));
			list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]", config.getAcChargingCurrentComBox(),
					"{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));
			if (is1210or5210(machineInfo)) {
				list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", toDischarge,
						"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
			}
		}
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}

	/**
	 * Output voltage is left out for VP and VM units; the totals come with parallel output.
	 */
	@Override
	public HistoryDataColumns getHistoryColumns() {
		HistoryDataColumns columns = new HistoryDataColumns();
		List<HistoryData> list = new ArrayList<HistoryData>();
		list.add(new HistoryData("message.workMode", "{workInfo.getWorkMode}", true, false));
		list.add(new HistoryData("message.time", "{workInfo.getCurrentTime}", true, false));
		list.add(new HistoryData("message.acVoltage", "{workInfo.getGridVoltageR}", true, false));
		list.add(new HistoryData("message.acFrequency", "{workInfo.getGridFrequency}", true, false));
		list.add(new HistoryData("message.pvInputVoltage", "{workInfo.getPvInputVoltage1}", true, true));
		list.add(new HistoryData("message.pvInputPower", "{workInfo.getPvInputPower1}", true, true));
		list.add(new HistoryData("message.outputapppower", "{workInfo.getAcOutputApparentPower}", true, true));
		list.add(new HistoryData("message.outputactpower", "{workInfo.getAcOutputActivePower}", true, true));
		list.add(new HistoryData("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", true, true));
		list.add(new HistoryData("message.batteryCapacity", "{workInfo.getBatteryCapacity}", true, true));
		list.add(new HistoryData(JudgeUtil.isVMOrVP(getAxpertType()) ? "message.pvInputCurrent" : "message.chargeCurrent",
				"{workInfo.getChargingCurrent}", true, true));
		list.add(new HistoryData("message.batdiscurrent", "{workInfo.getBatDisCurrent}", true, true));
		if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))
			list.add(new HistoryData("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", true, true));
		list.add(new HistoryData("message.outputFrequency", "{workInfo.getAcOutputFrequency}", true, true));
		if (outputmode == 1) {
			list.add(new HistoryData("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", true, true));
			list.add(new HistoryData("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", true, true));
			list.add(new HistoryData("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", true, true));
			list.add(new HistoryData("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", true, true));
		}
		columns.setColumns(list);
		return columns;
	}

	/**
	 * The series of getHistoryColumns with their chart maxima and units.
	 */
	@Override
	public HistoryDataChartColumns getHistoryChartColumns() {
		HistoryDataChartColumns columns = new HistoryDataChartColumns();
		List<HistoryChart> list = new ArrayList<HistoryChart>();
		list.add(new HistoryChart("message.acVoltage", "{workInfo.getGridVoltageR}", 300, "V", true));
		list.add(new HistoryChart("message.acFrequency", "{workInfo.getGridFrequency}", 70, "Hz", true));
		list.add(new HistoryChart("message.pvInputVoltage", "{workInfo.getPvInputVoltage1}", 200, "V", true));
		list.add(new HistoryChart("message.pvInputPower", "{workInfo.getPvInputPower1}", 3000, "W", true));
		list.add(new HistoryChart("message.outputapppower", "{workInfo.getAcOutputApparentPower}", 3000, "VA", true));
		list.add(new HistoryChart("message.outputactpower", "{workInfo.getAcOutputActivePower}", 3000, "W", true));
		list.add(new HistoryChart("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", 100, "V", true));
		list.add(new HistoryChart("message.batteryCapacity", "{workInfo.getBatteryCapacity}", 100, "%", true));
		list.add(new HistoryChart(JudgeUtil.isVMOrVP(getAxpertType()) ? "message.pvInputCurrent" : "message.chargeCurrent",
				"{workInfo.getChargingCurrent}", 250, "A", true));
		list.add(new HistoryChart("message.batdiscurrent", "{workInfo.getBatDisCurrent}", 150, "A", true));
		if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))
			list.add(new HistoryChart("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", 300, "V", true));
		list.add(new HistoryChart("message.outputFrequency", "{workInfo.getAcOutputFrequency}", 70, "Hz", true));
		if (outputmode == 1) {
			list.add(new HistoryChart("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", 100, "A", true));
			list.add(new HistoryChart("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", 20000, "VA", true));
			list.add(new HistoryChart("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", 20000, "W", true));
			list.add(new HistoryChart("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", 100, "%", true));
		}
		columns.setColumns(list);
		return columns;
	}

	@Override
	public HistoryFaultDataColumns getHistoryFaultColumns() {
		HistoryFaultDataColumns columns = new HistoryFaultDataColumns();
		List<HistoryData> list = new ArrayList<HistoryData>();
		list.add(new HistoryData("message.trandate", "{faultData.getTrandate}", true, true));
		list.add(new HistoryData("message.faultString", "{faultData.getFaultString}", true, true));
		list.add(new HistoryData("message.workMode", "{faultData.getWorkMode}", true, true));
		list.add(new HistoryData("message.acVoltage", "{faultData.getGridVoltageR}", true, false));
		list.add(new HistoryData("message.acFrequency", "{faultData.getGridFrequency}", true, false));
		list.add(new HistoryData("message.pvInputVoltage", "{faultData.getPvInputVoltage1}", true, true));
		list.add(new HistoryData("message.outputapppower", "{faultData.getAcOutputApparentPower}", true, true));
		list.add(new HistoryData("message.outputactpower", "{faultData.getAcOutputActivePower}", true, true));
		list.add(new HistoryData("message.batteryVoltage", "{faultData.getPBatteryVoltage}", true, true));
		list.add(new HistoryData("message.batteryCapacity", "{faultData.getBatteryCapacity}", true, true));
		list.add(new HistoryData(JudgeUtil.isVMOrVP(getAxpertType()) ? "message.pvInputCurrent" : "message.chargeCurrent",
				"{faultData.getChargingCurrent}", true, true));
		list.add(new HistoryData("message.batdiscurrent", "{faultData.getBatDisCurrent}", true, true));
		list.add(new HistoryData("message.outputVoltage", "{faultData.getAcOutputVoltageR}", true, true));
		list.add(new HistoryData("message.outputFrequency", "{faultData.getAcOutputFrequency}", true, true));
		if (outputmode == 1) {
			list.add(new HistoryData("message.totalchargingcurrent", "{faultData.getTtlChargingCurrent}", true, true));
			list.add(new HistoryData("message.totaloutputapparentpower", "{faultData.getAcTtlOutputApparentPower}", true, true));
			list.add(new HistoryData("message.totaloutputactivepower", "{faultData.getAcTtlOutputActivePower}", true, true));
			list.add(new HistoryData("message.totaloutputpercent", "{faultData.getAcTtlOutputPercent}", true, true));
		}
		columns.setColumns(list);
		return columns;
	}

	/**
	 * The fault data view (303) is offered to 4-5 kW units from firmware 12.27/52.27 and to the
	 * King models (codes 023 and 024).
	 */
	@Override
	public AutoMenuList getMenuList() {
		MachineInfo machineInfo = currentBean("machineinfo");
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();

		List<AutoMenuTwo> items1 = new ArrayList<AutoMenuTwo>();
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.baseSet", 101, ""), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.passwordSet", 102, ""), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.smsinfoSet", 104, ""), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.emailSet", 105, ""), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.electricEventSet", 106, ""), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.setcom", 107, ""), null));
		items1.add(new AutoMenuTwo(new AutoMenuItem("message.modbussetting", 108, ""), null));

		List<AutoMenuTwo> items2 = new ArrayList<AutoMenuTwo>();
		items2.add(new AutoMenuTwo(new AutoMenuItem("message.parametersSetting", 201, ""), null));
		items2.add(new AutoMenuTwo(new AutoMenuItem("message.factoryReset", 202, ""), null));

		List<AutoMenuTwo> items3 = new ArrayList<AutoMenuTwo>();
		items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryData", 302, ""), null));
		items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryEvent", 304, ""), null));
		if (is1227or5227(machineInfo) || JudgeUtil.isKing(getAxpert())) {
			items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryFaultData", 303, ""), null));
		}

		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
		items4.add(new AutoMenuTwo(new AutoMenuItem("English", 401, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("French", 402, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("German", 403, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Polish", 405, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Spanish", 408, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)", 411, "radio"), null));
		items4.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)", 412, "radio"), null));

		List<AutoMenuTwo> items5 = new ArrayList<AutoMenuTwo>();
		items5.add(new AutoMenuTwo(new AutoMenuItem("message.about", 501, ""), null));
		List<AutoMenuItem> items = new ArrayList<AutoMenuItem>();
		CustomerConfig custormerConfig = GlobalVariables.customerConfig;
		if (custormerConfig.isEnglish()) {
			items.add(new AutoMenuItem("English", 5021, ""));
		}
		if (custormerConfig.isTurkish()) {
			items.add(new AutoMenuItem("Turkish", 5022, ""));
		}
		if (custormerConfig.isRussian()) {
			items.add(new AutoMenuItem("Russian", 5023, ""));
		}
		// Online help gets a language submenu only when at least two languages are enabled.
		if (items.size() < 2) {
			items = null;
		}
		items5.add(new AutoMenuTwo(new AutoMenuItem("message.onlineHelp", 502, ""), items));

		menus.add(new AutoMenuOne("[" + custormerConfig.getCustomerName() + "]" + "message.pvConfig", 1, items1));
		menus.add(new AutoMenuOne("message.pvControl", 2, items2));
		menus.add(new AutoMenuOne("message.pvView", 3, items3));
		menus.add(new AutoMenuOne("message.language", 4, items4));
		menus.add(new AutoMenuOne("message.help", 5, items5));
		menuList.setMenuList(menus);
		return menuList;
	}

	@Override
	public String getSerialNo() {
		return serialNo;
	}

	@Override
	public boolean getDelayChanging() {
		return delaychanging;
	}

	@Override
	public void setDelayChanging(boolean delaychange) {
		delaychanging = delaychange;
	}

	@Override
	public int getOutputMode() {
		return outputmode;
	}

	@Override
	public void setOutputMode(int outputmode) {
		this.outputmode = outputmode;
	}

	/**
	 * One PV input unless the family says otherwise.
	 */
	@Override
	public int getMpptTrackNumber() {
		return 1;
	}

	@Override
	public String getMachineType() {
		return machineType;
	}

	@Override
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	@Override
	public String getAxpertType() {
		return axpertType;
	}

	@Override
	public String getAxpert() {
		return axpert;
	}

	@Override
	public boolean isLVLY() {
		return !isEmpty(axpertType) && axpertType.endsWith("LV-LY");
	}

	/**
	 * Also true for the five VMIII models, not only the three VMII ones.
	 */
	@Override
	public boolean isVMII() {
		return Arrays.asList("VMII-3000", "VMII-5000", "VMII-1500", "VMIII-1500", "VMIII-3000", "VMIII-3200",
				"VMIII-5000", "VMIII-5200").contains(getAxpertType());
	}

	@Override
	public boolean isVMIII() {
		return getAxpertType().startsWith("VMIII");
	}

	/**
	 * null, "" and "(NAK" count as no reply.
	 */
	public boolean isEmpty(String str) {
		return str == null || "".equals(str) || str.equals("(NAK");
	}

	/**
	 * Also empty when the reply echoes the command, e.g. contains "QGMN".
	 */
	public boolean isEmpty(String str, String cmd) {
		return isEmpty(str) || str.indexOf(cmd) >= 0;
	}

	public boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public boolean isNotEmpty(String str, String cmd) {
		return !isEmpty(str, cmd);
	}

	/**
	 * True for no reply; otherwise stores the QMN model name (without "(") in axpertType, even when
	 * it returns false, and is false for VP and VM models and names ending in LV-LY.
	 */
	public boolean isCommonLogic(String qmn) {
		if (isEmpty(qmn) || qmn.equals("QMN")) {
			return true;
		}
		this.axpertType = qmn.startsWith("(") ? qmn.substring(1) : qmn;
		return !axpertType.startsWith("VP") && !axpertType.startsWith("VM") && !axpertType.endsWith("LV-LY");
	}

	/**
	 * The QGMN model check all the is...(String) tests share: a usable reply has its "(" removed,
	 * is stored in axpert and must be one of the codes; an empty, "(NAK" or echoed reply gives
	 * whenEmpty and leaves axpert as it was.
	 */
	private boolean isModelCode(String qgmn, boolean whenEmpty, String... codes) {
		if (isEmpty(qgmn, "QGMN")) {
			return whenEmpty;
		}
		this.axpert = qgmn.startsWith("(") ? qgmn.substring(1) : qgmn;
		return Arrays.asList(codes).contains(axpert);
	}

	/**
	 * "000"; no reply counts as standard.
	 */
	public boolean isStandardModel(String str) {
		return isModelCode(str, true, "000");
	}

	public boolean isStandardModelPF1(String str) {
		return isModelCode(str, false, "014", "015", "016", "017");
	}

	public boolean isPlus_PF1(String str) {
		return isModelCode(str, false, "018");
	}

	public boolean isEPSM5K(String str) {
		return isModelCode(str, false, "020");
	}

	public boolean isMKSII5KW(String str) {
		return isModelCode(str, false, "022");
	}

	public boolean isAxpertKing(String str) {
		return isModelCode(str, false, "023", "024");
	}

	/**
	 * "005"; no reply counts as LY.
	 */
	public boolean isAxpertLY(String str) {
		return isModelCode(str, true, "005");
	}

	/**
	 * "006" to "013" and the standard "000"; no reply counts as parallel-capable.
	 */
	public boolean isParal(String str) {
		return isModelCode(str, true, "006", "007", "008", "009", "010", "011", "012", "013", "000");
	}

	// The QGMN codes of these families are inferred, apart from 025, 031 and 039, which
	// P305KKSIIFeedGrid treats as its own models. The inferred ones are: the MKSII
	// block 025 to 031 (after the King codes), its Energy line 035 to 039 (after the MKS zero codes
	// 032 to 034), and the unused codes 019, 021 and 040 for VMIII, VMIII Energy and King Energy.

	public boolean isMKSII(String str) {
		return isModelCode(str, false, "025", "026", "027", "028", "029", "030", "031");
	}

	public boolean isMKSII_Energy(String str) {
		return isModelCode(str, false, "035", "036", "037", "038", "039");
	}

	public boolean isVMIII(String str) {
		return isModelCode(str, false, "019");
	}

	public boolean isVMIII_Energy(String str) {
		return isModelCode(str, false, "021");
	}

	public boolean isKing_Energy(String str) {
		return isModelCode(str, false, "040");
	}

	public boolean isMksZero(String axpert) {
		return JudgeUtil.isMksZero(axpert);
	}

	/**
	 * Read on the QMN reply: the first character is dropped, and the V-series codes "001" to "004"
	 * or a model name starting with VM, VP or ATL pass; no reply passes too.
	 */
	public boolean isAxpertV(String str) {
		if (isNotEmpty(str, "QGMN") || isNotEmpty(str, "QMN")) {
			str = str.substring(1);
			this.axpert = str;
			return Arrays.asList("001", "002", "003", "004").contains(str) || str.startsWith("VM") || str.startsWith("VP")
					|| JudgeUtil.isAtl(str);
		}
		return true;
	}

	/**
	 * Both bounds inclusive: 4000 and 5200 are in, 5300 is not.
	 */
	public static synchronized boolean is4to5k(double AcOutputRatingApparentPower) {
		return P41.is4to5k(AcOutputRatingApparentPower);
	}

	/**
	 * Both bounds inclusive: 1000 and 3000 are in, 3200 is not.
	 */
	public static synchronized boolean is1to3k(double AcOutputRatingApparentPower) {
		return P41.is1to3k(AcOutputRatingApparentPower);
	}

	/**
	 * Firmware versions are zero-padded strings ("00052.27") and compare as text, so a result below
	 * zero means older than the given version.
	 */
	private static int firmware(MachineInfo machineInfo, String version) {
		return machineInfo.getMainFirmwareVersion().compareToIgnoreCase(version);
	}

	private static boolean is4kOr5k(MachineInfo machineInfo) {
		return machineInfo.getAcOutputRatingApparentPower() == 4000 || machineInfo.getAcOutputRatingApparentPower() == 5000;
	}

	/**
	 * 1-3 kVA with firmware "00007.00" to "00008.99", both inclusive.
	 */
	public static boolean isALFAM(MachineInfo machineInfo) {
		return P41.isALFAM(machineInfo);
	}

	/**
	 * 4000 or 5000 VA with firmware from 11.00 below 50.00, or from 51.00.
	 */
	public static synchronized boolean is4k5kwV11_00orabove(MachineInfo machineInfo) {
		return P41.is4k5kwV11_00orabove(machineInfo);
	}

	/**
	 * 5000 VA below firmware 1.13; true also without machine info.
	 */
	protected boolean is5KwV1_12orBelow(MachineInfo machineInfo) {
		return machineInfo == null || (machineInfo.getAcOutputRatingApparentPower() == 5000 && firmware(machineInfo, "00001.13") < 0);
	}

	/**
	 * 1-3 kVA with firmware from 15.33, or from 1.18 below 10.00.
	 */
	protected boolean is1K3KV15_33or1_18above(MachineInfo machineInfo) {
		return machineInfo != null && is1to3k(machineInfo.getAcOutputRatingApparentPower()) && (firmware(machineInfo, "00015.33") >= 0
				|| (firmware(machineInfo, "00001.18") >= 0 && firmware(machineInfo, "00010.00") < 0));
	}

	/**
	 * 1-3 kVA or 5200 VA with firmware from 15.50, or from 2.20 below 10.00.
	 */
	protected boolean is1K3KV15_50or2_20above(MachineInfo machineInfo) {
		return machineInfo != null && (is1to3k(machineInfo.getAcOutputRatingApparentPower()) || machineInfo.getAcOutputRatingApparentPower() == 5200)
				&& (firmware(machineInfo, "00015.50") >= 0 || (firmware(machineInfo, "00002.20") >= 0 && firmware(machineInfo, "00010.00") < 0));
	}

	/**
	 * 4000 or 5000 VA with firmware from 12.00 below 50.00, or from 52.00.
	 */
	protected boolean is1200or5200(MachineInfo machineInfo) {
		return machineInfo != null && is4kOr5k(machineInfo) && (firmware(machineInfo, "00052.00") >= 0
				|| (firmware(machineInfo, "00012.00") >= 0 && firmware(machineInfo, "00050.00") < 0));
	}

	/**
	 * 4000 or 5000 VA with firmware from 12.10 below 50.00, or from 52.10; 1-3 kVA with firmware
	 * from 15.50, or from 2.20 below 10.00.
	 */
	protected boolean is1210or5210(MachineInfo machineInfo) {
		if (machineInfo == null) {
			return false;
		}
		if (is4kOr5k(machineInfo)) {
			return firmware(machineInfo, "00052.10") >= 0 || (firmware(machineInfo, "00012.10") >= 0 && firmware(machineInfo, "00050.00") < 0);
		}
		return is1to3k(machineInfo.getAcOutputRatingApparentPower()) && (firmware(machineInfo, "00015.50") >= 0
				|| (firmware(machineInfo, "00002.20") >= 0 && firmware(machineInfo, "00010.00") < 0));
	}

	/**
	 * 4000 or 5000 VA with firmware from 12.27 below 50.00, or from 52.27.
	 */
	protected boolean is1227or5227(MachineInfo machineInfo) {
		return machineInfo != null && is4kOr5k(machineInfo) && (firmware(machineInfo, "00052.27") >= 0
				|| (firmware(machineInfo, "00012.27") >= 0 && firmware(machineInfo, "00050.00") < 0));
	}

	/**
	 * The VMII and VMIII models always choose their charging current from a list; other models
	 * when their machine info says so.
	 */
	protected boolean isSupportChargingCurrentComBox(MachineInfo machineInfo) {
		return machineInfo != null && (isVMII() || machineInfo.isChargeCurrentComBox());
	}
}
