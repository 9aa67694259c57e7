/*
 * Polls one inverter through the communication handler and writes its replies into the shared
 * "capability" and "workinfo" beans from the bean bag. queryCapability sets capability flags from
 * the QFLAG reply. pollQuery first handles a pending refresh, a change of parallel type and a
 * changed serial number, closing the processor in the last two cases. It then either hands off to
 * pollQueryParallel or fills workinfo from QMOD and QPIGS, where some status bits trigger reloads
 * within the same poll. The override hooks turn warning-string characters and source codes into
 * flags and labels.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

public class P305KKSIIFeedGridComUSBProcessor  extends P304TO5KWComUSBProcessor {

	
	public P305KKSIIFeedGridComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
		super(handler, protocol);
	}
	@Override
	public boolean queryCapability() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null) {
			return false;
		}
		Capability capability = (Capability) getBeanBag().getBean("capability");
		String settingValue;
		try
		{
			String qflagStr = handler.excuteCommand("QFLAG", true);
			if(!"".equals(qflagStr) && !qflagStr.equals("(NAK") )
			{
				// The letters checked are the characters from the first 'E' up to, not including,
				// the first 'D'. For a reply "(EadDb" this gives "Ead", so the a and d flags are
				// set and b is cleared. If either marker is missing, or 'D' comes before 'E',
				// substring throws and the catch returns false.
				settingValue = qflagStr.substring(qflagStr.indexOf("E"), qflagStr.indexOf("D"));
				
				if(settingValue.indexOf('a') != -1) 
				{
					capability.setCapableA(true);
				} else {
					capability.setCapableA(false);
				}
				if(settingValue.indexOf('j') != -1) 
				{
					capability.setCapableJ(true);
				} else {
					capability.setCapableJ(false);
				}
				if(settingValue.indexOf('k') != -1) 
				{
					capability.setCapableK(true);
				} else {
					capability.setCapableK(false);
				}
				if(settingValue.indexOf('u') != -1)
				{
					capability.setCapableU(true);
				}
				else
				{
					capability.setCapableU(false);
				}
				if(settingValue.indexOf('v') != -1)
				{
					capability.setCapableV(true);
				}
				else
				{
					capability.setCapableV(false);
				}
				if(settingValue.indexOf('w') != -1) 
				{
					capability.setCapableW(true);
				} else {
					capability.setCapableW(false);
				}
				if(settingValue.indexOf('x') != -1) 
				{
					capability.setCapableX(true);
				} else {
					capability.setCapableX(false);
				}
				if(settingValue.indexOf('y') != -1)
				{
					capability.setCapableY(true);
				} 
				else 
				{
					capability.setCapableY(false);
				}
				if(settingValue.indexOf('z') != -1) {
					capability.setCapableZ(true);
				} else {
					capability.setCapableZ(false);
				}
				if(settingValue.indexOf('b') != -1) 
				{
					capability.setCapableB(true);
				}
				else 
				{
					capability.setCapableB(false);
				}
				if(settingValue.indexOf('p') != -1) {
					capability.setCapableP(true);
				} else {
					capability.setCapableP(false);
				}
				if(settingValue.indexOf('g') != -1) {
					capability.setCapableG(true);
				} else {
					capability.setCapableG(false);
				}
				if(settingValue.indexOf('l') != -1) {
					capability.setCapableL(true);
				} else {
					capability.setCapableL(false);
				}
				// Feed Grid
				if(settingValue.indexOf('d') != -1) {
					// The d letter sets two flags at once, and pollQuery checks capableD before it
					// reports feed power.
					capability.setCapableD(true);
					capability.setAllowFeedgrid(true);
				} else {
					capability.setCapableD(false);
					capability.setAllowFeedgrid(false);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
			System.err.println(e.getMessage());
		}
		
		return result;
	}
	@Override
	public boolean pollQuery() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null) {
			close();
			return false;
		}
		// A pending refresh turns on delay changing before reloading the configuration. It is
		// turned off again below unless the parameter dialog's query thread is running.
		if(refreshConfig)
		{
			getProtocol().setDelayChanging(true);
			queryMachineInfo();
			queryConfigData();
			queryCapability();
			refreshConfig = false;
		}
		if(bfirsttime)
		{
			// The first poll stores the parallel type as a baseline; any later poll that sees a
			// different _paralleltype closes the processor and returns false.
			_preparalleltype = _paralleltype;
			bfirsttime= false;
		}
		else
		{
			if(_preparalleltype != _paralleltype)
			{
				close();
				return false;
			}
		}

		//结束延时设定
		if(!ParameterJDialog.startQueryThread)
		{
			getProtocol().setDelayChanging(false);
		}
		if (!getSerialNo().equals(handler.getSerialNo())) {
			close();
			return false;
		}
		if(_paralleltype != 0)
		{
			// Up to three QPGS0 attempts, stopping at the first reply other than "(NAK", an empty
			// reply included. For example, NAK, NAK and then an answer leave try_i at 2, so the
			// parallel poll runs; three NAKs leave it at 3 and fall through to the single-unit
			// poll.
			int try_i = 0;
			while(try_i < 3)
			{
				String ret = handler.excuteCommand("QPGS0", true);
				if(!(ret).equals("(NAK"))
				{
					break;
				}
				try_i++;
			}
			if(try_i < 3)
			{
				return (pollQueryParallel());
			}
		}
		
		WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
		Capability capability = (Capability) getBeanBag().getBean("capability");
		
		String qpigsStr, qmodStr,  qmodStrs;
	
		try {
			workInfo.setProdid(_protocol.getProtocolID());

			workInfo.setSerialno(handler.getSerialNo());
			
			
			// QMOD inquiry of Device Mode
			qmodStrs = handler.excuteCommand("QMOD", true);
			if ("".equals(qmodStrs) ||qmodStrs.equals("(NAK") ) {
				// 当前通讯不正确
			} else {
				// Only the leading character of the reply is dropped; the rest must match one
				// letter exactly, and anything else falls back to Standby Mode.
				qmodStr = qmodStrs.substring(1);
				String workMode = "Standby Mode";
				if (qmodStr.equals("P")) {
					workMode = "Power On Mode";
				} else if (qmodStr.equals("S")) {
					workMode = "Standby Mode";
				} else if (qmodStr.equals("L")) {
					workMode = "Line Mode";
				} else if (qmodStr.equals("B")) {
					workMode = "Battery Mode";
				} else if (qmodStr.equals("F")) {
					workMode = "Fault Mode";
				} else if (qmodStr.equals("D")) {
					workMode = "Shutdown Mode";
				}		
				workInfo.setWorkMode(workMode);
			}
			
			String [] qpigsArr ;
			double gridVoltageR,gridFrequency,acOutputVoltageR,acOutputFrequency,acOutputApparentPower,acOutputActivePower,pBusVoltage,pBatteryVoltage,chargingCurrent;
			double pvInputVoltage1,pvInputCurrent,pvInputCurrentForBatttery;
			int outputLoadPercent,batteryCapacity,pvChargingPower,batDischargeCurrent,pvfeedgrid;
			// QPIGS inquiry of General Status Parameters
			qpigsStr = handler.excuteCommand("QPIGS", true);
			// 如果返回异常则不解析
			if ("".equals(qpigsStr) || qpigsStr.equals("(NAK") ) {
				
			} else {
				// Fields are read by position after splitting on single spaces, and field 0 has
				// its leading character removed first. Fields 11, 14, 17, 18, 20 and 22 are not
				// read. A reply with too few fields throws partway, so the fields before the
				// failure are already stored when the method returns false.
				qpigsArr = qpigsStr.split(" ");
				gridVoltageR = VolUtil.parseDouble(qpigsArr[0].substring(1));
				workInfo.setGridVoltageR(gridVoltageR);
				gridFrequency = VolUtil.parseDouble(qpigsArr[1]);
				workInfo.setGridFrequency(gridFrequency);
				acOutputVoltageR = VolUtil.parseDouble(qpigsArr[2]);
				workInfo.setAcOutputVoltageR(acOutputVoltageR);
				// For machine type "31", field 3 is skipped and the AC output frequency keeps its
				// previous value.
				if(!getProtocol().getMachineType().equalsIgnoreCase("31"))
				{
					acOutputFrequency = VolUtil.parseDouble(qpigsArr[3]);
					workInfo.setAcOutputFrequency(acOutputFrequency);
				}
				acOutputApparentPower = VolUtil.parseDouble(qpigsArr[4]);
				workInfo.setAcOutputApparentPower(acOutputApparentPower);
				acOutputActivePower = VolUtil.parseDouble(qpigsArr[5]);
				workInfo.setAcOutputActivePower(acOutputActivePower);
				outputLoadPercent = VolUtil.parseInt(qpigsArr[6]);
				workInfo.setOutputLoadPercent(outputLoadPercent);
				pBusVoltage = VolUtil.parseDouble(qpigsArr[7]);
				workInfo.setPBUSVoltage(pBusVoltage);
				pBatteryVoltage = VolUtil.parseDouble(qpigsArr[8]);
				workInfo.setPBatteryVoltage(pBatteryVoltage);
				chargingCurrent = VolUtil.parseDouble(qpigsArr[9]);
				workInfo.setChargingCurrent(chargingCurrent);
				batteryCapacity = VolUtil.parseInt(qpigsArr[10]);
				workInfo.setBatteryCapacity(batteryCapacity);
				
				pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
				workInfo.setPvInputVoltage1(pvInputVoltage1);
				pvChargingPower = VolUtil.parseInt(qpigsArr[19]);
				workInfo.setPvInputPower1(pvChargingPower);
				// small offset keeps the division defined when PV voltage is 0
				pvInputCurrent = pvChargingPower / (pvInputVoltage1 + 0.01 );
				// Rounded by formatting to two decimals and parsing back: 500 over 250.01 is about
				// 1.99988, stored as 2.00.
				String pvIC = String.format("%.2f", pvInputCurrent);
				workInfo.setPvInputCurrent(VolUtil.parseDouble(pvIC));
				pvInputCurrentForBatttery = VolUtil.parseDouble(qpigsArr[12]);
				workInfo.setPvInputCurrentForBatttery(pvInputCurrentForBatttery);
				batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
				workInfo.setBatDisCurrent(batDischargeCurrent);
				workInfo.setCurrentTime(new Date());
				// 读取各种设备信息
				String deviceStatus = qpigsArr[16]; // Device Status
				// Each character of field 16 is a flag. Character 0 drives both customerV and
				// loadFrom, and character 4 is not read.
				char ch0 = deviceStatus.charAt(0);
				if (ch0 == '1') {
					workInfo.setCustomerV("1");
				} else {
					workInfo.setCustomerV("0");
				}	
				if (ch0 == '1') {
					workInfo.setLoadFrom(1);
				} else {
					workInfo.setLoadFrom(0);
				}
				char ch1 = deviceStatus.charAt(1);
				if (ch1 == '1') {
					// Unlike the refresh at the top, nothing in this branch switches delay
					// changing off again, so it stays on until a later poll turns it off.
					getProtocol().setDelayChanging(true);
					queryMachineInfo();
					queryCapability();
					queryConfigData();
					
				}
				char ch2 = deviceStatus.charAt(2);
				if (ch2 == '1') {
					queryMachineInfo();
				}
				
				char ch3 = deviceStatus.charAt(3);
				if (ch3 == '1') {
					workInfo.setHasLoad(true);
				} else {
					workInfo.setHasLoad(false);
				}
				
				char ch5 = deviceStatus.charAt(5);
				if (ch5 == '1' && !workInfo.isNoBattery()
						&& chargingCurrent > 0) {
					// Each of these flags needs its bit set, the no-battery flag clear and a
					// charging current above zero; a bit of 1 with zero current still clears the
					// flag.
					workInfo.setChargeOn(true);
				} else {
					workInfo.setChargeOn(false);
				}
				char ch6 = deviceStatus.charAt(6);
				if (ch6 == '1' && !workInfo.isNoBattery()
						&& chargingCurrent > 0) {
					workInfo.setSCCchargeOn(true);
				} else {
					workInfo.setSCCchargeOn(false);
				}
				char ch7 = deviceStatus.charAt(7);
				if (ch7 == '1' && !workInfo.isNoBattery()
						&& chargingCurrent > 0) {
					workInfo.setACchargeOn(true);
				} else {
					workInfo.setACchargeOn(false);
				}
				// 设置充电来源
				if (workInfo.isPvfeedstatus()) {
					// isPvfeedstatus is read before the feed-grid block below updates it, so this
					// check uses the value from the previous poll and wins over the SCC and AC
					// flags.
					workInfo.setChargeSource("Solar");
				} else if (workInfo.isSCCchargeOn()
						&& workInfo.isACchargeOn()) {
					workInfo.setChargeSource("Solar and Utility");
				} else if (workInfo.isSCCchargeOn()) {
					workInfo.setChargeSource("Solar");
				} else if (workInfo.isACchargeOn()) {
					workInfo.setChargeSource("Utility");
				} else {
					workInfo.setChargeSource("---");
				}

				setLoadSource(workInfo, "USB");				
				// Feed Grid
				if (qpigsArr.length >= 24) {
					// get pvfeed status
					if (capability.isCapableD()&&qpigsArr[21].equalsIgnoreCase("1")) {
							// Reached only when the reply has at least 24 fields; shorter replies
							// leave both feed status and feed power from the last poll. The else
							// path clears the status but keeps the old power value.
							workInfo.setPvfeedstatus(true);
							pvfeedgrid = VolUtil.parseInt(qpigsArr[23]);
							workInfo.setPvfeedpower(pvfeedgrid);
					} else {
							workInfo.setPvfeedstatus(false);
					} 
				}
			}
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
		}
		return result;
	}
	@Override
	public void setNoBattery(WorkInfo workinfo, String qpiwsStr) {
		// Event 2017 is sent and added as a warning only when it is not already listed, and it is
		// removed once character 22 clears, so a lasting condition raises one event.
		if (qpiwsStr.charAt(22) == '1') {
			workinfo.setNoBattery(true);
			// Modbus 2017 No Battery Connection
			if (!workinfo.getWarnings().contains("2017")) {
				EventsHandler.handleEvent(workinfo.getProdid(),
						workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2017");
				workinfo.addWarning("2017");
			}
		} else {
			workinfo.setNoBattery(false);
			// Modbus 2017 No Battery Connection
			if (workinfo.getWarnings().contains("2017")) {
				workinfo.removeWarning("2017");
			}
		}
	}
	@Override
	public void setPVLoss(WorkInfo workinfo, String qpiwsStr) {
		if (qpiwsStr.charAt(0) == '1') {
			workinfo.setPvLoss(true); 
		} else {
			workinfo.setPvLoss(false);
		}
	}
	@Override
	public String getChargerSource(String chargeSourceStr , double acOutputRatingApparentPower)
	{
		// Codes 1, 2 and 3 map to labels; any other code, "0" included, yields "Utility".
		String chargeSource = "Utility";

		if (chargeSourceStr.equals("1")) 
		{
			chargeSource = "CSO";
		}
		else if (chargeSourceStr.equals("2")) 
		{
			chargeSource = "SNU";
		} 
		else if (chargeSourceStr.equals("3")) 
		{
			chargeSource = "OSO";
		}
		return chargeSource;
	}
	@Override
	public String getOutputSource(String outputSourceStr,
			double acOutputRatingApparentPower) {
		// Any value other than 0, 1 or 2 falls back to "Utility".
		String outputSource = "Utility";
		if (outputSourceStr.equals("0")) {
			outputSource = "USB";
		} else if (outputSourceStr.equals("1")) {
			outputSource = "SUB";
		} else if (outputSourceStr.equals("2")) {
			outputSource = "SBU";
		}
		return outputSource;
	}
}
