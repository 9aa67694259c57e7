/*
 * Decides whether a connected inverter belongs to the P30 4–5 kW family and, once chosen,
 * describes the screens shown for it. The three match methods each probe one transport (a
 * serial/USB command link, Modbus registers, SNMP OIDs), reject the device on the first failed
 * check, and on success leave serialNo, machineType and outputmode set on the inherited fields.
 * The builder methods that follow read outputmode and the Axpert type to decide which labels,
 * history columns, chart series and menu entries to add. The match step therefore has to run
 * before these builders for their parallel-output rows to reflect the device.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.configure.CustomerConfig;
import cn.com.selberel.solar.data.bean.AutoLabelItem;
import cn.com.selberel.solar.data.bean.AutoMenuItem;
import cn.com.selberel.solar.data.bean.AutoMenuList;
import cn.com.selberel.solar.data.bean.AutoMenuOne;
import cn.com.selberel.solar.data.bean.AutoMenuTwo;
import cn.com.selberel.solar.data.bean.AutoRadioItem;
import cn.com.selberel.solar.data.bean.AutoSpinnerItem;
import cn.com.selberel.solar.data.bean.BaseInfo;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.modbusprocessor.AbstractModbusProcessor;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.procimg.Register;

/**
 * Adds the 4–5 kW selection rules and screen layouts to the base P30 protocol.
 */
public class P304TO5KW extends P30 {
	
	@Override
	public String getProtocolID(){
		return "P304TO5KW";
	}

	@Override
	public boolean matchComUSB(IComUSBHandler _handler) {
		// The loop below sends QPI only while the held reply counts as empty by isEmpty, for at
		// most two tries. An exception from the handler ends matching at once with false.
		String dataStr =  "(NAK";
		int requetCount = 2;
		for (int i=0; i< requetCount; i++)
		{
			if (isEmpty(dataStr))
			{
				try {
					dataStr = _handler.excuteSimpleCommand("QPI");
				} catch (Exception e1) {
					return false;
				}
			}
			else
			{
				break;
			}

		}
		// A reply such as "(PI30" passes: it must start with "(PI" and end with "30". The
		// instanceof test holds for this class and any subclass.
		if (dataStr.startsWith("(PI") && dataStr.endsWith("30") && this instanceof P304TO5KW) {	
			try {
				// Both the standard and the PF1 model variants returned by QGMN are accepted here,
				// unlike the SNMP path, which checks only the standard form.
				String qgmn = _handler.excuteSimpleCommand("QGMN");
				if(!(isStandardModel(qgmn) || isStandardModelPF1(qgmn)))
					return false;
				String qpiri = _handler.excuteSimpleCommand("QPIRI");
				if(isEmpty(qpiri)) return false;
				// QPIRI fields are split on single spaces, so the indices below assume that
				// layout. A reply with fewer than 20 fields throws on ratingInfo[19], which the
				// outer catch turns into false.
				String [] ratingInfo = qpiri.split(" ");
				// machineType is stored before it is checked, so a rejected reply can still leave
				// its value in the field.
				machineType = ratingInfo[19];
				if(!(machineType.equals("00") || machineType.equals("01") || machineType.equals("10")))
					return false;
				// Field 5 is the rated output apparent power, which must fall in the 4–5 kW band
				// that is4to5k accepts.
				double acOutputRatingApparentPower = VolUtil.parseDouble(ratingInfo[5]);
				if(!is4to5k(acOutputRatingApparentPower))
					return false;
				String qmn = _handler.excuteCommand("QMN", true);
				if(!isCommonLogic(qmn))
					return false;
				// serialNo is assigned only when the handler returns a non-empty value, so a
				// device with no serial is rejected.
				String serialNoStr = _handler.getSerialNo();
				if(isEmpty(serialNoStr))
					return false;
				else
					serialNo = serialNoStr;
				// Field 15 values "2" or "3" force outputmode to 1. Otherwise field 21 is used
				// when present, and a parse failure there is swallowed, leaving outputmode at its
				// earlier value.
				if(ratingInfo[15].equals("2") || ratingInfo[15].equals("3")){
					outputmode = 1;
				} else {
					try{
						if(ratingInfo.length > 21){
							outputmode = VolUtil.parseInt(ratingInfo[21]);
						}
					}catch(Exception e){}
				}
				return true;
			} catch (Exception ex) {				
				return false;
			}
		} else{
			return false;
		}
	
		
	}	
	
