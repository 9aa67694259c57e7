/*
 * Recognises an inverter on a COM/USB link through a chain of queries, then describes the settings
 * the UI offers for it. matchComUSB must succeed first. It stores the machine type, model string,
 * serial number and output mode in inherited fields. The later getters then use getAxpertType and
 * outputmode to decide which radio, combo-box and restore entries to build. SNMP and Modbus
 * matching always return false, so this protocol is only chosen over a COM/USB handler. Each
 * getter builds a fresh list on every call.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.AutoComboBoxItem;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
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
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

public class P30LY extends P301TO3KW{

	@Override
	public String getProtocolID() {
		return "P30LY";
	}

	@Override
	public boolean matchComUSB(IComUSBHandler handler) {
		String dataStr ="(NAK";
		// QPI is sent at most twice, and only while isEmpty judges the current reply empty; any
		// exception from the handler rejects the device at once instead of retrying.
		for (int i=0;i<2&&isEmpty(dataStr);i++) {
			try {
				dataStr=handler.excuteSimpleCommand("QPI");
			} catch (Exception e) {
				return false;
			}
		}

		// The reply must both begin with "(PI" and end with "30", so "(PI30" passes and "(PI17"
		// does not; any other reply falls through to the final return false.
		if(dataStr.startsWith("(PI")&&dataStr.endsWith("30")){
			try {
				String qgmn = handler.excuteSimpleCommand("QGMN");
				// The QGMN reply must satisfy isAxpertLY before any rating data is read.
				if(!isAxpertLY(qgmn)) return false;
				String qpiri = handler.excuteSimpleCommand("QPIRI");
				if(isEmpty(qpiri)) return false;
				// QPIRI fields are split on single spaces, and index 19 holds the machine type, of
				// which only "00", "01" and "10" are accepted. A reply with fewer than 20 fields
				// throws, and the outer catch turns that into a rejection.
				String[] ratingInfo =  qpiri.split(" ");
				machineType =ratingInfo[19];
				if(!machineType.equals("00")&&!machineType.equals("01")&&!machineType.equals("10"))return false;
				// The QMN model string loses one leading "(" and must end in "LV-LY", so
				// "(X-LV-LY" becomes "X-LV-LY" and passes. It is stored before the suffix check,
				// so a rejected device still leaves axpertType changed.
				String qmn = handler.excuteCommand("QMN",true);
				if(isEmpty(qmn)) return false;
				axpertType = qmn;
				if(axpertType.startsWith("(")) axpertType = axpertType.substring(1);
				if(!axpertType.endsWith("LV-LY")) return false;
				// A non-empty serial number is the last requirement; everything after this only
				// sets outputmode.
				String serialNoStr = handler.getSerialNo();
				if(isEmpty(serialNoStr)) return false;
				serialNo=serialNoStr;
				// Rating field 15 equal to "2" or "3" forces outputmode to 1. Otherwise field 21
				// is parsed when the reply has more than 21 fields, and a short reply or a failed
				// parse leaves outputmode at its previous value. The match succeeds either way.
				if(!ratingInfo[15].equals("2")&&!ratingInfo[15].equals("3")) {
					if(ratingInfo.length>21) {
						try {
							outputmode =VolUtil.parseInt(ratingInfo[21]);
						} catch (Exception e) {

						}
					}
				}else{
					outputmode = 1;

				}
				return true;
			}catch(Exception ex){

			}
		}
		return false;
	}

	@Override
	public boolean matchSnmp(SNMPHandler handler) {
		return false;
	}

	@Override
	public boolean matchModbus(ModbusHandler handler) throws Exception {
		return false;
	}

	@Override
	public RadioParameter getRadioParameter() {
		RadioParameter radioParameter=new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		// Each item pairs a message key and enable/disable labels with a brace expression for the
		// current capability flag and a setting key; items appear in the order they are added.
		list.add(new AutoRadioItem("message.pepdA[:]","message.enable","message.disable","{cappbility.isCapableA}","CapableA", false));
		// Every type starting with "VM" also starts with "V", so power saving is offered only when
		// the model string does not begin with "V".
		if(!getAxpertType().startsWith("V") && !getAxpertType().startsWith("VM")){
			list.add(new AutoRadioItem("message.powerSavingMode[:]","message.enable","message.disable","{cappbility.isCapableJ}","CapableJ", false));
		}
		list.add(new AutoRadioItem("message.backlight[:]","message.enable","message.disable","{cappbility.isCapableX}","CapableX", false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]","message.enable","message.disable","{cappbility.isCapableU}","CapableU", false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]","message.enable","message.disable","{cappbility.isCapableV}","CapableV", false));
		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]","message.enable","message.disable","{cappbility.isCapableY}","CapableY", false));
		list.add(new AutoRadioItem("message.overloadBypass[:]","message.enable","message.disable","{cappbility.isCapableB}","CapableB", false));
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:] ","message.enable","message.disable","{cappbility.isCapableK}","CapableK", false));
		list.add(new AutoRadioItem("message.FaultCodeRecord[:]","message.enable","message.disable","{cappbility.isCapableZ}","CapableZ", false));
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}


	@Override
	public ComboBoxParameter getComboBoxParameter() {
		// With no current processor, machineInfo stays null and config is a fresh ConfigData, so
		// the list is still built but without the max charging current entry.
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		ConfigData config = new ConfigData();
		if(processor!=null){
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
			config = (ConfigData) processor.getBeanBag().getBean("configdata");
		}
		ComboBoxParameter comboBoxParameter =new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		list.add(new AutoComboBoxItem("message.outputSourcePriority[:]",new String[]{"Utility","Solar","SBU"},"{configData.getOutputSource}", "","OutputSource",false));

		// VMIII types get three charger-source choices without "Utility"; every other type gets
		// four.
		if(getAxpertType().startsWith("VMIII")) {
			list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Solar first","Utility and Solar","Solar only"},"{configData.getChargerSource}", "","ChargerSource",false));
		}else{
			list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Utility","Solar first","Utility and Solar","Solar only"},"{configData.getChargerSource}", "","ChargerSource",false));

		}

		// Types not starting with "VP" or "VM" get 110/120; types starting with "VMII" (VMIII
		// included) get 220/230/240; any other VP or VM type gets no output voltage entry. For
		// example, "VMIII..." fails the first test and passes the second.
		if(!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")){
			list.add(new AutoComboBoxItem("message.outputVoltage[:]",new String[]{"110","120"},"{configData.getOutputVoltage}", "V","OutputVoltage",false));

		}else if(getAxpertType().startsWith("VMII")){
			list.add(new AutoComboBoxItem("message.outputVoltage[:]",new String[]{"220","230","240"},"{configData.getOutputVoltage}", "V","OutputVoltage",false));
		}

		list.add(new AutoComboBoxItem("message.outputFrequency[:]",new String[]{"50","60"},"{configData.getOutputFrequency}", "Hz","OutputFrequency",false));
		list.add(new AutoComboBoxItem("message.acInputRange[:]",new String[]{"Appliance","UPS"},"{configData.getAcInputRange}", "","ACInputRange",false));
		// The charging-current choices come from config, using the machine info and the outputmode
		// found during matching, so this entry needs a loaded MachineInfo.
		if(machineInfo!=null)
			list.add(new AutoComboBoxItem("message.maxChargingCurrent[:]",config.getMaxChargeCurrentCombox(machineInfo,outputmode),"{configData.getMaxChargeCurrentInt}", "A","PMaxChargeCurrent",false));
		list.add(new AutoComboBoxItem("message.maxAcChargingCurrent[:]",config.getAcChargingCurrentComBox(),"{configData.getMaxacchargingcurrentInt}", "A","PMaxACChargeCurrent",false));
		// Back-to-discharge capacity runs from 10 to 100 percent in steps of 10.
		list.add(new AutoComboBoxItem("message.backToDischargeBatCap[:]",new String[]{"10","20","30","40","50","60","70","80","90","100"},"{configData.getBatReDischargeCapacity}", "%","BatReDischargeCapacity",false));
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}

	@Override
	public SpinnerParameter getSpinnerParameter() {
		// The spinner list is left empty, so no spinner settings are offered for this protocol.
		SpinnerParameter spinnerParameter=new SpinnerParameter();
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
		spinnerParameter.setSpinnerParameterList(list);
		return spinnerParameter;
	}

	@Override
	public RestoreInfo getResotreInfo() {
		// Restore rows show the default values through brace expressions. The output voltage and
		// power saving rows are left out for types starting with "VP" or "VM", which is a
		// different test from the one the radio list uses for power saving.
		RestoreInfo restoreInfo=new RestoreInfo();
		List<AutoLabelItem> infos =new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.outputSourcePriority[:]","{defaultData.getOutputSourcePriority}",""));
		infos.add(new AutoLabelItem("message.chargerSourcePriority[:]","{defaultData.getChargerSourcePriority}",""));
		if(!getAxpertType().startsWith("VP")&&!getAxpertType().startsWith("VM")){
			infos.add(new AutoLabelItem("message.outputVoltage[:]","{defaultData.getAcOutputVoltage}","V"));
		}
		infos.add(new AutoLabelItem("message.acOutputFre[:]","{defaultData.getAcOutputFrequency}","Hz"));
		infos.add(new AutoLabelItem("message.acInputVoltageRange[:]","{defaultData.getAcInputVoltage}",""));
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]","{defaultData.getMaxChargingCurrent}","A"));
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]","{defaultData.getMaxACChargingCurrent}","A"));
		infos.add(new AutoLabelItem("message.backToDischargeBatCap[:]","{defaultData.getBatReDischargeCapacity}","%"));
		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]","{defaultData.getCapableA}",""));
		if(!getAxpertType().startsWith("VP")&&!getAxpertType().startsWith("VM")){
		infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]","{defaultData.getCapableJ}",""));
		}

		infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]","{defaultData.getCapableU}",""));
		infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]","{defaultData.getCapableV}",""));
		infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]","{defaultData.getCapableX}",""));
		infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]","{defaultData.getCapableY}",""));
		infos.add(new AutoLabelItem("message.enableDisableOverloadBypass[:]","{defaultData.getCapableB}",""));
		infos.add(new AutoLabelItem("message.FaultCodeRecord[:]","{defaultData.getCapableZ}",""));
		restoreInfo.setInfos(infos);
		return restoreInfo;
	}

}
