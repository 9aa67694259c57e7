/*
 * Detects a two-PV-input inverter variant of the P30 protocol and describes, as data, the screens
 * that the rest of the program builds for it. Detection runs over either a serial/USB handler or
 * an SNMP handler. On success it stores the machine type, the serial number and the output mode in
 * fields inherited from P30. The other methods each return a fresh list of label, column, chart,
 * radio, combo-box, spinner or menu descriptors, each pairing a message key with a brace-wrapped
 * getter reference. Which rows appear depends on outputmode, on the type string from
 * getAxpertType, and on the current processor's machineinfo and configdata beans, so the lists
 * reflect whatever the last successful match stored.
 */
package cn.com.selberel.solar.protocol;

import cn.com.selberel.solar.communicate.IComUSBHandler;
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
import cn.com.selberel.solar.data.bean.ComboBoxParameter;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.HistoryChart;
import cn.com.selberel.solar.data.bean.HistoryData;
import cn.com.selberel.solar.data.bean.HistoryDataChartColumns;
import cn.com.selberel.solar.data.bean.HistoryDataColumns;
import cn.com.selberel.solar.data.bean.HistoryFaultDataColumns;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ProductInfo;
import cn.com.selberel.solar.data.bean.RadioParameter;
import cn.com.selberel.solar.data.bean.RatingInfo;
import cn.com.selberel.solar.data.bean.RestoreInfo;
import cn.com.selberel.solar.data.bean.SpinnerParameter;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides detection and every screen descriptor of P30. machineType, serialNo and outputmode are
 * inherited fields: the match methods write them and the builders below read them.
 */
public class P30PlusDuo extends P30{

