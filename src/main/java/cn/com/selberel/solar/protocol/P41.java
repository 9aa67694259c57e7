/*
 * Describes one inverter protocol: how to recognise a device on a COM/USB link and how to lay out
 * this program's screens for it. matchProtocol picks a match routine by handler type, and only the
 * COM/USB routine can succeed. That routine records machineType, serialNo and outputmode from the
 * device's replies. The remaining methods build descriptor lists (labels, radios, spinners, combo
 * boxes, history columns, charts, menus) whose values are "{bean.getter}" placeholders resolved
 * later against beans such as workInfo, machineInfo, configData and defaultData. The model-check
 * helpers fill axpert and isCommonLogic fills axpertType, and later builders branch on those
 * fields, so they must run first for model-specific entries to appear.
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

import java.util.ArrayList;
import java.util.List;

public class P41 implements IProtocol {

	/**
	 * Model string from the QMN reply, stored by isCommonLogic without its leading "(". It stays
	 * empty until then, which getProductInfo treats as a generic model.
	 */
	public String axpertType = "";
	/**
	 * QGMN reply without its leading "(". Each model-check helper writes it whenever the reply is
	 * valid, even when the code does not match, so it holds the last checked reply. getMenuList
	 * tests its prefix.
	 */
	public String axpert = "";
	/**
	 * Set only by matchComUSB, and only after the handler returns a non-empty serial number.
	 * Otherwise it keeps its earlier value.
	 */
	public String serialNo = "";
	/**
	 * Volatile, so a value written by setDelayChanging on one thread is seen by getDelayChanging
	 * on another; this class only stores and returns it.
	 */
	private volatile boolean delaychanging = false;
	/**
	 * Starts at 0. matchComUSB sets it to 1 when rating field 15 is "2" or "3", or otherwise
	 * parses it from rating field 21 when that field exists.
	 */
	public int outputmode = 0;
	/**
	 * Twentieth space-separated field of the QPIRI reply; during matching only "00", "01" or "10"
	 * are accepted.
	 */
	public String machineType = "";

	@Override
	public String getProtocolID() {
		return "P41";
	}

	/**
	 * Null or unrecognised handler types fail every instanceof test and yield false. Any exception
	 * from the Modbus path is turned into false, so matching never throws from there.
	 */
	@Override
	public boolean matchProtocol(Object handler) {
		if (handler instanceof IComUSBHandler) {
			return this.matchComUSB((IComUSBHandler) handler);
		} else if (handler instanceof ModbusHandler) {
			try {
				return this.matchModbus((ModbusHandler) handler);
			} catch (Exception e) {
				return false;
			}
		} else if (handler instanceof SNMPHandler) {
			return this.matchSnmp((SNMPHandler) handler);
		}
		return false;
	}

	/**
	 * Returns true only when the protocol reply ends in "41" and the rating query either is empty
	 * or passes the machine-type and serial-number checks. Every exception during the rating and
	 * serial stage is caught and yields false.
	 */
	public boolean matchComUSB(IComUSBHandler handler) {
		// Seeding with "(NAK" makes the loop run at least once. It then repeats up to five times
		// while the device keeps answering "(NAK".
		String dataStr = "(NAK";
		for (int i = 0; i < 5 && dataStr.equals("(NAK"); i++) {
			try {
				dataStr = handler.excuteSimpleCommand("QPI");
			} catch (Exception e) {
				// Any communication error while asking for the protocol stops matching at once,
				// without further retries.
				return false;
			}
		}
		// A reply such as "(PI41" passes; one that still says "(NAK" after five tries fails,
		// because it lacks the "(PI" prefix.
		if (dataStr.startsWith("(PI") && dataStr.endsWith("41") && this instanceof P41) {
			try {
				String qpiri = handler.excuteSimpleCommand("QPIRI");
				if(isNotEmpty(qpiri)) {
					// The reply must have at least twenty fields. A shorter one throws an index
					// exception, which the catch below turns into false.
					String[] item=qpiri.split(" ");
					machineType=item[19];
					// Any other machine type code rejects the device, leaving machineType set to
					// the rejected code.
					if(!machineType.equals("00")&&!machineType.equals("01")&&!machineType.equals("10")) {
						return false;
					}
				}else {
					// An empty or "(NAK" rating reply still accepts the device, but without
					// reading a serial number or output mode.
					return true;
				}
				// 查询协议信息，如果是41协议，则读取序列号...
				String sn = handler.getSerialNo();
				if (sn == null || "".equals(sn)) {
					return false;
				}
				this.serialNo = sn;
				// 读取额定信息以确定输出模式
				dataStr = handler.excuteSimpleCommand("QPIRI");
				if(!"".equals(dataStr) && !dataStr.equals("(NAK")) {
					String[] ratingInfo = dataStr.split(" ");
					// Example: field 15 equal to "3" gives outputmode 1 without looking at field
					// 21. Field 15 "0" with field 21 "2" gives outputmode 2.
					if(ratingInfo[15].equals("2")||ratingInfo[15].equals("3")) {
						outputmode = 1;
					} else if(ratingInfo.length > 21) {
						try {
							// A non-numeric field 21 is ignored, leaving outputmode at its earlier
							// value.
							outputmode = Integer.parseInt(ratingInfo[21]);
						}catch(Exception ex) {
						}
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns false unconditionally, so a Modbus handler never selects this protocol.
	 */
	public boolean matchModbus(ModbusHandler modbus) throws Exception {
		return false;
	}

	/**
	 * Returns false unconditionally, so SNMP handlers never select this protocol.
	 */
	public boolean matchSnmp(SNMPHandler snmp) {
		return false;
	}

	@Override
	public BaseInfo getBaseInfo() {
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		Capability capability = null;
		if (processor != null) {
			// Returns null capability when no processor is current, which suppresses the optional
			// row below.
			capability = (Capability) processor.getBeanBag().getBean("capability");
		}
		BaseInfo baseInfo = new BaseInfo();
		List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
		item.add(new AutoLabelItem("message.acVoltage[ L1:]", "{workInfo.getGridVoltageR}", "V"));
		item.add(new AutoLabelItem("message.acVoltage[ L2:]", "{workInfo.getGridVoltageS}", "V"));
		item.add(new AutoLabelItem("message.acFrequency[ L1:]", "{workInfo.getGridFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.acFrequency[ L2:]", "{workInfo.getGridFrequencyS}", "Hz"));
		item.add(new AutoLabelItem("message.pvInputVoltage[ PV1:]", "{workInfo.getPvInputVoltage1}", "V"));
		item.add(new AutoLabelItem("message.pvInputVoltage[ PV2:]", "{workInfo.getPvInputVoltage2}", "V"));
		item.add(new AutoLabelItem("message.pvInputPower[ L1:]", "{workInfo.getPvInputPower1}", "W"));
		item.add(new AutoLabelItem("message.pvInputPower[ L2:]", "{workInfo.getPvInputPower2}", "W"));
		item.add(new AutoLabelItem("message.batteryVoltage[ L1:]", "{workInfo.getPBatteryVoltage}", "V"));
		item.add(new AutoLabelItem("message.batteryVoltage[ L2:]", "{workInfo.getPBatteryVoltageS}", "V"));
		item.add(new AutoLabelItem("message.batteryCapacity[ L1:]", "{workInfo.getBatteryCapacity}", "%"));
		item.add(new AutoLabelItem("message.batteryCapacity[ L2:]", "{workInfo.getBatteryCapacityS}", "%"));
		item.add(new AutoLabelItem("message.chargeCurrent[ L1:]", "{workInfo.getChargingCurrent}", "A"));
		item.add(new AutoLabelItem("message.chargeCurrent[ L2:]", "{workInfo.getChargingCurrentS}", "A"));
		item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
		item.add(new AutoLabelItem("message.outputVoltage[ L1:]", "{workInfo.getAcOutputVoltageR}", "V"));
		item.add(new AutoLabelItem("message.outputVoltage[ L2:]", "{workInfo.getAcOutputVoltageS}", "V"));
		item.add(new AutoLabelItem("message.outputFrequency[ L1:]", "{workInfo.getAcOutputFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.outputFrequency[ L2:]", "{workInfo.getAcOutputFrequencyS}", "Hz"));
		item.add(new AutoLabelItem("message.outputapppower[ L1:]", "{workInfo.getAcOutputApparentPower}", "VA"));
		item.add(new AutoLabelItem("message.outputapppower[ L2:]", "{workInfo.getAcOutputApparentPowerS}", "VA"));
		item.add(new AutoLabelItem("message.outputactpower[ L1:]", "{workInfo.getAcOutputActivePower}", "W"));
		item.add(new AutoLabelItem("message.outputactpower[ L2:]", "{workInfo.getAcOutputActivePowerS}", "W"));
		item.add(new AutoLabelItem("message.loadpercent[ L1:]", "{workInfo.getOutputLoadPercent}", "%"));
		item.add(new AutoLabelItem("message.loadpercent[ L2:]", "{workInfo.getOutputLoadPercentS}", "%"));
		item.add(new AutoLabelItem("message.totalchargingcurrent[:]", "{workInfo.getTtlChargingCurrent}", "A"));
		item.add(new AutoLabelItem("message.totaloutputapparentpower[:]", "{workInfo.getAcTtlOutputApparentPower}", "VA"));
		item.add(new AutoLabelItem("message.totaloutputactivepower[:]", "{workInfo.getAcTtlOutputActivePower}", "W"));
		item.add(new AutoLabelItem("message.totaloutputpercent[:]", "{workInfo.getAcTtlOutputPercent}", "%"));
		// The grid-power row is added only when both the processor and its capability bean exist
		// and feeding to the grid is allowed; in every other case the list ends with the totals.
		if(processor == null || capability == null) {
			
		}else {
			if (capability.isAllowFeedgrid()) {
				item.add(new AutoLabelItem("message.gridPower[:]", "{workInfo.getGridPower}", "W"));
			}
		}
		baseInfo.setBaseInfoList(item);
		return baseInfo;
	}

	@Override
	public MoreInfo getMoreInfo() {
		return null;
	}

	@Override
	public ProductInfo getProductInfo() {
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		Capability capability = null;
		if (processor != null) {
			capability = (Capability) processor.getBeanBag().getBean("capability");
		}
		ProductInfo productInfo = new ProductInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.machinetype[:]", "{machineInfo.getMachineType}", ""));
		infos.add(new AutoLabelItem("message.topology[:]", "{machineInfo.getTopology}", ""));
		infos.add(new AutoLabelItem("message.maincpuversion[:]", "{machineInfo.getMainFirmwareVersion}", ""));
		// No extra firmware rows are added for the VMII-1500/3000/5000 types, or when axpertType
		// is "" or a single space, as it is before isCommonLogic has stored a model.
		if (getAxpertType().equals("VMII-3000") || getAxpertType().equals("VMII-5000")|| getAxpertType().equals("VMII-1500") ||(getAxpertType().equals(""))||(getAxpertType().equals(" "))) {

		}else {
			// Any type starting with "VMIII" gets the remote panel and BLE versions. Every other
			// non-excluded type, for example "VMIII" absent and type "ABC", gets the slave
			// firmware row.
			if(getAxpertType().startsWith("VMIII")) {
				infos.add(new AutoLabelItem("message.remotepanelcpuversion[:]", "{machineInfo.getRemotePanelCPUVersion}", ""));
				infos.add(new AutoLabelItem("message.blecpuversion[:]", "{machineInfo.getBLECPUVersion}", ""));
			}else {
				infos.add(new AutoLabelItem("message.secondarycupversion[:]", "{machineInfo.getSlaveFirmwareVersion}", ""));
			}
		}
		// Feed-to-grid status and country regulation rows need both the processor and a capability
		// bean that allows feeding to the grid.
		if(processor == null || capability == null) {
			
		}else {
			if (capability.isAllowFeedgrid()) {
				infos.add(new AutoLabelItem("message.solarFeedToGridStatus[:]", "{machineInfo.getSolarFeedToGridStatus}", ""));
				infos.add(new AutoLabelItem("message.countryCustomizedRegulation[:]", "{machineInfo.getCountryCustomizedRegulation}", ""));
			}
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
		infos.add(new AutoLabelItem("message.nominaloutputapparentpower[:]",
				"{machineInfo.getAcOutputRatingApparentPower}", "VA"));
		infos.add(new AutoLabelItem("message.nominaloutputactivepowwer[:]",
				"{machineInfo.getAcOutputRatingActivePower}", "W"));
		ratingInfo.setInfos(infos);
		return ratingInfo;
	}

	@Override
	public RestoreInfo getResotreInfo() {
		RestoreInfo restoreInfo = new RestoreInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("AC output voltage:", "{defaultData.getAcOutputVoltage}", "V"));
		infos.add(new AutoLabelItem("message.acOutputFre[:]", "{defaultData.getAcOutputFrequency}", "Hz"));
		infos.add(new AutoLabelItem("message.maxChargingVoltage[:]", "{defaultData.getMaxChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]", "{defaultData.getFloatChargingVoltage}", "V"));
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]", "{defaultData.getMaxChargingCurrent}", "A"));
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]", "{defaultData.getMaxACChargingCurrent}", "A"));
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
		infos.add(new AutoLabelItem("Enable/Disable fault code record:", "{defaultData.getCapableZ}", ""));
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

	@Override
	public RadioParameter getRadioParameter() {
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable",
				"{cappbility.isCapableA}", "CapableA", false));
		list.add(new AutoRadioItem("message.backlight[:]", "message.enable", "message.disable",
				"{cappbility.isCapableX}","CapableX",false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]", "message.enable", "message.disable",
				"{cappbility.isCapableU}","CapableU",false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]", "message.enable", "message.disable",
				"{cappbility.isCapableV}","CapableV",false));
		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]", "message.enable", "message.disable",
				"{cappbility.isCapableY}","CapableY",false));
		list.add(new AutoRadioItem("message.overloadBypass[:]", "message.enable", "message.disable",
				"{cappbility.isCapableB}","CapableB",false));
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable",
				"{cappbility.isCapableK}","CapableK",false));
		list.add(new AutoRadioItem("message.FaultCodeRecord[:]", "message.enable", "message.disable",
				"{cappbility.isCapableZ}", "CapableZ",false));
		list.add(new AutoRadioItem("message.mustConnectedToPV[:]", "message.enable", "message.disable",
				"{configData.isAllpvok}","setPPVOKC",false));
		list.add(new AutoRadioItem("message.solarPowerBalance[:]", "message.enable", "message.disable",
				"{configData.isSolarbalance}", "setPSPB",false));
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}

	@Override
	public SpinnerParameter getSpinnerParameter() {
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
		list.add(new AutoSpinnerItem("message.maxChargingVoltage[:]", "{configData.getMinMaxChargeVoltage}",
				"{configData.getMaxMaxChargeVoltage}", "0.1", "{configData.getMaxChargeVoltage}", "V",
				"setMaxChargingVoltage",false));
		list.add(new AutoSpinnerItem("message.maxFloatingVoltage[:]", "{configData.getMinFloatingChargeVoltage}",
				"{configData.getMaxFloatingChargeVoltage}", "0.1", "{configData.getFloatingChargeVoltage}", "V",
				"setFloatingVoltage",false));
		list.add(new AutoSpinnerItem("message.batteryCutoffVoltage[:]", "{configData.getMinBatteryUnder}",
				"{configData.getMaxBatteryUnder}", "0.1", "{configData.getBatteryUnder}", "V",
				"setBatteryCutoffVoltage",false));
		spinnerParameter.setSpinnerParameterList(list);
		return spinnerParameter;
	}

	@Override
	public ComboBoxParameter getComboBoxParameter() {
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		ConfigData config = null;
		if (processor != null) {
			// Both beans come from the current processor's bean bag under the keys "machineinfo"
			// and "configdata"; with no processor both stay null.
			machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
			config = (ConfigData)processor.getBeanBag().getBean("configdata");
		}
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]", new String[] {"Utility", "Solar first", "Utility and Solar","Solar only" },
				"{configData.getChargerSource}", "", "PChargerSource", false));
		list.add(new AutoComboBoxItem("message.outputSourcePriority[:]", new String[] { "Utility", "Solar", "SBU" },
				"{configData.getOutputSource}", "", "OutputSource", false));
		list.add(new AutoComboBoxItem("message.acInputRange[:]", new String[] { "Appliance","UPS" },
				"{configData.getAcInputRange}", "", "ACInputRange", false));
		list.add(new AutoComboBoxItem("message.batteryType[:]", new String[] { "AGM", "Flooded", "User" },
				"{configData.getBatteryType}", "", "BatteryType", false));
		list.add(new AutoComboBoxItem("message.outputMode[:]",
				new String[] { "parallel output(0\u00b0)", "Phase R of 3 phase output",
						"Phase S of 3 phase output", "Phase T of 3 phase output", "parallel output(120\u00b0)",
						"parallel output(180\u00b0)" },
				"{configData.getOutputMode}", "", "OutputMode", false));
		list.add(new AutoComboBoxItem("message.outputFrequency[:]", new String[] { "50", "60" },
				"{configData.getOutputFrequency}", "Hz", "OutputFrequency", false));
		// Eight recharge voltage options from 44.0 to 51.0 V in 1 V steps.
		list.add(new AutoComboBoxItem("message.backToGridVol[:]", new String[] { "44.0", "45.0", "46.0", "47.0", "48.0", "49.0", "50.0", "51.0" },
				"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
		// config is dereferenced for the AC charging options, so both current boxes are skipped
		// when any bean is missing; the empty branch adds nothing. machineInfo is used only in
		// this check.
		if (processor == null || machineInfo == null || config == null) {
		} else {
			// Twenty-one options from 20 to 220 A in steps of 10; the current value comes from the
			// integer getter.
			list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]",
					new String[]{"20","30","40","50","60","70","80","90","100","110","120","130","140","150","160","170","180","190","200","210","220"},
					"{configData.getMaxChargeCurrentInt}", "A", "NPMaxChargeCurrent", false));
			list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]",
					config.getAcChargingCurrentComBox(),
					"{configData.getMaxacchargingcurrentInt}", "A", "PMaxACChargeCurrent", false));
		}
		// Twelve options, 48.0 to 58.0 V in 1 V steps, then "FULL".
		list.add(new AutoComboBoxItem("message.backToDischargeVol[:]", new String[] { "48.0", "49.0", "50.0", "51.0", "52.0", "53.0", "54.0", "55.0", "56.0", "57.0", "58.0","FULL" },
				"{configData.getReDischargeVoltage}", "V", "ReDisChargeVoltage", false));
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}

	/**
	 * Returns true when machineInfo is null, or when rated apparent power is exactly 5000 and the
	 * firmware version sorts below "00001.13". Versions are compared as strings ignoring case, so
	 * they must share the zero-padded form. For example, "00001.12" gives true, and "00010.00"
	 * sorts above "00001.13" and gives false.
	 */
	protected boolean is5KwV1_12orBelow(MachineInfo machineInfo) {
		// 5KW且主版本低于1.13的机型；未取得机型信息时也视为满足
		if (machineInfo != null && ((machineInfo.getAcOutputRatingApparentPower() != 5000)||machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00001.13") >= 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Static synchronized, so it locks on the P41 class and runs one at a time with the other
	 * synchronized static helpers. Example: power 5000 with "00050.50" is false because it lies
	 * between the two accepted version bands, while "00012.00" and "00051.00" are true.
	 */
	public static synchronized boolean is4k5kwV11_00orabove(MachineInfo machineInfo) {
		// 4K/5KW，主版本在11.00到50.00之间或51.00及以上
		if (machineInfo == null) {
			return false;
		}

		if (((machineInfo.getAcOutputRatingApparentPower() == 4000)
				|| (machineInfo.getAcOutputRatingApparentPower() == 5000))
				&& (((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00011.00") >= 0
						&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00050.00") < 0)
						|| (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00051.00") >= 0)))) {
			return true;
		}
		return false;
	}

	/**
	 * Inclusive bounds: 4000 and 5200 give true, 3999 and 5300 give false.
	 */
	public static synchronized boolean is4to5k(double AcOutputRatingApparentPower) {
		// 4到5.2KW的机型
		if (AcOutputRatingApparentPower >= 4000 && AcOutputRatingApparentPower <= 5200) {
			return true;
		}
		return false;
	}

	/**
	 * Inclusive bounds: 1000 and 3000 give true, 3200 gives false.
	 */
	public static synchronized boolean is1to3k(double AcOutputRatingApparentPower) {
		// 1到3KW的机型
		if (AcOutputRatingApparentPower >= 1000 && AcOutputRatingApparentPower <= 3000) {
			return true;
		}
		return false;
	}

	/**
	 * Exact matches only, so 3200 or 4000 give false while 5200 gives true.
	 */
	public static synchronized boolean isKing3kAnd5k(double AcOutputRatingApparentPower) {
		if(AcOutputRatingApparentPower == 3000 || AcOutputRatingApparentPower == 5000|| AcOutputRatingApparentPower == 5200) {
			return true;
		}
		return false;
	}

	// 判断1到3KW的机型，版本确认
	protected boolean is1K3KV15_33or1_18above(MachineInfo machineInfo) {
		if (machineInfo == null) {
			return false;
		}
		if (machineInfo.getAcOutputRatingApparentPower() >= 1000
				&& machineInfo.getAcOutputRatingApparentPower() <= 3000) {
			if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00015.33") >= 0) {
				return true;
			} else if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00001.18") >= 0
					&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00010.00") < 0) {
				return true;
			}
		}
		return false;
	}
	
	// 判断1到3KW及5200的机型，版本确认
	protected boolean is1K3KV15_50or2_20above(MachineInfo machineInfo) {
		if (machineInfo == null) {
			return false;
		}
		if ((machineInfo.getAcOutputRatingApparentPower() >= 1000
				&& machineInfo.getAcOutputRatingApparentPower() <= 3000)||machineInfo.getAcOutputRatingApparentPower() == 5200) {
			if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00015.50") >= 0) {
				return true;
			} else if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00002.20") >= 0
					&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00010.00") < 0) {
				return true;
			}
		}
		return false;
	}

	// 判断1200或5200的版本确认
	protected boolean is1200or5200(MachineInfo machineInfo) {
		if (machineInfo == null) {
			return false;
		}

		if (((machineInfo.getAcOutputRatingApparentPower() == 4000)
				|| (machineInfo.getAcOutputRatingApparentPower() == 5000)) && ((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00052.00")>=0)||((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00050.00")<0) && (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00012.00")>=0)))) {
			return true;
		}
		return false;
	}

		//判断1210或5210的机型，版本确认
	protected boolean is1210or5210(MachineInfo machineInfo) {
		if (machineInfo == null) {
			return false;
		}
		if (((machineInfo.getAcOutputRatingApparentPower() == 4000)
				|| (machineInfo.getAcOutputRatingApparentPower() == 5000)) 
				&& ((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00052.10")>=0)||((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00050.00")<0) && (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00012.10")>=0)))) {
			return  true;
		}else if (machineInfo.getAcOutputRatingApparentPower() >= 1000
				&& machineInfo.getAcOutputRatingApparentPower() <= 3000) {
			if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00015.50") >= 0) {
				return true;
			} else if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00002.20") >= 0
					&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00010.00") < 0) {
				return true;
			}
		}
		return false;
	}

	//判断1227或5227的机型，版本确认
protected boolean is1227or5227(MachineInfo machineInfo) {
	if (machineInfo == null) {
		return false;
	}
	if (((machineInfo.getAcOutputRatingApparentPower() == 4000)
			|| (machineInfo.getAcOutputRatingApparentPower() == 5000)) 
			&& ((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00052.27")>=0)||((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00050.00")<0) && (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00012.27")>=0)))) {
		return true;
	}
	return false;
}

	/**
	 * Null machineInfo gives false even for the listed types. The eight listed VMII/VMIII types
	 * give true without consulting the bean; any other type defers to the bean's own flag.
	 */
	protected boolean isSupportChargingCurrentComBox(MachineInfo machineInfo){
		if(machineInfo==null){
			return false;
		}
		if(getAxpertType().equals("VMII-3000")||getAxpertType().equals("VMII-5000")||getAxpertType().equals("VMII-1500")||getAxpertType().equals("VMIII-1500")||getAxpertType().equals("VMIII-3000")||getAxpertType().equals("VMIII-3200")||getAxpertType().equals("VMIII-5000")||getAxpertType().equals("VMIII-5200")){
			return true;
		}
		return machineInfo.isChargeCurrentComBox();
	}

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
		list.add(new HistoryData("message.outputapppowerL1", "{workInfo.getAcOutputApparentPower}", true, true));
		list.add(new HistoryData("message.outputapppowerL2", "{workInfo.getAcOutputApparentPowerS}", true, true));
		list.add(new HistoryData("message.outputactpowerL1", "{workInfo.getAcOutputActivePower}", true, true));
		list.add(new HistoryData("message.outputactpowerL2", "{workInfo.getAcOutputActivePowerS}", true, true));
		list.add(new HistoryData("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", true, true));
		list.add(new HistoryData("message.batteryCapacity", "{workInfo.getBatteryCapacity}", true, true));
		try {
			// Reads the type through the current processor's protocol rather than this object's
			// field. If there is no current processor, the resulting exception is caught and the
			// default label is used.
			if (!GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")) {
				list.add(new HistoryData("message.chargeCurrent", "{workInfo.getChargingCurrent}", true, true));
			} else {
				// For the nine listed VM/VP types the same getChargingCurrent value is titled as
				// PV input current instead of charge current.
				list.add(new HistoryData("message.pvInputCurrent", "{workInfo.getChargingCurrent}", true, true));
			}
		} catch (Exception e) {
			list.add(new HistoryData("message.chargeCurrent", "{workInfo.getChargingCurrent}", true, true));
		}
		list.add(new HistoryData("message.batdiscurrent", "{workInfo.getBatDisCurrent}", true, true));
		list.add(new HistoryData("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", true, true));
		list.add(new HistoryData("message.outputFrequency", "{workInfo.getAcOutputFrequency}", true, true));
		list.add(new HistoryData("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", true, true));
		list.add(new HistoryData("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", true,
				true));
		list.add(new HistoryData("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", true, true));
		list.add(new HistoryData("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", true, true));
		columns.setColumns(list);
		return columns;
	}

	// 获取图表需要绘制的数据，如prefix:"acVoltage",columnName:"{workInfo.getGridVoltageR}"
	// ,maxValue:300,unitName:"V"
	@Override
	public HistoryDataChartColumns getHistoryChartColumns() {
		HistoryDataChartColumns columns = new HistoryDataChartColumns();
		List<HistoryChart> list = new ArrayList<HistoryChart>();
		list.add(new HistoryChart("message.acVoltage", "{workInfo.getGridVoltageR}", 300, "V", true));
		list.add(new HistoryChart("message.acFrequency", "{workInfo.getGridFrequency}", 70, "Hz", true));
		list.add(new HistoryChart("message.pvInputVoltage", "{workInfo.getPvInputVoltage1}", 200, "V", true));
		list.add(new HistoryChart("message.pvInputPower", "{workInfo.getPvInputPower1}", 3000, "W", true));
		list.add(new HistoryChart("message.outputapppowerL1", "{workInfo.getAcOutputApparentPower}", 3000, "VA", true));
		list.add(new HistoryChart("message.outputapppowerL2", "{workInfo.getAcOutputApparentPowerS}", 3000, "VA", true));
		list.add(new HistoryChart("message.outputactpowerL1", "{workInfo.getAcOutputActivePower}", 3000, "W", true));
		list.add(new HistoryChart("message.outputactpowerL2", "{workInfo.getAcOutputActivePowerS}", 3000, "W", true));
		list.add(new HistoryChart("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", 100, "V", true));
		list.add(new HistoryChart("message.batteryCapacity", "{workInfo.getBatteryCapacity}", 100, "%", true));
		try {
			if (!GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")) {
				list.add(new HistoryChart("message.chargeCurrent", "{workInfo.getChargingCurrent}", 250, "A", true));
			} else {
				list.add(new HistoryChart("message.pvInputCurrent", "{workInfo.getChargingCurrent}", 250, "A", true));
			}
		} catch (Exception e) {
			list.add(new HistoryChart("message.chargeCurrent", "{workInfo.getChargingCurrent}", 250, "A", true));
		}
		list.add(new HistoryChart("message.batdiscurrent", "{workInfo.getBatDisCurrent}", 150, "A", true));
		list.add(new HistoryChart("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", 300, "V", true));
		list.add(new HistoryChart("message.outputFrequency", "{workInfo.getAcOutputFrequency}", 70, "Hz", true));
		list.add(new HistoryChart("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", 100, "A", true));
		list.add(new HistoryChart("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", 20000,
				"VA", true));
		list.add(
				new HistoryChart("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", 20000, "W", true));
		list.add(new HistoryChart("message.totaloutputpercent", "{workInfo.getAcTtlOutputPercent}", 100, "%", true));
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
		try {
			// Same VM/VP relabelling as the live history columns, with the same fallback to the
			// charge-current title when the lookup throws.
			if (!GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000")
					&& !GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")) {
				list.add(new HistoryData("message.chargeCurrent", "{faultData.getChargingCurrent}", true, true));
			} else {
				list.add(new HistoryData("message.pvInputCurrent", "{faultData.getChargingCurrent}", true, true));
			}
		} catch (Exception e) {
			list.add(new HistoryData("message.chargeCurrent", "{faultData.getChargingCurrent}", true, true));
		}
		list.add(new HistoryData("message.batdiscurrent", "{faultData.getBatDisCurrent}", true, true));
		list.add(new HistoryData("message.outputVoltage", "{faultData.getAcOutputVoltageR}", true, true));
		list.add(new HistoryData("message.outputFrequency", "{faultData.getAcOutputFrequency}", true, true));
		list.add(new HistoryData("message.totalchargingcurrent", "{faultData.getTtlChargingCurrent}", true, true));
		list.add(new HistoryData("message.totaloutputapparentpower", "{faultData.getAcTtlOutputApparentPower}", true,
				true));
		list.add(new HistoryData("message.totaloutputactivepower", "{faultData.getAcTtlOutputActivePower}", true, true));
		list.add(new HistoryData("message.totaloutputpercent", "{faultData.getAcTtlOutputPercent}", true, true));
		columns.setColumns(list);
		return columns;
	}

	@Override
	public String getSerialNo() {
		return this.serialNo;
	}

	@Override
	public AutoMenuList getMenuList() {
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		if (processor != null) {
			machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
		}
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
		// The fault-data query (303) is offered when is1227or5227 holds or the stored QGMN code
		// begins "023" or "024". An empty axpert matches neither prefix.
		if(is1227or5227(machineInfo)||getAxpert().startsWith("023")||getAxpert().startsWith("024")) {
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
		// GlobalVariables.customerConfig is used without a null check, so it must be set before
		// the menu is built.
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
		// A help submenu appears only when at least two languages are enabled. With one or none,
		// items becomes null and the help entry has no children.
		if (items.size() < 2) {
			items = null;
		}
		items5.add(new AutoMenuTwo(new AutoMenuItem("message.onlineHelp", 502, ""), items));

		// The customer name is placed in brackets before the message key, for example
		// "[Name]message.pvConfig".
		menus.add(new AutoMenuOne(
				"[" + GlobalVariables.customerConfig.getCustomerName() + "]" + "message.pvConfig", 1, items1));
		menus.add(new AutoMenuOne("message.pvControl", 2, items2));
		menus.add(new AutoMenuOne("message.pvView", 3, items3));
		menus.add(new AutoMenuOne("message.language", 4, items4));
		menus.add(new AutoMenuOne("message.help", 5, items5));

		menuList.setMenuList(menus);
		return menuList;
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

	@Override
	public int getMpptTrackNumber() {
		return 1;
	}

	@Override
	public String getMachineType() {
		return this.machineType;
	}

	/**
	 * Plain negation of isEmpty(String).
	 */
	public boolean isNotEmpty(String str) {
		if(isEmpty(str)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Plain negation of isEmpty(String, String); the model-check helpers use it to decide whether
	 * a reply is usable.
	 */
	public boolean isNotEmpty(String str, String cmd) {
		if (isEmpty(str, cmd)) {
			return false;
		}
		return true;
	}

	/**
	 * A reply counts as empty when it is null, "" or exactly "(NAK". A longer string that merely
	 * begins with "(NAK" is not empty.
	 */
	public boolean isEmpty(String str) {
		if (str == null || "".equals(str) || str.equals("(NAK")) {
			return true;
		}
		return false;
	}

	public boolean isEmpty(String str, String cmd) {
		// Also empty when the reply contains the command text. For example, "QGMN" with cmd "QGMN"
		// is empty, while "(023" is not.
		if ((str == null) || ("".equals(str)) || (str.equals("(NAK")) || (str.indexOf(cmd) >= 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Static but not synchronized; it still goes through the synchronized is1to3k. True for 1000
	 * to 3000 VA with firmware from "00007.00" to "00008.99" inclusive. For example, "00008.50"
	 * gives true and "00009.00" gives false.
	 */
	public static boolean isALFAM(MachineInfo machineInfo) {
		if (machineInfo == null)
			return false;
		if (!is1to3k(machineInfo.getAcOutputRatingApparentPower())) {
			return false;
		} else if ((machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00007.00") >= 0
				&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00008.99") <= 0)) {
			return true;
		}
		return false;

	}

	@Override
	public String getAxpertType() {
		return this.axpertType;
	}

	@Override
	public String getAxpert() {
		return this.axpert;
	}

	/**
	 * An empty reply or the literal "QMN" returns true without touching axpertType. Otherwise the
	 * reply, minus any leading "(", is stored. The method returns false for types starting "VP" or
	 * "VM" (which includes VMII and VMIII) or ending "LV-LY". For example, "(VMIII-5000" stores
	 * "VMIII-5000" and returns false.
	 */
	public boolean isCommonLogic(String qmn) {
		if (isEmpty(qmn) || qmn.equals("QMN")) {
			return true;
		}
		this.axpertType = qmn;
		if (qmn.startsWith("(")) {
			this.axpertType = qmn.substring(1);
		}
		if (this.axpertType.startsWith("VP"))
			return false;
		if (this.axpertType.startsWith("VM"))
			return false;
		if (this.axpertType.endsWith("LV-LY"))
			return false;
		return true;
	}

	@Override
	public RadioParameter getEqRadioParameter() {
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		list.add(new AutoRadioItem("message.BatteryEqualization[:]", "message.enable", "message.disable",
				"{configData.isEnableEq}", "setPBEQE",false));
		list.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]", "message.Activate", "message.cancel",
				"{configData.getActivateEq}", "setPBEQA",false));
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}

	@Override
	public SpinnerParameter getEqSpinnerParameter() {
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
		list.add(new AutoSpinnerItem("message.EqualizationTime[:]", "{configData.getMinEqTime}",
				"{configData.getMaxEqTime}", "5", "{configData.getEqTime}", "message.minitue", "setPBEQT",false));
		list.add(new AutoSpinnerItem("message.EqualizationPeriod[:]", "{configData.getMinEqPeriod}",
				"{configData.getMaxEqPeriod}", "1", "{configData.getEqPeriod}", "message.days", "setPBEQP",false));
		list.add(new AutoSpinnerItem("message.EqualizationVoltage[:]", "{configData.getMinEqVoltage}",
				"{configData.getMaxEqVoltage}", "0.1", "{configData.getEqVoltage}", "V", "setPBEQV",false));
		list.add(new AutoSpinnerItem("message.EqualizationOverTime[:]", "{configData.getMinEqOverTime}",
				"{configData.getMaxEqOverTime}", "5", "{configData.getEqOverTime}", "message.minitue", "setPBEQOT",false));
		spinnerParameter.setSpinnerParameterList(list);
		return spinnerParameter;
	}

	@Override
	public boolean isLVLY() {
		if (isEmpty(this.axpertType)) {
			return false;
		}
		return this.axpertType.endsWith("LV-LY");
	}

	/**
	 * A usable reply is stripped of "(" and stored in axpert, and only code "000" returns true. An
	 * unusable reply (empty, "(NAK" or echoing "QGMN") returns true without changing axpert.
	 */
	public boolean isStandardModel(String str) {
		
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("000")) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike isStandardModel, an unusable reply returns false. A usable one is stored, and only
	 * "020" returns true.
	 */
	public boolean isEPSM5K(String str) {
		
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("020")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Usable replies are stored; only "022" returns true, and unusable ones return false.
	 */
	public boolean isMKSII5KW(String str) {
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("022")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Usable replies are stored; only "018" returns true, and unusable ones return false.
	 */
	public boolean isPlus_PF1(String str) {
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("018")) {
				return true;
			} 
		}
		return false;
	}

	/**
	 * Codes "014" to "017" return true; unusable replies return false without changing axpert.
	 */
	public boolean isStandardModelPF1(String str) {
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("014") || str.equals("015") || str.equals("016") || str.equals("017")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Codes "023" and "024" return true, the same codes getMenuList checks by prefix.
	 */
	public boolean isAxpertKing(String str) {
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("023") || str.equals("024")) {
				return true;
			}
		}
		return false;
	}

	public boolean isAxpertV(String str) {
		// A reply passes when either command test passes. Since "QMN" is not inside "QGMN", a
		// reply is rejected only when it is null, "" or "(NAK", or contains both texts, and then
		// the method returns true.
		if (isNotEmpty(str, "QGMN") || isNotEmpty(str, "QMN")) {
			// The first character is dropped whatever it is, so replies are taken to begin with
			// "(". For example, "(VMII-3000" becomes "VMII-3000" and returns true.
			str = str.substring(1);
			this.axpert = str;
			if (str.equals("001") || str.equals("002") || str.equals("003") || str.equals("004")) {
				return true;
			} else if (str.equals("VM-1000") || str.equals("VM-1200") || str.equals("VM-2000") || str.equals("VM-2200")
					|| str.equals("VM-3200")) {
				return true;
			} else if (str.equals("VMII-1500") || str.equals("VMII-3000") || str.equals("VMII-5000")) {
				return true;
			} else if (str.equals("VMIII-1500") || str.equals("VMIII-3000") || str.equals("VMIII-5000")
					|| str.equals("VMIII-5200") || str.equals("VMIII-3200")) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Drops the first character unconditionally, like isAxpertV. Only "005" returns true, and an
	 * unusable reply returns true without changing axpert.
	 */
	public boolean isAxpertLY(String str) {
		if (isNotEmpty(str, "QGMN")) {
			str = str.substring(1);
			this.axpert = str;
			if (str.equals("005")) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Codes "006" to "013" and "000" return true. An unusable reply returns true, as in
	 * isStandardModel.
	 */
	public boolean isParal(String str) {
		if (isNotEmpty(str, "QGMN")) {
			str = str.startsWith("(") ? str.substring(1):str;
			this.axpert = str;
			if (str.equals("006") || str.equals("007") || str.equals("008") || str.equals("009") || str.equals("010")
					|| str.equals("011") || str.equals("012") || str.equals("013") || str.equals("000")) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	@Override
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	@Override
	public boolean isVMII() {
		if (getAxpertType().equals("VMII-3000")) {
			return true;
		} else if (getAxpertType().equals("VMII-5000") || getAxpertType().equals("VMII-1500")) {
			return true;
		} else if (getAxpertType().equals("VMIII-1500") || getAxpertType().equals("VMIII-3000")
				|| getAxpertType().equals("VMIII-3200") || getAxpertType().equals("VMIII-5000")
				|| getAxpertType().equals("VMIII-5200")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isVMIII() {
		if(getAxpertType().startsWith("VMIII")) {
			return true;
		}
		return false;
	}
}