	@Override
	public  boolean matchModbus(ModbusHandler modbus) throws Exception{
		boolean result = false;
		Register[] regs = modbus.readMultipleRegisters(992,1);
		if(regs != null && regs.length == 1){
			// Register 992 holds the protocol ID as two bytes; prefixing "P" turns bytes reading
			// "30" into "P30", the only accepted value.
			String pid = new String(regs[0].toBytes());
			pid = "P" + pid;
			if(pid.equals("P30"))
				result = true;
		}
		if(!result)
			return false;
		serialNo = modbus.getSerialNo();		
		// An empty serial only clears result rather than returning. The remaining reads still run,
		// but the final return reports false.
		if("".equals(serialNo)) result = false;
		
		Register[] outputRatedVA = modbus.readMultipleRegisters(1017, 2);
		// The rated apparent power spans registers 1017 and 1018, combined into one value by
		// convert2Regiters before the 4–5 kW check.
		int acOutputRatingApparentPower = (int)AbstractModbusProcessor.convert2Regiters(outputRatedVA[0],outputRatedVA[1]);
		if(!is4to5k(acOutputRatingApparentPower))
			return false;
		
		Register[] qryMachineType = modbus.readMultipleRegisters(1178,1);
		// Register 1178 is read as text and trimmed, so it is compared with the same "00", "01"
		// and "10" codes as the QPIRI path.
		machineType = new String(qryMachineType[0].toBytes()).trim();
		if(!(machineType.equals("00") || machineType.equals("01") || machineType.equals("10")))
			return false;
				  
		regs = modbus.readMultipleRegisters(1481,1);
		// The raw value of register 1481 becomes outputmode with no range check. Only the value 1
		// changes what the builders below show.
		outputmode = regs[0].getValue();;		
		return result;
	}
	
	@Override
	public boolean matchSnmp(SNMPHandler snmp)
	{
		// OID types are initialised first, before any get or getInt call on this handler.
		snmp.initOidType();

		String qpi = snmp.get(".1.2.1.2");
		String pid = new String(qpi);
		pid = "P" + pid;
		if(!pid.equals("P30")) return false;
		
		int qgmnInt = snmp.getInt(".1.2.1.13");
		// The model number arrives as an integer and is zero-padded to three digits, e.g. 5
		// becomes "005", to match the string form QGMN returns.
		String qgmn = String.format("%03d",qgmnInt);
		if (!(isStandardModel(qgmn)))
			return false;
		
		String qmn = snmp.get(".1.2.1.15");
		if(!isCommonLogic(qmn)) return false;
				
		serialNo = snmp.getSerialNo();
		if("".equals(serialNo)) return false;
		
		double acOutputRatingApparentPower = VolUtil.parseDouble(snmp.get(".1.2.2.2"));
		if(!is4to5k(acOutputRatingApparentPower))
			return false;
		
		// Over SNMP the machine type comes without leading zeros, so "0" and "1" are accepted here
		// in place of "00" and "01".
		machineType = snmp.get(".1.2.1.7");
		if(!(machineType.equals("0") || machineType.equals("1") || machineType.equals("10")))
			return false;
		
		// outputmode is parsed from its own OID; as in the Modbus path, any value other than 1
		// leaves the parallel totals hidden.
		outputmode = VolUtil.parseInt(snmp.get(".1.2.11.9"));
		
		return true;
	}
	
