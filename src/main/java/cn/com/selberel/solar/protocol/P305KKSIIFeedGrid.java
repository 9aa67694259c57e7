/*
 * Describes one inverter protocol variant on top of P30Paral. matchComUSB probes a device through
 * a USB handler with a fixed series of commands and, on success, stores the serial number, model
 * suffix, machine type and output mode in inherited fields. The three builder methods then
 * describe the settings and info screens as lists of items whose brace-wrapped strings are
 * expressions naming getters on configData, cappbility or machineInfo. getRadioParameter and
 * getComboBoxParameter read outputmode, so their output depends on matchComUSB having run first;
 * getComboBoxParameter also pulls ConfigData and MachineInfo from the current processor's bean
 * bag.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ProductInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

public class P305KKSIIFeedGrid extends P30Paral {

	@Override
	public String getProtocolID() {
		// Callers matching on this ID must use this exact string, which differs from the class
		// name.
		return "P305KKSIIGrid";
	}
	
	@Override
	public boolean matchComUSB(IComUSBHandler _handler) {
		// The loop runs only while isEmpty judges the current reply empty, and each pass counts
		// one try, so QPI is sent at most three times; any exception from the handler ends the
		// probe with false.
		String dataStr = "(NAK";
		int i = 0;
		while (i < 3 && isEmpty(dataStr)) {
			try {
				dataStr = _handler.excuteSimpleCommand("QPI");
				i++;
			} catch (Exception e) {
				return false;
			}
		}
		// The QPI reply must begin with "(PI" and end with "30"; for example "(PI30" passes and
		// "(PI17" does not.
		if (dataStr.startsWith("(PI") && dataStr.endsWith("30")) {
			try {
				String qgmn = _handler.excuteSimpleCommand("QGMN");
				// The general model reply must satisfy at least one of the two inherited checks,
				// otherwise matching fails before any field is written.
				if (!isMKSII(qgmn)  && !isMKSII_Energy(qgmn)) {
					return false;
				}  
				
				String qmn = _handler.excuteSimpleCommand("QMN");
				if (isNotEmpty(qmn)) {
					try {
						// substring(1) drops the reply's leading character, so "(ABC" gives "ABC";
						// a failure here is only printed and does not stop matching.
						axpertType = qmn.substring(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				
				String serialNoStr = _handler.getSerialNo();
				// Matching fails on an empty serial number, though axpertType may already have
				// been assigned above.
				if (isEmpty(serialNoStr)) {
					return false;
				}
				serialNo = serialNoStr;
				
					String qpiri = _handler.excuteSimpleCommand("QPIRI");
					if (isEmpty(qpiri)) {
						return false;
					}
					// Fields are split on single spaces. A reply with fewer than 22 fields throws
					// on the index lookups, and the outer catch turns that into false after
					// serialNo has already been stored.
					String[] ratingInfo = qpiri.split(" ");
					//专机 ID
					machineType = ratingInfo[19];
					outputmode = VolUtil.parseInt(ratingInfo[21]);
				 
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	
	
	@Override
	public RadioParameter getRadioParameter() {
		// Each item pairs a message key with enable and disable labels, a binding expression and a
		// key string; every item here passes false as its last argument.
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		list.add(new AutoRadioItem("message.pepdA[:]", "message.enable", "message.disable", "{cappbility.isCapableA}", "CapableA", false)); 
		list.add(new AutoRadioItem(
				"message.backlight[:]", "message.enable", "message.disable", "{cappbility.isCapableX}", "CapableX",
				false));
		list.add(new AutoRadioItem(
				"message.overLoadAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableU}", "CapableU",
				false));
		list.add(new AutoRadioItem(
				"message.overTemperatureAutoRestart[:]", "message.enable", "message.disable", "{cappbility.isCapableV}", "CapableV",
				false));
		list.add(new AutoRadioItem(
				"message.beepsWhileInterrupt[:]", "message.enable", "message.disable", "{cappbility.isCapableY}", "CapableY",
				false));
		list.add(new AutoRadioItem(
				"message.overloadBypass[:]", "message.enable", "message.disable", "{cappbility.isCapableB}", "CapableB",
				false));
		list.add(new AutoRadioItem(
				"message.lcdComeBackToDefaultAfter1min[:] ", "message.enable", "message.disable", "{cappbility.isCapableK}", "CapableK",
				false)); 
		list.add(new AutoRadioItem(
				"message.FaultCodeRecord[:]", "message.enable", "message.disable", "{cappbility.isCapableZ}", "CapableZ",
				false));
		// The feed-grid switch is offered only when axpert equals "025".
		if(axpert.equals("025")){
			list.add(  new AutoRadioItem (
					"message.AllowPVFeedGrid[:]",  "message.enable", "message.disable","{cappbility.isCapableD}", "CapableD",
					false ));
		}
		// outputmode is parsed from QPIRI field 21 in matchComUSB, so the PV-connection switch
		// appears only for mode 1 after a successful match.
		if (outputmode ==1) {
			list.add(new AutoRadioItem(
					"message.mustConnectedToPV[:]", "message.enable", "message.disable", "{configData.isAllpvok}","setPPVOKC",
					false));
		}
		
		// Solar power balance is added for every model, after any conditional items, and binds to
		// configData rather than cappbility.
		list.add(  new AutoRadioItem (
				"message.solarPowerBalance[:]",  "message.enable", "message.disable","{configData.isSolarbalance}", "setPSPB",
				false ));
		 
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}

	@Override
	public ComboBoxParameter getComboBoxParameter() {
		// Both beans come from the current processor's bean bag. When there is no current
		// processor, a fresh ConfigData stands in and machineInfo stays null.
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		ConfigData configData = new ConfigData();
		MachineInfo machineInfo = null;
		if (processor != null) {
			configData = (ConfigData) processor.getBeanBag().getBean("configdata");
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}

		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();

		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		// Option arrays hold the display strings; the brace expression reads the current selection
		// from configData.
		list.add(  new AutoComboBoxItem(
				"message.chargerSourcePriority[:]", new String[] { "CSO", "SNU", "OSO" }, "{configData.getChargerSource}", "",
				"PChargerSource", false));
		list.add(new AutoComboBoxItem(
				"message.outputSourcePriority[:]", new String[] { "USB", "SUB", "SBU" }, "{configData.getOutputSource}", "",
				"OutputSource", false));

		list.add(new AutoComboBoxItem(
				"message.acInputRange[:]", new String[] { "Appliance", "UPS" }, "{configData.getAcInputRange}", "",
				"ACInputRange", false));

		list.add(new AutoComboBoxItem(
				"message.batteryType[:]", new String[] { "AGM", "Flooded", "User" }, "{configData.getBatteryType}", "",
				"BatteryType", false));
		list.add(new AutoComboBoxItem(
				"message.outputMode[:]", new String[] { "Single", "Parallel", "Phase R of 3 phase output",
						"Phase S of 3 phase output", "Phase T of 3 phase output" },
				"{configData.getOutputMode}", "", "OutputMode", false));
		
		// Model "039" gets the 110/120/127 V choices; every other value of axpert gets 220/230/240
		// V.
		if(!axpert.equals("039")){
		list.add(new AutoComboBoxItem(
				"message.outputVoltage[:]", new String[] { "220", "230", "240" }, "{configData.getOutputVoltage}", "V",
				"setPOPV", false));
		}else{
			list.add(new AutoComboBoxItem(
					"message.outputVoltage[:]", new String[] { "110", "120", "127" }, "{configData.getOutputVoltage}", "V",
					"setPOPV", false));
		}
		list.add(  new AutoComboBoxItem (
				"message.outputFrequency[:]",  new String[] { "50", "60" }, "{configData.getOutputFrequency}", "Hz",
				"OutputFrequency", false ));
		
		// Options are computed by configData from machineInfo and outputmode, and machineInfo is
		// passed as it stands, including null when there is no current processor.
		list.add(  new AutoComboBoxItem (
				"message.maxChargingCurrent[:]",  configData.getMaxChargeCurrentCombox(machineInfo,outputmode),
				"{configData.getMaxChargeCurrentInt}",
				"A","NPMaxChargeCurrent",false ));
		list.add(  new AutoComboBoxItem (
				"message.maxAcChargingCurrent[:]",  configData.getAcChargingCurrentComBox(),
				"{configData.getMaxacchargingcurrentInt}", "A","PMaxACChargeCurrent",false ));
		
		// Discharge limits appear only for "031": above 40 V the list stops at 120 A, above 20 V
		// up to 40 V it reaches 150 A, and at 20 V or below no item is added.
		if(axpert.equals("031")){
			if (configData.getBatteryVoltage()>40) {
				list.add(  new AutoComboBoxItem (
						"message.maxDischargeCurrent[:]", new String[]{"0","30","40","50","60","70","80","90","100","110","120"},
						"{configData.getMaxDischargeCurrent}", "A","MaxDischargeCurrent",false ));
			}else if (configData.getBatteryVoltage()>20) {
				list.add(  new AutoComboBoxItem (
						"message.maxDischargeCurrent[:]", new String[]{"0","30","40","50","60","70","80","90","100","110","120","130","140","150"},
						"{configData.getMaxDischargeCurrent}", "A","MaxDischargeCurrent",false ));
			}
		}
		
		// Battery voltage selects the 48 V or 24 V pair of lists; for example 48 takes this
		// branch, 24 takes the next, and 12 adds neither the back-to-grid nor the
		// back-to-discharge item.
		if (configData.getBatteryVoltage()>40) {
			// Back-to-grid for the high band runs 44.0 to 57.0 V in 1 V steps, 14 entries.
			list.add(new AutoComboBoxItem(
				"message.backToGridVol[:]",
				new String[] { "44.0", "45.0", "46.0",
						"47.0", "48.0", "49.0",
						"50.0", "51.0", "52.0",
						"53.0", "54.0", "55.0","56.0",
						"57.0", },
				"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
			
			// Back-to-discharge for the high band runs 48.0 to 64.0 V in 1 V steps, 17 entries,
			// starting above the back-to-grid minimum.
			list.add(new AutoComboBoxItem(
					"message.backToDischargeVol[:]",
					new String[] { "48.0", "49.0", "50.0",
							"51.0", "52.0", "53.0", "54.0",
							"55.0", "56.0", "57.0", "58.0",
							"59.0", "60.0", "61.0", "62.0",
							"63.0", "64.0"},
					"{configData.getReDischargeVoltage}", "V",
					"ReDisChargeVoltage", false));
		}else if (configData.getBatteryVoltage()>20) {
			// Back-to-grid for the low band runs 22.0 to 28.5 V in 0.5 V steps, 14 entries.
			list.add(new AutoComboBoxItem(
					"message.backToGridVol[:]",
					new String[] { "22.0", "22.5", "23.0",
							"23.5", "24.0", "24.5",
							"25.0", "25.5", "26.0",
							"26.5", "27.0", "27.5","28.0",
							"28.5", },
					"{configData.getRechargeVoltage}", "V", "ReChargeVoltage", false));
				
				// This list moves in 0.5 V steps.
				list.add(new AutoComboBoxItem(
						"message.backToDischargeVol[:]",
						new String[] { "24.0", "24.5", "25.0",
								"25.5", "26.0", "26.5", "27.0",
								"27.5", "28.0", "28.5", "29.0", "29.5",
								"30.0", "30.5", "31.0", "31.5",
								"32.0", "32.5","33.0" },
						"{configData.getReDischargeVoltage}", "V",
						"ReDisChargeVoltage", false));
		}
		
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}
	
	@Override
	public ProductInfo getProductInfo() {
		// Unlike the combo builder, this method fetches no beans itself; it returns only labels
		// with machineInfo expressions and empty unit suffixes.
		ProductInfo productInfo = new ProductInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();

		infos.add(new AutoLabelItem("message.machinetype[:]", "{machineInfo.getMachineType}", ""));
		infos.add(new AutoLabelItem("message.topology[:]", "{machineInfo.getTopology}", ""));

		infos.add(new AutoLabelItem("message.maincpuversion[:]", "{machineInfo.getMainFirmwareVersion}", ""));

		infos.add(new AutoLabelItem("message.remotepanelcpuversion[:]", "{machineInfo.getRemotePanelCPUVersion}", ""));
		infos.add(new AutoLabelItem("message.blecpuversion[:]", "{machineInfo.getBLECPUVersion}", ""));
		infos.add(new AutoLabelItem("message.solarFeedToGridStatus[:]", "{machineInfo.getSolarFeedToGridStatus}", ""));
		infos.add(new AutoLabelItem("message.countryCustomizedRegulation[:]", "{machineInfo.getCountryCustomizedRegulation}", ""));

		productInfo.setInfos(infos);
		return productInfo;
	}
}