	/**
	 * Dispatches on the handler's runtime type. A handler that is neither an IComUSBHandler nor an
	 * SNMPHandler is rejected with false rather than with an exception.
	 */
	@Override
    public boolean matchProtocol(Object handler){
		if(handler instanceof IComUSBHandler){
			return matchComUSB((IComUSBHandler)handler);
		}
		else if(handler instanceof SNMPHandler){
			return matchSnmp((SNMPHandler)handler);
		}else{
			return false;
		}
	}
	/**
	 * Accepts a device only if every gate passes, in this order: the QPI reply, the class check,
	 * the QGMN model, QPIRI machine type "11", and a non-empty serial number. Only the QPI calls
	 * sit inside a try, so an exception from a later command propagates out of this method.
	 */
	@Override
	public boolean matchComUSB(IComUSBHandler _handler) {
		// Starts from "(NAK". The loop sends QPI at most twice, and only while the inherited
		// isEmpty(data) holds. An exception on either attempt ends detection with false.
		String data = "(NAK";
		for (int i = 0; i < 2 && isEmpty(data); i++) {
			try {
				data = _handler.excuteSimpleCommand("QPI");
			} catch (Exception e) {
				return false;
			}
		}
		// The protocol reply must look like "(PI30". Both the "(PI" prefix and the "30" suffix are
		// required, so "(PI31" and "PI30" are both rejected.
		if (!data.startsWith("(PI") || !data.endsWith("30")) {
			return false;
		}
		// A runtime class check. It passes for this class and for any subclass of it.
		if (! (this instanceof P30PlusDuo)) {
			return false;
		}
		// The model string from QGMN must satisfy one of the two inherited model checks. No retry
		// is made for this command.
		String gmn  = _handler.excuteSimpleCommand("QGMN");
		if (!isStandardModel(gmn) && !isPlus_PF1(gmn)) {
			return false;
		}
		String qpiri = _handler.excuteSimpleCommand("QPIRI");
		if (isEmpty(qpiri)) {
			return false;
		}
		// QPIRI fields are split on single spaces, so the reply must carry at least 22 fields.
		// Index 19 is the machine type, which must equal "11". Index 21 becomes outputmode.
		String[] item = qpiri.split(" ");
		// machineType is written before it is checked, so a device rejected here or at a later
		// gate still leaves the field changed. serialNo and outputmode are written only after all
		// gates pass.
		machineType = item[19];
		if(!machineType.equals("11")){
			return false;
		}
		String sn = _handler.getSerialNo();
		if(isEmpty(sn)){
			return false;
		}
		serialNo = sn;
		
		// The builders treat outputmode 0 as adding AC-charging rows and 1 as adding total rows.
		// Any other parsed value adds neither.
		outputmode = VolUtil.parseInt(item[21]);
		return true;
	}
	/**
	 * SNMP detection applies the protocol, machine-type and serial gates. It has no model check
	 * and no retry.
	 */
	@Override
	public boolean matchSnmp(SNMPHandler snmp) {

		snmp.initOidType();
		// The value at this OID must be exactly "30", with no "(PI" framing as on the serial path.
		String data = snmp.get(".1.2.1.2");
		if (!data.equals("30")) {
			return false;
		}
		// As on the serial path, machineType is stored before it is compared against "11".
		machineType = snmp.get(".1.2.1.7");
		if (!machineType.equals("11")) {
			return false;
		}
		serialNo = snmp.getSerialNo();
		// Only the empty string is rejected here, whereas the serial path tests the serial number
		// with isEmpty.
		if ("".equals(serialNo)) {
			return false;
		}
		// outputmode comes from its own OID and goes through the same VolUtil.parseInt call as
		// QPIRI field 21.
		outputmode = VolUtil.parseInt(snmp.get(".1.2.11.9"));
		return true;
	}
	/**
	 * Identifier returned for this protocol. getHistoryFaultColumns compares the result of this
	 * method against another protocol's ID.
	 */
	@Override
	public String getProtocolID() {
		return "P30PLUSDUO";
	}
	/**
	 * Two trackers, matching the PV 1 and PV 2 rows in the live, history and chart lists.
	 */
	@Override
	public int getMpptTrackNumber(){
		return 2;
	}
	/**
	 * Builds the live status rows in display order. Worked counts: outputmode 0 gives 16 rows,
	 * with AC charging power inserted after AC voltage. outputmode 1 gives 19 rows, with four
	 * total rows appended at the end. Any other value gives 15 rows.
	 */
	@Override
	public BaseInfo getBaseInfo() {
		BaseInfo baseInfo = new BaseInfo();
		List<AutoLabelItem> item = new ArrayList<AutoLabelItem>();	
		// Each row pairs a label key ending in "[:]" with a brace-wrapped getter reference and a
		// unit. Rows are shown in the order they are added.
		item.add(new AutoLabelItem("message.pvInputVoltage1[:]","{workInfo.getPvInputVoltage1}","V"));
		item.add(new AutoLabelItem("message.pvInputPower1[:]","{workInfo.getPvInputPower1}","W"));
		item.add(new AutoLabelItem("message.pvInputVoltage2[:]","{workInfo.getPvInputVoltage2}","V"));
		item.add(new AutoLabelItem("message.pvInputPower2[:]","{workInfo.getPvInputPower2}","W"));
		item.add(new AutoLabelItem("message.acVoltage[:]","{workInfo.getGridVoltageR}","V"));
		if(outputmode==0){
			item.add(new AutoLabelItem("message.ACChargingPower[:]","{workInfo.getGridPowerR}","W"));
		}
		item.add(new AutoLabelItem("message.acFrequency[:]","{workInfo.getGridFrequency}","Hz"));
		item.add(new AutoLabelItem("message.batteryVoltage[:]","{workInfo.getPBatteryVoltage}","V"));
		item.add(new AutoLabelItem("message.batteryCapacity[:]","{workInfo.getBatteryCapacity}","%"));
		// The nine listed VM and VP models show the same charging-current getter under a PV input
		// current label. Every other type, including other VM or VP strings, gets the charge
		// current label.
		if (getAxpertType().equals("VM-1000") || getAxpertType().equals("VM-1200") || getAxpertType().equals("VM-2000") || getAxpertType().equals("VM-2200") || getAxpertType().equals("VM-3200") || getAxpertType().equals("VM-3000")|| getAxpertType().equals("VP-1000") || getAxpertType().equals("VP-2000")|| getAxpertType().equals("VP-3000")) {
			item.add(new AutoLabelItem("message.pvInputCurrent[:]","{workInfo.getChargingCurrent}","A"));
		} else {
			item.add(new AutoLabelItem("message.chargeCurrent[:]","{workInfo.getChargingCurrent}","A"));
		}
		item.add(new AutoLabelItem("message.batdiscurrent[:]","{workInfo.getBatDisCurrent}","A"));
		item.add(new AutoLabelItem("message.outputVoltage[:]","{workInfo.getAcOutputVoltageR}","V"));
		item.add(new AutoLabelItem("message.outputFrequency[:]","{workInfo.getAcOutputFrequency}","Hz"));
		item.add(new AutoLabelItem("message.outputapppower[:]","{workInfo.getAcOutputApparentPower}","VA"));
		item.add(new AutoLabelItem("message.outputactpower[:]","{workInfo.getAcOutputActivePower}","W"));
		item.add(new AutoLabelItem("message.loadpercent[:]","{workInfo.getOutputLoadPercent}","%"));
		if(outputmode==1){
			item.add(new AutoLabelItem("message.totalchargingcurrent[:]","{workInfo.getTtlChargingCurrent}","A"));
			item.add(new AutoLabelItem("message.totaloutputapparentpower[:]","{workInfo.getAcTtlOutputApparentPower}","VA"));
			item.add(new AutoLabelItem("message.totaloutputactivepower[:]","{workInfo.getAcTtlOutputActivePower}","W"));
			item.add(new AutoLabelItem("message.totaloutputpercent[:]","{workInfo.getAcTtlOutputPercent}","%"));
		}
		baseInfo.setBaseInfoList(item);
		return baseInfo;
	}
	/**
	 * History table columns: work mode and time first, then the measured values. The first two
	 * columns pass false as the second flag; every other column passes true.
	 */
	@Override
	public HistoryDataColumns getHistoryColumns() {
		HistoryDataColumns columns = new HistoryDataColumns();
		List<HistoryData> list = new ArrayList<HistoryData>();			
		list.add( new HistoryData("message.workMode","{workInfo.getWorkMode}",true , false));
		list.add( new HistoryData("message.time","{workInfo.getCurrentTime}",true , false));
		list.add( new HistoryData("message.pvInputVoltage1","{workInfo.getPvInputVoltage1}",true ,true));
		list.add( new HistoryData("message.pvInputCurrent1","{workInfo.getPvInputCurrent1}",true ,true));
		list.add( new HistoryData("message.pvInputPower1","{workInfo.getPvInputPower1}",true ,true));
		list.add( new HistoryData("message.pvInputVoltage2","{workInfo.getPvInputVoltage2}",true ,true));
		list.add( new HistoryData("message.pvInputCurrent2","{workInfo.getPvInputCurrent2}",true ,true));
		list.add( new HistoryData("message.pvInputPower2","{workInfo.getPvInputPower2}",true ,true));
		list.add( new HistoryData("message.acVoltage","{workInfo.getGridVoltageR}",true ,true));
		list.add( new HistoryData("message.acFrequency","{workInfo.getGridFrequency}",true ,true));
		// Same outputmode split as the live view: AC charging current and power appear only for 0,
		// and the four total columns only for 1.
		if(outputmode==0){
			list.add( new HistoryData("message.ACChargingCurrent","{workInfo.getGridCurrentR}",true, true));
			list.add( new HistoryData("message.ACChargingPower","{workInfo.getGridPowerR}",true, true));
		}
		list.add( new HistoryData("message.outputapppower","{workInfo.getAcOutputApparentPower}",true, true));
		list.add( new HistoryData("message.outputactpower","{workInfo.getAcOutputActivePower}",true, true));
		list.add( new HistoryData("message.batteryVoltage","{workInfo.getPBatteryVoltage}",true ,true));
		list.add( new HistoryData("message.batteryCapacity","{workInfo.getBatteryCapacity}",true,true));
		// This label choice reads the type from the current processor's protocol. The output
		// voltage test further down reads this instance's own getAxpertType instead.
		if (GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")) {
			list.add( new HistoryData("message.pvInputCurrent","{workInfo.getChargingCurrent}",true ,true));
		} else {
			list.add( new HistoryData("message.chargeCurrent","{workInfo.getChargingCurrent}",true ,true));
		}
		list.add( new HistoryData("message.batdiscurrent","{workInfo.getBatDisCurrent}",true ,true));
		// Any type starting with "VP" or "VM" loses the output voltage column, which is a wider
		// set than the nine models tested above.
		if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
			list.add( new HistoryData("message.outputVoltage","{workInfo.getAcOutputVoltageR}",true, true));
		} 
		list.add( new HistoryData("message.outputFrequency","{workInfo.getAcOutputFrequency}",true ,true));
		if(outputmode==1){
			list.add( new HistoryData("message.totalchargingcurrent","{workInfo.getTtlChargingCurrent}",true ,true));
			list.add( new HistoryData("message.totaloutputapparentpower","{workInfo.getAcTtlOutputApparentPower}",true ,true));
			list.add( new HistoryData("message.totaloutputactivepower","{workInfo.getAcTtlOutputActivePower}",true ,true));
			list.add( new HistoryData("message.totaloutputpercent","{workInfo.getAcTtlOutputPercent}",true ,true));
		}
		columns.setColumns(list);
		return columns;
	}
	/**
	 * Chart series follow getHistoryColumns row for row, minus the work mode and time columns, so
	 * a column added to one list belongs in the other at the same place. Each series also carries
	 * a fixed integer and a unit. The two total power series use 20000, against 3000 for the
	 * single-unit power series.
	 */
	@Override
	public HistoryDataChartColumns getHistoryChartColumns() {
		HistoryDataChartColumns columns = new HistoryDataChartColumns();
		List<HistoryChart> list = new ArrayList<HistoryChart>();			

		list.add( new HistoryChart("message.pvInputVoltage1","{workInfo.getPvInputVoltage1}",200,"V",true));
		list.add( new HistoryChart("message.pvInputCurrent1","{workInfo.getPvInputCurrent1}",200,"A",true));
		list.add( new HistoryChart("message.pvInputPower1","{workInfo.getPvInputPower1}",3000,"W",true));
		list.add( new HistoryChart("message.pvInputVoltage2","{workInfo.getPvInputVoltage2}",200,"V",true));
		list.add( new HistoryChart("message.pvInputCurrent2","{workInfo.getPvInputCurrent2}",200,"A",true));
		list.add( new HistoryChart("message.pvInputPower2","{workInfo.getPvInputPower2}",3000,"W",true));
		list.add( new HistoryChart("message.acVoltage","{workInfo.getGridVoltageR}",300,"V",true));
		list.add( new HistoryChart("message.acFrequency","{workInfo.getGridFrequency}",70,"Hz",true));
		// The AC charging series appear only for outputmode 0, as in the history columns.
		if(outputmode==0){
			list.add( new HistoryChart("message.ACChargingCurrent","{workInfo.getGridCurrentR}",100,"A",true));
			list.add( new HistoryChart("message.ACChargingPower","{workInfo.getGridPowerR}",2000,"W",true));
		}
		list.add( new HistoryChart("message.outputapppower","{workInfo.getAcOutputApparentPower}",3000,"VA",true));
		list.add( new HistoryChart("message.outputactpower","{workInfo.getAcOutputActivePower}",3000,"W",true));
		list.add( new HistoryChart("message.batteryVoltage","{workInfo.getPBatteryVoltage}",100,"V",true));
		list.add( new HistoryChart("message.batteryCapacity","{workInfo.getBatteryCapacity}",100,"%",true));
		if (GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")) {
			list.add( new HistoryChart("message.pvInputCurrent","{workInfo.getChargingCurrent}",250,"A",true));
		} else {
			list.add( new HistoryChart("message.chargeCurrent","{workInfo.getChargingCurrent}",250,"A",true));
		}
		list.add( new HistoryChart("message.batdiscurrent","{workInfo.getBatDisCurrent}",150,"A",true));
		if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
			list.add( new HistoryChart("message.outputVoltage","{workInfo.getAcOutputVoltageR}",300,"V",true));
		} 
		list.add( new HistoryChart("message.outputFrequency","{workInfo.getAcOutputFrequency}",70,"Hz",true));
		if(outputmode==1){
			list.add( new HistoryChart("message.totalchargingcurrent","{workInfo.getTtlChargingCurrent}",100,"A",true));
			list.add( new HistoryChart("message.totaloutputapparentpower","{workInfo.getAcTtlOutputApparentPower}",20000,"VA",true));
			list.add( new HistoryChart("message.totaloutputactivepower","{workInfo.getAcTtlOutputActivePower}",20000,"W",true));
			list.add( new HistoryChart("message.totaloutputpercent","{workInfo.getAcTtlOutputPercent}",100,"%",true));
		}
		columns.setColumns(list);
		return columns;
	}
	
	/**
	 * Enable/disable settings. Each item gives a label, the two choice keys, the getter supplying
	 * the current state and an identifier string such as CapableA. The last argument is false for
	 * every item.
	 */
	@Override
	public RadioParameter getRadioParameter(){
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		if(processor!=null)	machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		
		// Most rows read a capability getter and use a matching Capable identifier. The solar
		// power balance row is the exception.
		list.add(new AutoRadioItem("message.pepdA[:]","message.enable","message.disable","{cappbility.isCapableA}","CapableA",false));
		list.add(new AutoRadioItem("message.overTemperatureAutoRestart[:]","message.enable","message.disable","{cappbility.isCapableV}","CapableV",false));
		list.add(new AutoRadioItem("message.overloadBypass[:]","message.enable","message.disable","{cappbility.isCapableB}","CapableB",false));
		list.add(new AutoRadioItem("message.overLoadAutoRestart[:]","message.enable","message.disable","{cappbility.isCapableU}","CapableU",false));
		// Power saving is offered only for types that do not start with "V".
		if (!getAxpertType().startsWith("V") && !getAxpertType().startsWith("VM")) {
			list.add(new AutoRadioItem("message.powerSavingMode[:]","message.enable","message.disable","{cappbility.isCapableJ}","CapableJ",false));
			
		}
		list.add(new AutoRadioItem("message.lcdComeBackToDefaultAfter1min[:]","message.enable","message.disable","{cappbility.isCapableK}","CapableK",false));
		list.add(new AutoRadioItem("message.beepsWhileInterrupt[:]","message.enable","message.disable","{cappbility.isCapableY}","CapableY",false));
		list.add(new AutoRadioItem("message.backlight[:]","message.enable","message.disable","{cappbility.isCapableX}","CapableX",false));
		// Solar power balance requires all of the following: is1200or5200 holds, the type does not
		// start with "V", the rated apparent power lies outside 1000–3000 inclusive, and the type
		// is neither "" nor " ". For example, 5000 VA passes the range test and 3000 VA fails it.
		// This row reads configData.isSolarbalance and uses setPSPB.
		if (is1200or5200(machineInfo) && !getAxpertType().startsWith("V") && !getAxpertType().startsWith("VM")) {  
			if (!(1000 <= machineInfo.getAcOutputRatingApparentPower() && machineInfo.getAcOutputRatingApparentPower() <= 3000) && !getAxpertType().equals("") && !getAxpertType().equals(" ")) {
				list.add(new AutoRadioItem("message.solarPowerBalance[:]","message.enable","message.disable","{configData.isSolarbalance}","setPSPB",false));
			}
		}
		// The fault code record switch is always offered and always comes last.
		list.add(new AutoRadioItem("message.FaultCodeRecord[:]","message.enable","message.disable","{cappbility.isCapableZ}","CapableZ",false));
		
		radioParameter.setRadioParameterList(list);
		return radioParameter;
	}
	/**
	 * Drop-down settings. Reads machineinfo and configdata from the current processor's bean bag.
	 * Without a processor both stay null, which skips every row that needs the config bean.
	 */
	@Override
	public ComboBoxParameter getComboBoxParameter(){
		
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		ConfigData config = null;
		if(processor != null){
			machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
			config = (ConfigData)processor.getBeanBag().getBean("configdata");
		}
		ComboBoxParameter comboBoxParameter = new ComboBoxParameter();
		List<AutoComboBoxItem> list = new ArrayList<AutoComboBoxItem>();
		
		// Charger-source choices for VMIII types never include "Utility". Trace: with is1200or5200
		// false, outputmode 0, a non-VMIII type and is1K3KV15_33or1_18above true, the row has four
		// choices. With is1200or5200 false and outputmode 1, no charger-source row is added at
		// all.
		if(is1200or5200(machineInfo)){
			if(getAxpertType().startsWith("VMIII")){
				list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Solar first","Utility and Solar","Solar only"},"{configData.getChargerSource}","","ChargerSource",false));
			} else {
				// Only this non-VMIII branch uses the PChargerSource identifier; every other
				// charger-source row uses ChargerSource.
				list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Utility","Solar first","Utility and Solar","Solar only"},"{configData.getChargerSource}","","PChargerSource",false));
			}
			
		}else if(outputmode==0){ 
			if(getAxpertType().startsWith("VMIII")){
				list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Solar first","Utility and Solar","Solar only"},"{configData.getChargerSource}","","ChargerSource",false));
			} else if(is1K3KV15_33or1_18above(machineInfo)){
				list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Utility","Solar first","Utility and Solar","Solar only"},"{configData.getChargerSource}","","ChargerSource",false));
			}else{
				list.add(new AutoComboBoxItem("message.chargerSourcePriority[:]",new String[]{"Utility","Solar first","Utility and Solar"},"{configData.getChargerSource}","","ChargerSource",false));
			}
		}
		
		// The first matching test wins. is5KwV1_12orBelow gives Utility/Solar. Otherwise
		// outputmode 0 gives Utility/Solar/SBU. Otherwise is1200or5200 gives Utility/SBU. Anything
		// else gets Utility only. Example: outputmode 1 with is1200or5200 true yields the
		// two-choice Utility/SBU list.
		if(is5KwV1_12orBelow(machineInfo)){
			list.add( new AutoComboBoxItem("message.outputSourcePriority[:]",new String[]{"Utility","Solar"}, "{configData.getOutputSource}","","OutputSource",false));
		}else if(outputmode==0){
			list.add( new AutoComboBoxItem("message.outputSourcePriority[:]",new String[]{"Utility","Solar","SBU"}, "{configData.getOutputSource}","","OutputSource",false));
		}else if(is1200or5200(machineInfo)){
			list.add( new AutoComboBoxItem("message.outputSourcePriority[:]",new String[]{"Utility", "SBU"}, "{configData.getOutputSource}","","OutputSource",false));
		}else{
			list.add( new AutoComboBoxItem("message.outputSourcePriority[:]",new String[]{"Utility"}, "{configData.getOutputSource}","","OutputSource",false));
		}
		// The AC input range row is added unconditionally.
		list.add( new AutoComboBoxItem("message.acInputRange[:]",new String[]{"Appliance" ,"UPS"}, "{configData.getAcInputRange}","","ACInputRange",false));
		// "User" battery type is offered when is4k5kwV11_00orabove holds or, failing that, when
		// is1K3KV15_50or2_20above holds. The output mode selector (single, parallel or one of
		// three phases) exists only in the second branch, and not for types starting with "V".
		if(!is4k5kwV11_00orabove(machineInfo)) {
			if (is1K3KV15_50or2_20above(machineInfo)) {
				list.add( new AutoComboBoxItem("message.batteryType[:]",new String[]{"AGM" ,"Flooded", "User"}, "{configData.getBatteryType}","","BatteryType",false));
			}else {
				list.add( new AutoComboBoxItem("message.batteryType[:]",new String[]{"AGM" ,"Flooded"}, "{configData.getBatteryType}","","BatteryType",false));
			}
			} else {
			list.add( new AutoComboBoxItem("message.batteryType[:]",new String[]{"AGM" ,"Flooded", "User"}, "{configData.getBatteryType}","","BatteryType",false));
			if (!getAxpertType().startsWith("V")) {
				list.add(new AutoComboBoxItem("message.outputMode[:]", new String[]{"Single","Parallel","Phase R of 3 phase output","Phase S of 3 phase output","Phase T of 3 phase output"}, "{configData.getOutputMode}","","OutputMode",false));
			}
		}
		// The output frequency is always offered as 50 or 60 with the unit Hz.
		list.add(new AutoComboBoxItem("message.outputFrequency[:]",new String[]{"50","60"}, "{configData.getOutputFrequency}","Hz","OutputFrequency",false));
		// The output voltage needs the machineinfo bean, because its rating is read directly.
		if(machineInfo != null && is1to3k(machineInfo.getAcOutputRatingApparentPower())){
			if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
				list.add( new AutoComboBoxItem("message.outputVoltage[:]",new String[]{"220", "230", "240"}, "{configData.getOutputVoltage}","V","OutputVoltage",false));
			} else {
				// For VP and VM types, a 1–3 kVA unit gets the voltage choice only when the
				// current processor's protocol type starts with "VMII", a prefix that "VMIII" also
				// matches.
				if (GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().startsWith("VMII")) {
					list.add(new AutoComboBoxItem("message.outputVoltage[:]",new String[]{"220", "230", "240"}, "{configData.getOutputVoltage}","V","OutputVoltage",false));
				}
			}
		}else if(machineInfo != null && is4to5k(machineInfo.getAcOutputRatingApparentPower())){
			// 4–5 kVA units use the setPOPV identifier instead of OutputVoltage, and VP/VM types
			// get no voltage row. Ratings outside both ranges get no voltage row either.
			if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
				list.add( new AutoComboBoxItem("message.outputVoltage[:]",new String[]{"220", "230", "240"}, "{configData.getOutputVoltage}","V","setPOPV",false));
			} 
		}
		// The processor and both beans must all be present for the voltage and current tables
		// below; if any is missing, the whole block is skipped.
		if (processor != null && machineInfo != null && config != null) {
			if(!is5KwV1_12orBelow(machineInfo)){
				if(is1210or5210(machineInfo)){
					// The table is picked by the configured battery voltage: above 40 gives
					// 44.0–51.0, above 20 gives 22.0–25.5, and anything else gives 11.0–12.8.
					// Boundary: exactly 40 selects the middle list and exactly 20 the lowest.
					// Example: 48 picks the first list.
					if(config.getBatteryVoltage()>40){
						list.add( new AutoComboBoxItem("message.backToGridVol[:]", new String[]{"44.0","45.0","46.0","47.0","48.0","49.0","50.0","51.0"}, "{configData.getRechargeVoltage}","V","ReChargeVoltage",false));
					}else if(config.getBatteryVoltage()>20){
						list.add( new AutoComboBoxItem("message.backToGridVol[:]", new String[]{"22.0","22.5","23.0","23.5","24.0","24.5","25.0","25.5"}, "{configData.getRechargeVoltage}","V","ReChargeVoltage",false));
					}else{
						list.add( new AutoComboBoxItem("message.backToGridVol[:]", new String[]{"11.0","11.3","11.5","11.8","12.0","12.3","12.5","12.8"}, "{configData.getRechargeVoltage}","V","ReChargeVoltage",false));
					}
				}else{
					// The option tables match the branch above. Only the label changes, to the
					// SBU-priority wording, when is1210or5210 is false.
					if(config.getBatteryVoltage()>40){
						list.add( new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]",new String[]{"44.0","45.0","46.0","47.0","48.0","49.0","50.0","51.0"}, "{configData.getRechargeVoltage}","V","ReChargeVoltage",false));
					}else if(config.getBatteryVoltage()>20){
						list.add( new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]",new String[]{"22.0","22.5","23.0","23.5","24.0","24.5","25.0","25.5"}, "{configData.getRechargeVoltage}","V","ReChargeVoltage",false));
					}else{
						list.add( new AutoComboBoxItem("message.backToGridVolForSBUPriority[:]",new String[]{"11.0","11.3","11.5","11.8","12.0","12.3","12.5","12.8"}, "{configData.getRechargeVoltage}","V","ReChargeVoltage",false));
					}
				}
			}
			// The options come from config, using both machine info and outputmode. Only the
			// identifier differs: NPMaxChargeCurrent for is1227or5227, PMaxChargeCurrent
			// otherwise.
			if(is1227or5227(machineInfo)){
				list.add( new AutoComboBoxItem("message.maxChargingCurrent[:]",config.getMaxChargeCurrentCombox(machineInfo,outputmode),"{configData.getMaxChargeCurrentInt}","A","NPMaxChargeCurrent",false));
			}else{
				list.add( new AutoComboBoxItem("message.maxChargingCurrent[:]",config.getMaxChargeCurrentCombox(machineInfo,outputmode),"{configData.getMaxChargeCurrentInt}","A","PMaxChargeCurrent",false));
			}
			// The AC charging current choices come from config alone, with no dependence on
			// machine info or outputmode.
			list.add( new AutoComboBoxItem("message.maxAcChargingCurrent[:]",config.getAcChargingCurrentComBox(),"{configData.getMaxacchargingcurrentInt}","A","PMaxACChargeCurrent",false));
			// Re-discharge voltage is offered only for is1210or5210, with the same battery-voltage
			// thresholds as the re-charge tables. Each list has eleven voltages followed by "FULL"
			// as its last option.
			if(is1210or5210(machineInfo)){
				if(config.getBatteryVoltage()>40){
					list.add( new AutoComboBoxItem("message.backToDischargeVol[:]",new String[]{"48.0","49.0","50.0","51.0","52.0","53.0","54.0","55.0","56.0","57.0","58.0","FULL"}, "{configData.getReDischargeVoltage}","V","ReDisChargeVoltage",false));
				}else if(config.getBatteryVoltage()>20){
					list.add( new AutoComboBoxItem("message.backToDischargeVol[:]",new String[]{"24.0","24.5","25.0","25.5","26.0","26.5","27.0","27.5","28.0","28.5","29.0","FULL"}, "{configData.getReDischargeVoltage}","V","ReDisChargeVoltage",false));
				}else{
					list.add( new AutoComboBoxItem("message.backToDischargeVol[:]",new String[]{"12.0","12.3","12.5","12.8","13.0","13.3","13.5","13.8","14.0","14.3","14.5","FULL"}, "{configData.getReDischargeVoltage}","V","ReDisChargeVoltage",false));
				}
			}
		}
		// 1–3 kVA machines add solar charging current, charging stage and CV-mode time. Config
		// must be non-null here as well (with it, so is machineInfo, from the same bean bag). CV
		// time options are in minutes, with "Auto" last.
		if(config != null && is1to3k(machineInfo.getAcOutputRatingApparentPower())){
			list.add( new AutoComboBoxItem("message.MaxSolarChargingCurrent[:]",config.getMaxSolarChargingCurrentCombox(),"{configData.getMaxSolarChargingCurrent}","A","MSCHGC",false));
			list.add( new AutoComboBoxItem("message.ChargingStage[:]",new String[]{"Auto","2-stage","3-stage"}, "{configData.getChargingStage}","","PCST",false));
			list.add( new AutoComboBoxItem("message.ChargingTimeInCVMode[:]",
			new String[]{"000","010","020","040","060","090","120","150","180","210","240","Auto"},
			"{configData.getChargingTimeInCvMode}","message.minitue","PCVT",false));
		}
		
		
		comboBoxParameter.setComboBoxParameterList(list);
		return comboBoxParameter;
	}
	/**
	 * Read-only factory defaults. The rows are fixed except that output voltage and power saving
	 * are dropped for VP/VM types, and 1–3 kVA units get four charge rows inserted after the
	 * back-to-discharge voltage. Those four include max charging voltage, which the combo-box list
	 * does not offer.
	 */
	@Override
	public RestoreInfo getResotreInfo() {
		RestoreInfo restoreInfo = new RestoreInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();	
		infos.add(new AutoLabelItem("message.chargerSourcePriority[:]","{defaultData.getChargerSourcePriority}","") );
		infos.add(new AutoLabelItem("message.outputSourcePriority[:]","{defaultData.getOutputSourcePriority}","") );
		infos.add(new AutoLabelItem("message.acInputVoltageRange[:]","{defaultData.getAcInputVoltage}","") );
		infos.add(new AutoLabelItem("message.batteryType[:]","{defaultData.getBatteryType}","") );
		infos.add(new AutoLabelItem("message.acOutputFre[:]","{defaultData.getAcOutputFrequency}","Hz") );
		if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
			infos.add(new AutoLabelItem("message.outputVoltage[:]","{defaultData.getAcOutputVoltage}","V") );
		} 
		infos.add(new AutoLabelItem("message.backToGridVol[:]","{defaultData.getReChangingVoltage}","V") );
		infos.add(new AutoLabelItem("message.maxChargingCurrent[:]","{defaultData.getMaxChargingCurrent}","A") );
		infos.add(new AutoLabelItem("message.maxAcChargingCurrent[:]","{defaultData.getMaxACChargingCurrent}","A") );
		infos.add(new AutoLabelItem("message.backToDischargeVol[:]","{defaultData.getReDischargeVoltage}","V") );
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		// A missing processor or machineinfo bean omits the 1–3 kVA rows instead of failing.
		if(processor!=null){
			MachineInfo machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
			if(machineInfo!=null){
				if(is1to3k(machineInfo.getAcOutputRatingApparentPower())){
					infos.add(new AutoLabelItem("message.MaxSolarChargingCurrent[:]","{defaultData.getMaxSolarChargingCurrent}","A") );
					infos.add(new AutoLabelItem("message.ChargingStage[:]","{defaultData.getChargingStage}","") );
					infos.add(new AutoLabelItem("message.ChargingTimeInCVMode[:]","{defaultData.getChargingTimeInCvMode}","message.minitue") );
					infos.add(new AutoLabelItem("message.maxChargingVoltage[:]","{defaultData.getMaxChargingVoltage}","V") );
				}
			}
		}
		// Floating and cut-off voltages are always listed, after any 1–3 kVA rows.
		infos.add(new AutoLabelItem("message.maxFloatingVoltage[:]","{defaultData.getFloatChargingVoltage}","V")); 
		infos.add(new AutoLabelItem("message.batteryCutoffVoltage[:]","{defaultData.getBatteryCutoffVoltage}","V"));
		infos.add(new AutoLabelItem("message.enableDisablebuzzer[:]","{defaultData.getCapableA}","") );
		if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
			infos.add(new AutoLabelItem("message.enableDisablePowerSaving[:]","{defaultData.getCapableJ}","") );
		} 
        // The remaining switch defaults each read the matching Capable getter, ending with the
        // fault code record as in the radio list.
        infos.add(new AutoLabelItem("message.enableDisableOverloadRestart[:]","{defaultData.getCapableU}","") );
        infos.add(new AutoLabelItem("message.enableDisableOverTempRestart[:]","{defaultData.getCapableV}","") );
        infos.add(new AutoLabelItem("message.enableDisableOverloadBypass[:]","{defaultData.getCapableB}","") );
        infos.add(new AutoLabelItem("message.enableDisableLcdBacklightOn[:]","{defaultData.getCapableX}","") );
        infos.add(new AutoLabelItem("message.enableDisableAlarmOn[:]","{defaultData.getCapableY}","") );
        infos.add(new AutoLabelItem("message.enableDisableLcdComeBack[:]","{defaultData.getCapableK}","") );
        infos.add(new AutoLabelItem("message.FaultCodeRecord[:]","{defaultData.getCapableZ}","") );

		restoreInfo.setInfos(infos);
		return restoreInfo;
	}
	/**
	 * Rated values. For a 4–5 kVA unit the max solar charging current row comes first. The other
	 * nine rows are always present and follow in a fixed order.
	 */
	@Override
	public RatingInfo getRatingInfo() {
		RatingInfo ratingInfo = new RatingInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();	
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;
		if(processor != null){
			machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
			if(is4to5k(machineInfo.getAcOutputRatingApparentPower())){
				infos.add(new AutoLabelItem("message.MaxSolarChargingCurrent[:]","{machineInfo.getMaxSolarChargingCurrent}","A"));
			}
		}
		infos.add(new AutoLabelItem("message.nominalacvol[:]","{machineInfo.getGridRatingVoltage}","V"));
		infos.add(new AutoLabelItem("message.nominalaccur[:]","{machineInfo.getGridRatingCurrent}","A"));
		infos.add(new AutoLabelItem("message.batteryRatingVoltage[:]","{machineInfo.getBatteryRatingVoltage}","V"));
		infos.add(new AutoLabelItem("message.nominaloutputvol[:]","{machineInfo.getAcOutputRatingVoltage}","V")); 
		infos.add(new AutoLabelItem("message.nominaloutputfre[:]","{machineInfo.getAcOutputRatingFrequency}","Hz"));
		infos.add(new AutoLabelItem("message.nominaloutputcur[:]","{machineInfo.getAcOutputRatingCurrent}","A")); 
		infos.add(new AutoLabelItem("message.nominaloutputapparentpower[:]","{machineInfo.getAcOutputRatingApparentPower}","VA"));
		infos.add(new AutoLabelItem("message.nominaloutputactivepowwer[:]","{machineInfo.getAcOutputRatingActivePower}","W")); 
		// The tracker count row reads the machineinfo bean's getter, not this class's
		// getMpptTrackNumber.
		infos.add(new AutoLabelItem("message.MPPTTracker[:]","{machineInfo.getMpptTrackNumber}","")); 
		
		ratingInfo.setInfos(infos);
		return ratingInfo;
	}
	
	/**
	 * Five fixed identity rows, including firmware versions for two SCC CPUs.
	 */
	@Override
	 public ProductInfo getProductInfo() {
		ProductInfo productInfo = new ProductInfo();
		List<AutoLabelItem> infos = new ArrayList<AutoLabelItem>();
		infos.add(new AutoLabelItem("message.machinetype[:]","{machineInfo.getMachineType}","") );
		infos.add(new AutoLabelItem("message.topology[:]","{machineInfo.getTopology}","") );
		infos.add(new AutoLabelItem("message.maincpuversion[:]","{machineInfo.getMainFirmwareVersion}","") );
		infos.add(new AutoLabelItem("message.scc1cpuversion[:]","{machineInfo.getScc1CpuFirmwareVersion}","") );
		infos.add(new AutoLabelItem("message.scc2cpuversion[:]","{machineInfo.getScc2CpuFirmwareVersion}","") );
		
		productInfo.setInfos(infos);
		return productInfo;
	}
	/**
	 * Fault record columns read from faultData. Grid voltage and frequency pass false as the
	 * second flag, while the matching history columns pass true.
	 */
	@Override
    public HistoryFaultDataColumns getHistoryFaultColumns(){
    	HistoryFaultDataColumns columns = new HistoryFaultDataColumns();
        List<HistoryData> list = new ArrayList<HistoryData>();
        
        list.add( new HistoryData("message.trandate","{faultData.getTrandate}",true,true));
		list.add( new HistoryData("message.faultString","{faultData.getFaultString}",true,true));
		list.add( new HistoryData("message.workMode","{faultData.getWorkMode}",true,true));
		
		list.add( new HistoryData("message.acVoltage","{faultData.getGridVoltageR}",true,false));
		list.add( new HistoryData("message.acFrequency","{faultData.getGridFrequency}",true ,false));
		list.add( new HistoryData("message.pvInputVoltage1","{faultData.getPvInputVoltage1}",true,true));
		
		list.add( new HistoryData("message.pvInputVoltage2","{faultData.getPvInputVoltage2}",true,true));
		// The third PV voltage column is added only when getProtocolID returns "P30PLUSTRI". This
		// class returns "P30PLUSDUO", so the check takes effect only in a subclass that overrides
		// the ID.
		if (getProtocolID().equals("P30PLUSTRI")) {
	    	list.add(new HistoryData("message.pvInputVoltage3", "{faultData.getPvInputVoltage3}", true, true));
	    }
		list.add( new HistoryData("message.outputapppower","{faultData.getAcOutputApparentPower}",true,true));
		list.add( new HistoryData("message.outputactpower","{faultData.getAcOutputActivePower}",true,true));
		list.add( new HistoryData("message.batteryVoltage","{faultData.getPBatteryVoltage}",true,true));

        list.add( new HistoryData("message.batteryCapacity","{faultData.getBatteryCapacity}",true,true));
        // Same nine-model label switch as the history columns, with the type also read from the
        // current processor's protocol.
        if (GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-1200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-2200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3200") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VM-3000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-1000") || GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-2000") 
				|| GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().equals("VP-3000")) {
			list.add( new HistoryData("message.pvInputCurrent","{faultData.getChargingCurrent}",true ,true));
		} else {
			list.add( new HistoryData("message.chargeCurrent","{faultData.getChargingCurrent}",true ,true));
		}
        list.add( new HistoryData("message.batdiscurrent","{faultData.getBatDisCurrent}",true,true));
        // Dropped for any VP or VM type, matching the history and chart lists.
        if (!getAxpertType().startsWith("VP") && !getAxpertType().startsWith("VM")) {
        	list.add( new HistoryData("message.outputVoltage","{faultData.getAcOutputVoltageR}",true,true));
        }
        list.add( new HistoryData("message.outputFrequency","{faultData.getAcOutputFrequency}",true,true));
        // Total columns appear only for outputmode 1. Unlike the history list, there is no
        // AC-charging pair for outputmode 0.
        if(outputmode==1){
        	list.add( new HistoryData("message.totalchargingcurrent","{faultData.getTtlChargingCurrent}",true,true));
        	list.add( new HistoryData("message.totaloutputapparentpower","{faultData.getAcTtlOutputApparentPower}",true,true));
        	list.add( new HistoryData("message.totaloutputactivepower","{faultData.getAcTtlOutputActivePower}",true,true));
        	list.add( new HistoryData("message.totaloutputpercent","{faultData.getAcTtlOutputPercent}",true,true));
        }
        columns.setColumns(list);
        return columns;
    }

	/**
	 * Equalization switches: an enable/disable pair via setPBEQE and an activate/cancel pair via
	 * setPBEQA. The second pair reads its state from getActivateEq rather than from an is-getter.
	 */
	@Override
	public RadioParameter getEqRadioParameter() {
		RadioParameter radioParameter = new RadioParameter();
		List<AutoRadioItem> list = new ArrayList<AutoRadioItem>();
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		
		MachineInfo machineInfo = null;		
		if(processor!=null)	machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
		// Without EQ support, or without a machineinfo bean, the list is never set on the result.
		if(machineInfo != null && machineInfo.isSupportEQ()){
			list.add(new AutoRadioItem("message.BatteryEqualization[:]","message.enable","message.disable","{configData.isEnableEq}","setPBEQE",false));
			list.add(new AutoRadioItem("message.RealtimeActivateBatteryEqualization[:]","message.Activate","message.cancel","{configData.getActivateEq}","setPBEQA",false));
			radioParameter.setRadioParameterList(list);
		}
		return radioParameter;
	}
	/**
	 * Four equalization spinners whose bounds come from configData min/max getters. Each step is a
	 * fixed string: 5 minutes, 1 day, 0.1 V and 5 minutes. As with the radio list, the list is
	 * attached only when machine info supports EQ.
	 */
	@Override
	public SpinnerParameter getEqSpinnerParameter() {
		SpinnerParameter spinnerParameter = new SpinnerParameter();
		List<AutoSpinnerItem> list = new ArrayList<AutoSpinnerItem>();
		
		AbstractProcessor	processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;		
		if(processor!=null)	machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
		if(machineInfo != null && machineInfo.isSupportEQ()){
			list.add(new AutoSpinnerItem("message.EqualizationTime[:]", "{configData.getMinEqTime}", "{configData.getMaxEqTime}", "5","{configData.getEqTime}", "message.minitue","setPBEQT",false));
			list.add(new AutoSpinnerItem("message.EqualizationPeriod[:]", "{configData.getMinEqPeriod}", "{configData.getMaxEqPeriod}", "1","{configData.getEqPeriod}", "message.days","setPBEQP",false));
			list.add(new AutoSpinnerItem("message.EqualizationVoltage[:]", "{configData.getMinEqVoltage}", "{configData.getMaxEqVoltage}", "0.1","{configData.getEqVoltage}", "V","setPBEQV",false));
			list.add(new AutoSpinnerItem("message.EqualizationOverTime[:]", "{configData.getMinEqOverTime}", "{configData.getMaxEqOverTime}", "5","{configData.getEqOverTime}", "message.minitue","setPBEQOT",false));
			spinnerParameter.setSpinnerParameterList(list);
		}
		
		return spinnerParameter;
	}
	
	/**
	 * Builds the five top-level menus. Top-level IDs run 1–5, second-level entries use 100 × menu
	 * + n, and help-language subentries use 10 × 502 + n (5021–5023). Language IDs are not
	 * contiguous: 401, 402, 403, 405, 408, 411, 412.
	 */
	@Override
	public AutoMenuList getMenuList(){
		AbstractProcessor processor = GlobalProcessors.getCurrentProcessor();
		MachineInfo machineInfo = null;		
		if(processor!=null)	machineInfo = (MachineInfo)processor.getBeanBag().getBean("machineinfo");
		else machineInfo = new MachineInfo();
		AutoMenuList menuList = new AutoMenuList();
		List<AutoMenuOne> menus = new ArrayList<AutoMenuOne>();
		List<AutoMenuTwo> items = null;
		{//pv config

			items = new ArrayList<AutoMenuTwo>();
			items.add(new AutoMenuTwo(new AutoMenuItem("message.baseSet", 101, ""), null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.passwordSet", 102, ""), null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.smsinfoSet", 104, ""), null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.emailSet", 105, ""), null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.electricEventSet", 106, ""), null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.setcom", 107, ""), null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.modbussetting", 108, ""), null));
			// The configuration menu title puts the customer name from GlobalVariables, in square
			// brackets, in front of the message key; a name X gives "[X]message.pvConfig".
			menus.add(new AutoMenuOne("["+GlobalVariables.customerConfig.getCustomerName()+"]"+"message.pvConfig", 1, items));
		}
		{//pv control
			items = new ArrayList<AutoMenuTwo>();	
			items.add(new AutoMenuTwo(new AutoMenuItem("message.parametersSetting",201,""),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.factoryReset",202,""),null));
			menus.add(new AutoMenuOne("message.pvControl",2,items));
		}
		{//db view
			items = new ArrayList<AutoMenuTwo>();	
			items.add(new AutoMenuTwo(new AutoMenuItem("message.queryData",302,""),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("message.queryEvent",304,""),null));
			// Fault data (303) is listed only for 4–5 kVA ratings and is added after 304, so the
			// entries are not in numeric order.
			if (is4to5k(machineInfo.getAcOutputRatingApparentPower())) {
				items.add(new AutoMenuTwo(new AutoMenuItem("message.queryFaultData",303,""),null));
			}
			menus.add(new AutoMenuOne("message.pvView",3,items));
		}
		{//language config
			items = new ArrayList<AutoMenuTwo>();	
			items.add(new AutoMenuTwo(new AutoMenuItem("English",401, "radio"),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("French",402, "radio"),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("German",403, "radio"),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("Polish",405, "radio"),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("Spanish",408, "radio"),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Simplified)",411, "radio"),null));
			items.add(new AutoMenuTwo(new AutoMenuItem("Chinese(Traditional)",412,"radio"),null));
			menus.add(new AutoMenuOne("message.language",4,items));
		}
		{//about
			items = new ArrayList<AutoMenuTwo>();	
			items.add(new AutoMenuTwo(new AutoMenuItem("message.about",501,""),null));
			
			List<AutoMenuItem> onlineHelp = new ArrayList<AutoMenuItem>();
			// Each help language is added only if its customerConfig flag is set, in the order
			// English, Turkish, Russian.
			CustomerConfig  custormerConfig = GlobalVariables.customerConfig;
			if(custormerConfig.isEnglish())
				onlineHelp.add(new AutoMenuItem("English",5021 , ""));
			if(custormerConfig.isTurkish())
			    onlineHelp.add(new AutoMenuItem("Turkish",5022 , ""));
			if(custormerConfig.isRussian())
				onlineHelp.add(new AutoMenuItem("Russian",5023 , ""));
			// a submenu only makes sense with at least two help languages
			if(onlineHelp.size()<2){
				onlineHelp = null;
			}
			// With fewer than two enabled languages, entry 502 carries a null submenu.
			items.add(new AutoMenuTwo(new AutoMenuItem("message.onlineHelp",502,""),onlineHelp));
			menus.add(new AutoMenuOne("message.help",5,items));
		}
		
		menuList.setMenuList(menus);
		return menuList;	
	}
	
}
