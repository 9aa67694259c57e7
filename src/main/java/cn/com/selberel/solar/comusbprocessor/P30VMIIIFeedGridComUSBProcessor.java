/*
 * Polls an inverter through a COM/USB command handler and fills the shared Capability and WorkInfo
 * beans taken from the bean bag. queryCapability sends QFLAG and sets one capability flag per
 * letter found in the enabled section of the reply. pollQuery first re-reads configuration when
 * refreshConfig is set. It calls close() and returns false if the parallel type or serial number
 * has changed, and hands off to pollQueryParallel when a parallel unit answers QPGS0. Otherwise it
 * parses the QMOD and QPIGS replies into WorkInfo, and status bits in QPIGS can trigger further
 * machine-info, capability and config queries.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

public class P30VMIIIFeedGridComUSBProcessor extends
		P301TO3KWComUSBProcessor {

	public P30VMIIIFeedGridComUSBProcessor(ICommunicateDevice handler,
			IProtocol protocol) {
		super(handler, protocol);
	}
	
	
	/**
	 * Returns true even when the reply is empty; in that case no flag is touched. If the reply
	 * lacks an "E" or a "D", substring throws, the catch reports it and the method returns false.
	 * For example, a reply "(EakDbj" yields "Eak", so A and K become true and J false. The
	 * lowercase 'd' is a separate flag from the uppercase "D" delimiter.
	 */
	@Override
	public boolean queryCapability(){
		String qflagStr;
		boolean result = true;
		IComUSBHandler handler= (IComUSBHandler)getHandler();
		if (handler == null){
			return false;
		}
		Capability capability = (Capability) getBeanBag().getBean("capability");
		try {
			qflagStr = handler.excuteCommand("QFLAG",true);
			if(notEmpty(qflagStr)){
				// enabled flags lie between "E" and "D"
				String before = qflagStr.substring(qflagStr.indexOf("E"),qflagStr.indexOf("D"));
				// Every flag is written on each successful call, true or false, so flags from an
				// earlier reply never linger.
				if (before.indexOf('a') != -1) {
					capability.setCapableA(true);
				}else {
					capability.setCapableA(false);
				}
				if (before.indexOf('j') != -1) {
					capability.setCapableJ(true);
				}else {
					capability.setCapableJ(false);
				}
				if (before.indexOf('k') != -1) {
					capability.setCapableK(true);
				}else {
					capability.setCapableK(false);
				}
				if (before.indexOf('u') != -1) {
					capability.setCapableU(true);
				}else {
					capability.setCapableU(false);
				}
				
				if (before.indexOf('v') != -1) {
					capability.setCapableV(true);
				}else {
					capability.setCapableV(false);
				}
				if (before.indexOf('w') != -1) {
					capability.setCapableW(true);
				}else {
					capability.setCapableW(false);
				}
				if (before.indexOf('x') != -1) {
					capability.setCapableX(true);
				}else {
					capability.setCapableX(false);
				}
				if (before.indexOf('y') != -1) {
					capability.setCapableY(true);
				}else {
					capability.setCapableY(false);
				}
				if (before.indexOf('z') != -1) {
					capability.setCapableZ(true);
				}else {
					capability.setCapableZ(false);
				}
				if (before.indexOf('b') != -1) {
					capability.setCapableB(true);
				}else {
					capability.setCapableB(false);
				}
				if (before.indexOf('p') != -1) {
					capability.setCapableP(true);
				}else {
					capability.setCapableP(false);
				}
				if (before.indexOf('g') != -1) {
					capability.setCapableG(true);
				}else {
					capability.setCapableG(false);
				}
				if (before.indexOf('l') != -1) {
					capability.setCapableL(true);
				}else {
					capability.setCapableL(false);
				}
				if (before.indexOf('d') != -1) {
					capability.setCapableD(true);
				}else {
					capability.setCapableD(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			System.err.println(e.getMessage());
		}
		
    	return result;
	}
	
	/**
	 * Returns false without parsing after calling close() in three cases: there is no handler, the
	 * parallel type has changed since the first poll, or the handler's serial number no longer
	 * matches.
	 */
	@Override
	public boolean pollQuery() {
		String qmodStrs,qpigsStr,qmodStr;
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler)getHandler();
		if (handler == null) {
			close();
			return false;
		}
		// Delay changing stays on while the three queries run, and is switched off below only if
		// the parameter dialog's query thread is not running.
		if (refreshConfig) {
			getProtocol().setDelayChanging(true);
			this.queryMachineInfo();// Query SN or software version
			this.queryConfigData();// Query setting data
			this.queryCapability();// Query capacity
			refreshConfig = false;
		}
	
		//parallel
		if(bfirsttime)
		{
			// The first poll records the parallel type; any later poll that sees a different value
			// closes the connection instead of polling.
			_preparalleltype = _paralleltype;
			bfirsttime = false;
		}
		else
		{
			if(_preparalleltype != _paralleltype)
			{
				close();
				return false;
			}
		}
		if (!ParameterJDialog.startQueryThread) {
			getProtocol().setDelayChanging(false);
		}
	
		if (!getSerialNo().equals(handler.getSerialNo())) {//current serial No changes
			close();
			return false;
		}
		
		if(_paralleltype != 0)
		{
			// Up to three QPGS0 attempts are made, and any reply other than "(NAK" stops the loop
			// early. try_i below 3 therefore means a unit answered and the parallel poll takes
			// over. Three NAKs fall through to single-unit polling.
			int try_i= 0;
			for( try_i = 0; try_i<3; try_i++)
			{
				String ret = handler.excuteCommand("QPGS0", true);
				if(!ret.equals("(NAK"))
					break;
			}
			
			if(try_i< 3)
				return  this.pollQueryParallel();
		}
		WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
		Capability capability = (Capability) getBeanBag().getBean("capability");
	
		try {
			
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(handler.getSerialNo());
			qmodStrs = handler.excuteCommand("QMOD",true);
			// An empty or NAK reply leaves the previous work mode in place. Otherwise the first
			// character is dropped, so "(B" becomes "B" and maps to "Battery Mode". An
			// unrecognised letter falls back to "Standby Mode".
			if("".equals(qmodStrs) || qmodStrs.equals("(NAK")){
			}else{
				qmodStr = qmodStrs.substring(1);
				String workMode = "Standby Mode";
				if(qmodStr.equals("P")){
					workMode = "Power On Mode";
				}else if(qmodStr.equals("S")){
					workMode = "Standby Mode";
				}else if(qmodStr.equals("L")){
					workMode = "Line Mode";
				}else if(qmodStr.equals("B")){
					workMode = "Battery Mode";
				}else if(qmodStr.equals("F")){
					workMode = "Fault Mode";
				}else if(qmodStr.equals("D")){
					workMode = "Shutdown Mode";
				}
				workInfo.setWorkMode(workMode);
			}
			qpigsStr = handler.excuteCommand("QPIGS",true);
			if("".equals(qpigsStr) || qpigsStr.equals("(NAK")){
			}else{
				// Fields are space-separated, and only the first carries the leading character
				// that substring(1) strips. Indexes 11, 14, 17 and 18 are not read here.
				String[] qpigsArr = qpigsStr.split(" ");
				double gridVoltageR = VolUtil.parseDouble(qpigsArr[0].substring(1));
				workInfo.setGridVoltageR(gridVoltageR);
				
				double gridFrequency = VolUtil.parseDouble(qpigsArr[1]);
				workInfo.setGridFrequency(gridFrequency);
				
				double acOutputVoltageR = VolUtil.parseDouble(qpigsArr[2]);
				workInfo.setAcOutputVoltageR(acOutputVoltageR);
				
				// Machine type "31" skips field 3, so its output frequency keeps whatever value it
				// had.
				if(!getProtocol().getMachineType().equalsIgnoreCase("31")){
					double acOutputFrequency = VolUtil.parseDouble(qpigsArr[3]);
					workInfo.setAcOutputFrequency(acOutputFrequency);
				}
				
				double acOutputApparentPower = VolUtil.parseDouble(qpigsArr[4]);
				workInfo.setAcOutputApparentPower(acOutputApparentPower);
				
				double acOutputActivePower = VolUtil.parseDouble(qpigsArr[5]);
				workInfo.setAcOutputActivePower(acOutputActivePower);
				
				int outputLoadPercent = VolUtil.parseInt(qpigsArr[6]);
				workInfo.setOutputLoadPercent(outputLoadPercent);
	
				double pBusVoltage = VolUtil.parseDouble(qpigsArr[7]);
				workInfo.setPBUSVoltage(pBusVoltage);
				
				double pBatteryVoltage = VolUtil.parseDouble(qpigsArr[8]);
				workInfo.setPBatteryVoltage(pBatteryVoltage);
				
				double chargingCurrent = VolUtil.parseDouble(qpigsArr[9]);
				workInfo.setChargingCurrent(chargingCurrent);
				
				int batteryCapacity = VolUtil.parseInt(qpigsArr[10]);
				workInfo.setBatteryCapacity(batteryCapacity);
	
				double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
				workInfo.setPvInputVoltage1(pvInputVoltage1);
	
				int pvChargingPower = VolUtil.parseInt(qpigsArr[19]);
				workInfo.setPvInputPower1(pvChargingPower);
	
				// Current is derived as power over voltage, and the 0.01 keeps a zero voltage from
				// dividing by zero. For example, 500 W at 250.0 V gives 1.9999, which is formatted
				// to "2.00" and stored as 2.0. At 0 V the same power gives 50000.00.
				double pvInputCurrent = pvChargingPower/(pvInputVoltage1+0.01);
				String pvIC = String.format("%.2f", pvInputCurrent);
				workInfo.setPvInputCurrent(VolUtil.parseDouble(pvIC));
				
				double pvInputCurrentForBatttery = VolUtil.parseDouble(qpigsArr[12]);
				workInfo.setPvInputCurrentForBatttery(pvInputCurrentForBatttery);
								
				int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
				workInfo.setBatDisCurrent(batDischargeCurrent);
								
				workInfo.setCurrentTime(new Date());
	
				// Field 16 is a string of '0'/'1' status bits read by position, and charAt throws
				// if it is shorter than eight characters.
				String deviceStatus = qpigsArr[16];
				
				// Bit 0 drives customerV for every protocol, but drives loadFrom only for VMII or
				// VMIII.
				char ch0 = deviceStatus.charAt(0);
				if(ch0=='1'){
					workInfo.setCustomerV("1");
				}else{
					workInfo.setCustomerV("0");
				}
				
				if (_protocol.isVMII() || _protocol.isVMIII()) {
					if (ch0 == '1') {
						workInfo.setLoadFrom(1);
					} else {
						workInfo.setLoadFrom(0);
					}
				}
	
				// Bit 1 triggers a full re-read like the refreshConfig path, here with capability
				// queried before config data.
				char ch1 = deviceStatus.charAt(1);
				if(ch1=='1'){
					getProtocol().setDelayChanging(true);
					queryMachineInfo();// Query SN or software version
					queryCapability();// Query capacity
					queryConfigData();// Query setting data
				}
	
				char ch2 = deviceStatus.charAt(2);
				if(ch2=='1'){
					queryMachineInfo();// Query SN or software version
				}
	
				char ch3 = deviceStatus.charAt(3);
				if(ch3=='1'){
					workInfo.setHasLoad(true);
				}else{
					workInfo.setHasLoad(false);
				}
				
				// Charging counts only when bit 5 is set and a battery is present. The solar and
				// utility bits below are honoured only while charging is on. If charging is on but
				// neither bit is set, chargeSource keeps its previous value.
				char ch5 = deviceStatus.charAt(5);
				if(ch5=='1' && !workInfo.isNoBattery()){
					workInfo.setChargeOn(true);
				}else{
					workInfo.setChargeOn(false);
				}
	
				char ch6 = deviceStatus.charAt(6);
				if(ch6=='1' && workInfo.isChargeOn()){
					workInfo.setSCCchargeOn(true);
				}else{
					workInfo.setSCCchargeOn(false);
				}
				
				char ch7 = deviceStatus.charAt(7);
				if(ch7=='1' && workInfo.isChargeOn()){
					workInfo.setACchargeOn(true);
				}else{
					workInfo.setACchargeOn(false);
				}
				
				if(workInfo.isChargeOn()){
					if(workInfo.isSCCchargeOn() && workInfo.isACchargeOn()){
						workInfo.setChargeSource("Solar and Utility");
					}else if(workInfo.isSCCchargeOn()){
						workInfo.setChargeSource("Solar");
					}else if(workInfo.isACchargeOn()){
						workInfo.setChargeSource("Utility");
					}
				}else{
					workInfo.setChargeSource("---");
				}
				
				// 负载来源
				setLoadSource(workInfo, "Utility");
				
				// Feed-in data needs at least 24 fields. Status becomes true only when capability
				// D was reported and field 21 is "1", and power is then read from field 23.
				// Shorter replies leave both values unchanged.
				if(qpigsArr.length >= 24){
					if(capability.isCapableD() && qpigsArr[21].equalsIgnoreCase("1"))
					{
						workInfo.setPvfeedstatus(true);
						int pvfeedgrid = VolUtil.parseInt(qpigsArr[23]);
						workInfo.setPvfeedpower(pvfeedgrid);
					}
					else
					{
						workInfo.setPvfeedstatus(false);
					}
				}
	
			}
		} catch (Exception ex) {
			// A parse or index failure stops parsing midway. Fields set before the failure keep
			// their new values, and the method returns false.
			result = false;
			ex.printStackTrace();
		}
		return result;
	}

}