	@Override
	public BaseInfo getBaseInfo(){

		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		Capability capability = null;
		if(processor != null){
			// Capability is fetched only to decide the grid-power row. With no current processor
			// it stays null and that row is left out.
			capability = (Capability) processor.getBeanBag().getBean("capability");
		}
		
		BaseInfo baseInfo = new BaseInfo();
		List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();
		item.add(new AutoLabelItem("message.acVoltage[:]", "{workInfo.getGridVoltageR}", "V"));
		item.add(new AutoLabelItem("message.acFrequency[:]", "{workInfo.getGridFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.pvInputVoltage[:]", "{workInfo.getPvInputVoltage1}", "V"));
		item.add(new AutoLabelItem("message.pvInputPower[:]", "{workInfo.getPvInputPower1}", "W"));
		item.add(new AutoLabelItem("message.batteryVoltage[:]", "{workInfo.getPBatteryVoltage}", "V"));
		item.add(new AutoLabelItem("message.batteryCapacity[:]", "{workInfo.getBatteryCapacity}", "%"));
		
		// For these nine VM and VP types, the same charging-current value is labelled as PV input
		// current. Every other type labels it as charge current.
		if(getAxpertType().equals("VM-1000")||getAxpertType().equals("VM-1200")||getAxpertType().equals("VM-2000")||getAxpertType().equals("VM-2200")||getAxpertType().equals("VM-3200")||getAxpertType().equals("VM-3000")||getAxpertType().equals("VP-1000")||getAxpertType().equals("VP-2000")||getAxpertType().equals("VP-3000"))
			item.add(new AutoLabelItem("message.pvInputCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
		else
			item.add(new AutoLabelItem("message.chargeCurrent[:]", "{workInfo.getChargingCurrent}", "A"));
		
		item.add(new AutoLabelItem("message.batdiscurrent[:]", "{workInfo.getBatDisCurrent}", "A"));
		// Types whose name starts with VP or VM get no output-voltage row.
		if(!(getAxpertType().startsWith("VP") || getAxpertType().startsWith("VM")))
			item.add(new AutoLabelItem("message.outputVoltage[:]", "{workInfo.getAcOutputVoltageR}", "V"));
		item.add(new AutoLabelItem("message.outputFrequency[:]", "{workInfo.getAcOutputFrequency}", "Hz"));
		item.add(new AutoLabelItem("message.outputapppower[:]", "{workInfo.getAcOutputApparentPower}", "VA"));
		item.add(new AutoLabelItem("message.outputactpower[:]", "{workInfo.getAcOutputActivePower}", "W"));
		item.add(new AutoLabelItem("message.loadpercent[:]", "{workInfo.getOutputLoadPercent}", "%"));
		// outputmode 1, set during matching, adds four parallel-system totals: charging current,
		// apparent power, active power and load percent.
		if (outputmode == 1) {
			item.add(new AutoLabelItem("message.totalchargingcurrent[:]", "{workInfo.getTtlChargingCurrent}", "A"));
			item.add(new AutoLabelItem("message.totaloutputapparentpower[:]", "{workInfo.getAcTtlOutputApparentPower}", "VA"));
			item.add(new AutoLabelItem("message.totaloutputactivepower[:]", "{workInfo.getAcTtlOutputActivePower}", "W"));
			item.add(new AutoLabelItem("message.totaloutputpercent[:]","{workInfo.getAcTtlOutputPercent}", "%"));
		}
		if(processor!=null && capability !=null && capability.isAllowFeedgrid())
			item.add(new AutoLabelItem("message.gridPower[:]", "{workInfo.getGridPower}", "W"));
		
		baseInfo.setBaseInfoList(item);
		return baseInfo;
	}
	
	@Override
	public HistoryDataColumns getHistoryColumns()
	{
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
		
		// The type is read through the current processor's protocol. If that throws, the column
		// falls back to the charge-current label, as in the chart list.
		try{
			if(GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000"))
				list.add(new HistoryData("message.pvInputCurrent", "{workInfo.getChargingCurrent}", true, true));
			else
				list.add(new HistoryData("message.chargeCurrent", "{workInfo.getChargingCurrent}", true, true));
		}catch(Exception ex){
			list.add(new HistoryData("message.chargeCurrent", "{workInfo.getChargingCurrent}", true, true));
		}
		list.add(new HistoryData("message.batdiscurrent", "{workInfo.getBatDisCurrent}", true, true));
		// This check uses this protocol's own type, not the current processor's, so the two
		// lookups can differ if another protocol is current.
		if(!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))
			list.add(new HistoryData("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", true, true));	
		list.add(new HistoryData("message.outputFrequency", "{workInfo.getAcOutputFrequency}", true, true));
		// As in the summary, the four total columns appear only when outputmode is 1.
		if (outputmode == 1) {
			list.add(new HistoryData("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", true, true));
			list.add(new HistoryData("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", true, true));
			list.add(new HistoryData("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", true, true));
			list.add(new HistoryData("message.totaloutputpercent","{workInfo.getAcTtlOutputPercent}", true, true));
		}
		columns.setColumns(list);
		
		return columns;
	}
	
	@Override
	public HistoryDataChartColumns getHistoryChartColumns() {
		HistoryDataChartColumns columns = new HistoryDataChartColumns();
		List<HistoryChart> list = new ArrayList<HistoryChart>();
		list.add(new HistoryChart("message.acVoltage", "{workInfo.getGridVoltageR}", 300.0, "V", true));
		list.add(new HistoryChart("message.acFrequency", "{workInfo.getGridFrequency}", 70.0, "Hz", true));
		list.add(new HistoryChart("message.pvInputVoltage", "{workInfo.getPvInputVoltage1}", 200.0, "V", true));
		list.add(new HistoryChart("message.pvInputPower", "{workInfo.getPvInputPower1}", 3000.0, "W", true));
		list.add(new HistoryChart("message.outputapppower", "{workInfo.getAcOutputApparentPower}", 3000.0, "VA", true));
		list.add(new HistoryChart("message.outputactpower", "{workInfo.getAcOutputActivePower}", 3000.0, "W", true));
		list.add(new HistoryChart("message.batteryVoltage", "{workInfo.getPBatteryVoltage}", 100.0, "V", true));
		list.add(new HistoryChart("message.batteryCapacity", "{workInfo.getBatteryCapacity}", 100.0, "%", true));
		
		try{
			// The type is again read through the current processor's protocol. A failure there,
			// including a missing processor, falls back to the charge-current series.
			if(GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000")||GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000"))
				list.add(new HistoryChart("message.pvInputCurrent", "{workInfo.getChargingCurrent}", 250.0, "A", true));
			else
				list.add(new HistoryChart("message.chargeCurrent", "{workInfo.getChargingCurrent}", 250.0, "A", true));
		}catch(Exception ex){
			list.add(new HistoryChart("message.chargeCurrent", "{workInfo.getChargingCurrent}", 250.0, "A", true));
		}
		list.add(new HistoryChart("message.batdiscurrent", "{workInfo.getBatDisCurrent}", 150.0, "A", true));
		// Output voltage is charted only for types outside the VP and VM prefixes, the same rule
		// as the history columns.
		if(!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM"))
			list.add(new HistoryChart("message.outputVoltage", "{workInfo.getAcOutputVoltageR}", 300.0, "V", true));
		list.add(new HistoryChart("message.outputFrequency", "{workInfo.getAcOutputFrequency}", 70.0, "Hz", true));
		// The parallel totals are charted with much larger fixed values for apparent and active
		// power than for single-unit output, e.g. 20000.0 against 3000.0.
		if (outputmode == 1) {
			list.add(new HistoryChart("message.totalchargingcurrent", "{workInfo.getTtlChargingCurrent}", 100.0, "A", true));
			list.add(new HistoryChart("message.totaloutputapparentpower", "{workInfo.getAcTtlOutputApparentPower}", 20000.0, "VA", true));
			list.add(new HistoryChart("message.totaloutputactivepower", "{workInfo.getAcTtlOutputActivePower}", 20000.0, "W", true));
			list.add(new HistoryChart("message.totaloutputpercent","{workInfo.getAcTtlOutputPercent}", 100.0, "%", true));
		}
		
		
		
		columns.setColumns(list);
		
		
		
		return columns;
	}
	
	@Override
	public RadioParameter getEqRadioParameter(){
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		if(processor != null){
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}
		// Without a processor, or when the machine reports no EQ support, the list is never set
		// and an empty parameter object is returned.
		if(machineInfo != null && machineInfo.isSupportEQ()){
			list.add(new AutoRadioItem("message.BatteryEqualization[:]", "message.enable", "message.disable",  "{configData.isEnableEq}", "setPBEQE", false));
			list.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]", "message.Activate", "message.cancel", "{configData.getActivateEq}", "setPBEQA", false));
			radioParameter.setRadioParameterList(list);
		}
		return radioParameter;
	}
	
	@Override
	public SpinnerParameter getEqSpinnerParameter(){
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		if(processor != null){
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
		}
		// The same EQ-support gate as the radio switches applies, so both screens appear or vanish
		// together.
		if(machineInfo != null && machineInfo.isSupportEQ()){
			list.add(new AutoSpinnerItem("message.EqualizationTime[:]","{configData.getMinEqTime}", "{configData.getMaxEqTime}", "5", "{configData.getEqTime}", "message.minitue", "setPBEQT", false));
			list.add(new AutoSpinnerItem("message.EqualizationPeriod[:]","{configData.getMinEqPeriod}", "{configData.getMaxEqPeriod}", "1", "{configData.getEqPeriod}", "message.days", "setPBEQP", false));
			list.add(new AutoSpinnerItem("message.EqualizationVoltage[:]","{configData.getMinEqVoltage}", "{configData.getMaxEqVoltage}", "0.1", "{configData.getEqVoltage}", "V", "setPBEQV", false));
			list.add(new AutoSpinnerItem("message.EqualizationOverTime[:]","{configData.getMinEqOverTime}", "{configData.getMaxEqOverTime}", "5", "{configData.getEqOverTime}", "message.minitue", "setPBEQOT", false));
			spinnerParameter.setSpinnerParameterList(list);
		}
		return spinnerParameter;
	}
	
	@Override
	public AutoMenuList getMenuList(){

		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		if(processor != null){
			// machineInfo may stay null here and is passed as is to is1227or5227.
			machineInfo = (MachineInfo) processor.getBeanBag().getBean("machineinfo");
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
		// The fault-data query, ID 303, appears only when is1227or5227 accepts the machine info.
		// The other two query entries are always present.
		if(is1227or5227(machineInfo)){
			items3.add(new AutoMenuTwo(new AutoMenuItem("message.queryFaultData", 303, ""), null));
		}

		
		List<AutoMenuTwo> items4 = new ArrayList<AutoMenuTwo>();
		// Language entries use the "radio" type; their IDs are not contiguous, e.g. 405 follows
		// 403.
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
		// Each help language flag in the customer configuration adds one entry with its own ID,
		// 5021 to 5023.
		CustomerConfig custormerConfig = GlobalVariables.customerConfig;
		if(custormerConfig.isEnglish()){
			items.add(new AutoMenuItem("English", 5021, ""));
		}
		if(custormerConfig.isTurkish()){
			items.add(new AutoMenuItem("Turkish", 5022, ""));
		}
		
		if(custormerConfig.isRussian()){
			items.add(new AutoMenuItem("Russian", 5023, ""));
		}
		
		// a submenu is shown only when more than one help language is available
		if(items.size() < 2){
			items = null;
		}
		// With fewer than two help languages, the online-help entry carries a null submenu instead
		// of a one-item list.
		items5.add(new AutoMenuTwo(new AutoMenuItem("message.onlineHelp", 502, ""), items ));
		
		// The first menu's label is prefixed with the customer name in square brackets ahead of
		// the message key.
		menus.add(new AutoMenuOne("[" + GlobalVariables.customerConfig.getCustomerName() + "]" + "message.pvConfig", 1, items1));
		menus.add(new AutoMenuOne("message.pvControl", 2, items2));
		menus.add(new AutoMenuOne("message.pvView", 3, items3));
		menus.add(new AutoMenuOne("message.language", 4, items4));
		menus.add(new AutoMenuOne("message.help", 5, items5));

		menuList.setMenuList(menus);
		return menuList;

	}	


}
