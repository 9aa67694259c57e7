/*
 * Polls an inverter with three PV input channels over SNMP, fills the shared "workinfo" bean with
 * scaled readings, and turns warning traps into status codes. pollQuery checks first that polling
 * can go on. It closes the session and returns false when the handler is gone, when the parallel
 * type differs from the value recorded on the first poll, or when the device serial number
 * changes. A nonzero parallel type hands the poll to pollQueryParallel. Otherwise it reads single
 * values, a flag string and table rows for channels 2 and 3. processTrap expands the trap id into
 * a 64-character bit string and passes the positions to warnsHandler.
 */
package cn.com.selberel.solar.snmpprocessor;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;
import cn.com.selberel.util.VolStr;

import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

/**
 * Reuses the Duo processor's state and helpers and overrides polling and trap handling so that the
 * third PV channel is covered.
 */
public class P30PlusTriSNMPProcessor extends P30PlusDuoSNMPProcessor {

	public P30PlusTriSNMPProcessor(SNMPHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

	@Override
	public boolean pollQuery() {
		SNMPHandler snmp = getHandler();
		if (snmp == null) {
			close();
			return false;
		}

		// A pending refresh sets delay-changing before re-reading machine info, config and
		// capability; the flag is cleared further down only when the parameter dialog's query
		// thread is not running.
		if (refreshConfig) {
			getProtocol().setDelayChanging(true);
			queryMachineInfo();
			queryConfigData();
			queryCapability();
			refreshConfig = false;
		}
		// The first poll stores the parallel type as a baseline, and later polls compare against
		// it; for example, a baseline of 0 followed by a reading of 1 closes the session.
		if (bfirsttime) {
			_preparalleltype = _paralleltype;
			bfirsttime = false;
		} else {
			if (_preparalleltype != _paralleltype) // parallel type changed since the first poll
			{
				close();
				return false;
			}
		}

		if (!ParameterJDialog.startQueryThread) {
			getProtocol().setDelayChanging(false);
		}

		// A different serial number means another device is answering at this address, so the
		// session is closed instead of mixing readings.
		if (!getSerialNo().equals(snmp.getSerialNo())) {
			close();
			return false;
		}

		if (_paralleltype != 0)
			return pollQueryParallel();

		snmp.get(".1.3.6.1.4.1.21111.1.2.1.2");
		WorkInfo workInfo = (WorkInfo) this.getBeanBag().getBean("workinfo");
		workInfo.setProdid(_protocol.getProtocolID());
		workInfo.setSerialno(snmp.getSerialNo());
		workInfo.setCurrentTime(new Date());

		// Any mode string not matched below, including unexpected spellings, falls back to
		// "Standby Mode".
		String qmod = snmp.get(".1.3.6.1.4.1.21111.1.2.1.3");
		String workMode = "Standby Mode";
		if (qmod.equals("Power on mode"))
			workMode = "Power On Mode";
		else if (qmod.equals("Standby mode"))
			workMode = "Standby Mode";
		else if (qmod.equals("Line mode"))
			workMode = "Line Mode";
		else if (qmod.equals("Battery mode"))
			workMode = "Battery Mode";
		else if (qmod.equals("Fault mode"))
			workMode = "Fault Mode";
		else if (qmod.equals("Power saving mode"))
			workMode = "Power Saving Mode";	
		workInfo.setWorkMode(workMode);

		// Voltages and frequencies are scaled by DOUBLE_TEN, and battery voltages by
		// DOUBLE_HUNDRED; power, load percent, current and capacity are stored as read.
		double gridVoltageR = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.4.8.1.2")) / DOUBLE_TEN;
		workInfo.setGridVoltageR(gridVoltageR);
		double gridFrequency = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.4.4")) / DOUBLE_TEN;
		workInfo.setGridFrequency(gridFrequency);

		double acOutputVoltageR = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.5.5.1.2")) / DOUBLE_TEN;
		workInfo.setAcOutputVoltageR(acOutputVoltageR);
		double acOutputFrequency = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.5.2")) / DOUBLE_TEN;
		workInfo.setAcOutputFrequency(acOutputFrequency);
		double acOutputApparentPower = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.5.5.1.3"));
		workInfo.setAcOutputApparentPower(acOutputApparentPower);
		double acOutputActivePower = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.5.3"));
		workInfo.setAcOutputActivePower(acOutputActivePower);
		int outputLoadPercent = VolUtil.parseInt(snmp.get(".1.3.6.1.4.1.21111.1.2.5.4"));
		workInfo.setOutputLoadPercent(outputLoadPercent);

		double pBusVoltage = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.2.12"));
		workInfo.setPBUSVoltage(pBusVoltage);
		double pBatteryVoltage = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.3.5")) / DOUBLE_HUNDRED;
		workInfo.setPBatteryVoltage(pBatteryVoltage);
		double chargingCurrent = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.3.16"));
		workInfo.setChargingCurrent(chargingCurrent);
		int batteryCapacity = VolUtil.parseInt(snmp.get(".1.3.6.1.4.1.21111.1.2.3.17"));
		workInfo.setBatteryCapacity(batteryCapacity);

		// Channel 1 is read from its scalar OID here, while channels 2 and 3 come from rows 1 and
		// 2 of the same tables further down.
		double pvInputVoltage1 = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.6.3.1.2")) / DOUBLE_TEN;
		workInfo.setPvInputVoltage1(pvInputVoltage1);
		int pvInputCurrent = VolUtil.parseInt(snmp.get(".1.3.6.1.4.1.21111.1.2.6.3.1.4"));
		workInfo.setPvInputCurrent1(pvInputCurrent);
		int pvInputPower1 = VolUtil.parseInt(snmp.get(".1.3.6.1.4.1.21111.1.2.6.3.1.6"));
		workInfo.setPvInputPower1(pvInputPower1);	
		double batVolSCC1 = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.6.3.1.5")) / DOUBLE_HUNDRED;
		workInfo.setBatVolSCC1(batVolSCC1);

		int batDischargeCurrent = VolUtil.parseInt(snmp.get(".1.3.6.1.4.1.21111.1.2.3.11"));
		workInfo.setBatDisCurrent(batDischargeCurrent);

		// device status is a string of '0'/'1' flags, one per position
		String deviceStatus = snmp.get(".1.3.6.1.4.1.21111.1.2.2.13");
		// When the status string is twelve characters or shorter, the load, charge and source fields
		// keep their previous values.
		if (deviceStatus.length() > 12) {
			// Position 0 sets the customer flag. Position 1 forces a full re-read of machine info,
			// capability and config, and position 2 re-reads only machine info. Positions 4, 8, 9
			// and 10 are not examined.
			char ch0 = deviceStatus.charAt(0);
			if (ch0 == '1') {
				workInfo.setCustomerV("1");
			} else {
				workInfo.setCustomerV("0");
			}
			char ch1 = deviceStatus.charAt(1);
			if (ch1 == '1') {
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
			if (ch5 == '1') {
				workInfo.setChargeOn(true);
			} else {
				workInfo.setChargeOn(false);
			}
			char ch6 = deviceStatus.charAt(6);
			if (ch6 == '1') {
				workInfo.setSCCchargeOn(true);
			} else {
				workInfo.setSCCchargeOn(false);
			}
			char ch7 = deviceStatus.charAt(7);
			if (ch7 == '1') {
				workInfo.setACchargeOn(true);
			} else {
				workInfo.setACchargeOn(false);
			}
			char ch11 = deviceStatus.charAt(11);
			if (ch11 == '1') {
				workInfo.setSCCchargeOn2(true);
			} else {
				workInfo.setSCCchargeOn2(false);
			}
			char ch12 = deviceStatus.charAt(12);
			if (ch12 == '1') {
				workInfo.setSCCchargeOn3(true);
			} else {
				workInfo.setSCCchargeOn3(false);
			}
			// Only the first SCC flag and the AC flag decide the source. If charging is on but
			// neither flag is set, the previous charge source is kept.
			if (workInfo.isChargeOn()) {
				if (workInfo.isSCCchargeOn() && workInfo.isACchargeOn()) {
					workInfo.setChargeSource("Solar and Utility");
				} else if (workInfo.isSCCchargeOn()) {
					workInfo.setChargeSource("Solar");
				} else if (workInfo.isACchargeOn()) {
					workInfo.setChargeSource("Utility");
				}
			} else {
				workInfo.setChargeSource("---");
			}
			// With a load present in any mode other than Line or Battery, the previous load source
			// is kept.
			if (workInfo.isHasLoad()) {
				if (workInfo.getWorkMode().equals("Line Mode")) {
					workInfo.setLoadSource("Utility");
				} else if (workInfo.getWorkMode().equals("Battery Mode")) {
					workInfo.setLoadSource("Battery");
				}
			} else {
				workInfo.setLoadSource("---");
			}
		}

		// Each table must have at least three rows, because index 2 is read directly; a shorter
		// table throws IndexOutOfBoundsException and ends the poll.
		List<Object> pvInputCurrents = snmp.getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.4");
		int pvInputCurrent2 = VolUtil.parseInt(pvInputCurrents.get(1).toString());
		int pvInputCurrent3 = VolUtil.parseInt(pvInputCurrents.get(2).toString());
		workInfo.setPvInputCurrent2(pvInputCurrent2);
		workInfo.setPvInputCurrent3(pvInputCurrent3);

		List<Object> pvInputVoltages = snmp.getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.2");
		double pvInputVoltage2 = VolUtil.parseDouble(pvInputVoltages.get(1).toString()) / DOUBLE_TEN;
		double pvInputVoltage3 = VolUtil.parseDouble(pvInputVoltages.get(2).toString()) / DOUBLE_TEN;
		workInfo.setPvInputVoltage2(pvInputVoltage2);
		workInfo.setPvInputVoltage3(pvInputVoltage3);

		List<Object> batVolSCCs = snmp.getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.5");
		double batVolSCC2 = VolUtil.parseDouble(batVolSCCs.get(1).toString()) / DOUBLE_HUNDRED;
		double batVolSCC3 = VolUtil.parseDouble(batVolSCCs.get(2).toString()) / DOUBLE_HUNDRED;
		workInfo.setBatVolSCC2(batVolSCC2);
		workInfo.setBatVolSCC3(batVolSCC3);

		List<Object> pvInputPowers = snmp.getTable(".1.3.6.1.4.1.21111.1.2.6.3.1.6");
		int pvInputPower2 = VolUtil.parseInt(pvInputPowers.get(1).toString());
		int pvInputPower3 = VolUtil.parseInt(pvInputPowers.get(2).toString());
		workInfo.setPvInputPower2(pvInputPower2);
		workInfo.setPvInputPower3(pvInputPower3);

		double gridCurrentR = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.4.8.1.3"));
		workInfo.setGridCurrentR(gridCurrentR);
		double gridPowerR = VolUtil.parseDouble(snmp.get(".1.3.6.1.4.1.21111.1.2.4.8.1.4"));
		workInfo.setGridPowerR(gridPowerR);

		// An empty table skips this block. When the first row is "1", the PV2 and PV3 voltages are
		// written into the separate "workfault" bean before explainQPGSN0 processes it.
		List<Object> existNums = snmp.getTable(".1.3.6.1.4.1.21111.1.2.15.1.1.2");
		if (existNums.size() > 0) {
			String isExist = existNums.get(0).toString();
			if (isExist.equals("1")) {
				WorkInfo faultInfo = (WorkInfo) this.getBeanBag().getBean("workfault");

				List<Object> pv2InputVoltages = snmp.getTable(".1.3.6.1.4.1.21111.1.2.15.1.1.30");
				double pvInputVol2 = VolUtil.parseDouble(pv2InputVoltages.get(0).toString()) / DOUBLE_TEN;
				faultInfo.setPvInputVoltage2(pvInputVol2);

				List<Object> pv3InputVoltages = snmp.getTable(".1.3.6.1.4.1.21111.1.2.15.1.1.33");
				double pvInputVol3 = VolUtil.parseDouble(pv3InputVoltages.get(0).toString()) / DOUBLE_TEN;
				faultInfo.setPvInputVoltage3(pvInputVol3);

				explainQPGSN0(this);
			}
		} 
		return true;
	}

	@Override
	public void processTrap(String trapid_hex) {
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return;
		}
		WorkInfo workinfo = (WorkInfo) this.getBeanBag().getBean("workinfo");
		workinfo.setProdid(_protocol.getProtocolID());
		workinfo.setSerialno(getProtocol().getSerialNo());
		workinfo.setCurrentTime(new Date());
		parsingWarntrap(workinfo, trapid_hex.substring(1));
	}

	private void parsingWarntrap(WorkInfo workinfo, String trapid_hex) {
		// The remaining hex string is decoded into bytes and loaded into a 128-bit vector.
		byte[] bytes = VolStr.hexStringToBytes(trapid_hex);

		BitVector warnStatus = new BitVector(128);
		// MSB-first access makes bit 0 the highest bit of the first byte, so string position n
		// matches the nth bit reading left to right.
		warnStatus.toggleAccess(true);
		warnStatus.setBytes(bytes);

		String qpiwsStr = "";
		// Only the first 64 bits are expanded; the rest of the vector is ignored.
		for (int item = 0; item < 64; ++item) {
			if (warnStatus.getBit(item)) {
				qpiwsStr += "1";
			} else {
				qpiwsStr += "0";
			}
		}
		// hasFault must be set before the warnsHandler calls below, because four of them take it
		// as an argument.
		char fault = qpiwsStr.charAt(1);
		if (fault == '1') {
			hasFault = true;
		} else {
			hasFault = false;
		}
		// Position 15 drives the overload flag and is also reported as code "2014" below.
		char overLoad = qpiwsStr.charAt(15);
		if (overLoad == '1') {
			workinfo.setOverLoad(true);
		} else {
			workinfo.setOverLoad(false);
		}

		// Each call maps one bit position to a code. Positions 0 and 17 are never reported, and
		// nothing beyond position 37 is mapped.
		warnsHandler(qpiwsStr, 2, "2001", workinfo);
		warnsHandler(qpiwsStr, 3, "2002", workinfo);
		warnsHandler(qpiwsStr, 4, "2003", workinfo);
		warnsHandler(qpiwsStr, 5, "2004", workinfo);
		warnsHandler(qpiwsStr, 6, "2005", workinfo);
		warnsHandler(qpiwsStr, 7, "2006", workinfo);
		warnsHandler(qpiwsStr, 8, "2007", workinfo);
		// Positions 9, 10, 11 and 16 also pass hasFault and a second code, the form of
		// warnsHandler that takes the fault state into account.
		warnsHandler(qpiwsStr, 9, "2008", workinfo, hasFault, "1011");
		warnsHandler(qpiwsStr, 10, "2009", workinfo, hasFault, "1001");
		warnsHandler(qpiwsStr, 11, "2010", workinfo, hasFault, "1002");
		warnsHandler(qpiwsStr, 12, "2011", workinfo);
		warnsHandler(qpiwsStr, 13, "2012", workinfo);
		warnsHandler(qpiwsStr, 14, "2013", workinfo);
		warnsHandler(qpiwsStr, 15, "2014", workinfo);
		warnsHandler(qpiwsStr, 16, "2015", workinfo, hasFault, "1003");
		// Positions 18 to 24 map to the 1004 to 1010 codes, and positions 25 to 37 map to codes
		// from 2017 to 2029 in interleaved order.
		warnsHandler(qpiwsStr, 18, "1004", workinfo);
		warnsHandler(qpiwsStr, 19, "1005", workinfo);
		warnsHandler(qpiwsStr, 20, "1006", workinfo);
		warnsHandler(qpiwsStr, 21, "1007", workinfo);
		warnsHandler(qpiwsStr, 22, "1008", workinfo);
		warnsHandler(qpiwsStr, 23, "1009", workinfo);
		warnsHandler(qpiwsStr, 24, "1010", workinfo);
		warnsHandler(qpiwsStr, 25, "2017", workinfo);
		warnsHandler(qpiwsStr, 26, "2018", workinfo);
		warnsHandler(qpiwsStr, 27, "2021", workinfo);
		warnsHandler(qpiwsStr, 28, "2024", workinfo);
		warnsHandler(qpiwsStr, 29, "2027", workinfo);
		warnsHandler(qpiwsStr, 30, "2019", workinfo);
		warnsHandler(qpiwsStr, 31, "2022", workinfo);
		warnsHandler(qpiwsStr, 32, "2025", workinfo);
		warnsHandler(qpiwsStr, 33, "2028", workinfo);
		warnsHandler(qpiwsStr, 34, "2020", workinfo);
		warnsHandler(qpiwsStr, 35, "2023", workinfo);
		warnsHandler(qpiwsStr, 36, "2026", workinfo);
		warnsHandler(qpiwsStr, 37, "2029", workinfo);
	}

}
