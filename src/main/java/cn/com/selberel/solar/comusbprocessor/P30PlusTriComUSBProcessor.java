/*
 * Polls a three-PV-input inverter through a serial/USB command handler and writes the parsed text
 * replies into the shared "workinfo" bean. pollQuery first checks that the handler exists and
 * still reports this processor's serial number, hands off to pollQueryParallel when _paralleltype
 * is nonzero, then sends QMOD, QPIGS, QPIGS2 and QPGS0 in that order. Later steps read flags that
 * earlier steps set, so the order matters. pollQueryStatus sends QPIWS and maps each flag position
 * to a warning or fault code through warnsHandler. Exceptions inside either query block are caught
 * and turn the result to false.
 */
package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

/**
 * Extends the two-PV processor and overrides both polling methods, adding a third PV input read
 * from QPIGS2.
 */
public class P30PlusTriComUSBProcessor extends P30PlusDuoComUSBProcessor {

	public P30PlusTriComUSBProcessor(ICommunicateDevice device,
			IProtocol protocol) {
		super(device, protocol);
	}

	/**
	 * Returns false when the device is gone or replaced, or when parsing throws; otherwise true.
	 */
	@Override
	public boolean pollQuery() {
		boolean result = true;

		IComUSBHandler hd = (IComUSBHandler) getHandler();
		// A missing handler means the link is gone, so the processor is closed before reporting
		// failure.
		if (null == hd) {
			close();
			return false;
		}
		// The delay-changing flag is cleared here unless the parameter dialog's query thread is
		// running; it is set again further down when status flag 1 requests a full reread.
		if (!ParameterJDialog.startQueryThread) {
			getProtocol().setDelayChanging(false);
		}
		// A different serial number means another unit now answers on this handler, so the
		// processor closes rather than mixing its data into this bean.
		if (!getSerialNo().equals(hd.getSerialNo())) {
			close();
			return false;
		}

		// Parallel setups skip all the single-unit parsing below.
		if (_paralleltype != 0) {
			// ------> ParallelHandlerGroup Query
			return pollQueryParallel();
		}
		WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
		try {
			workinfo.setProdid(_protocol.getProtocolID());
			workinfo.setSerialno(hd.getSerialNo());
			workinfo.setMachineType(getProtocol().getMachineType());

			String ret = hd.excuteCommand("QMOD", true);
			// Empty or "(NAK" replies leave the work mode unchanged; otherwise the first character
			// is dropped, so "(L" becomes "L" and maps to "Line Mode". An unknown letter falls
			// back to "Standby Mode".
			if (!"".equals(ret) && !ret.equals("(NAK")) {
				ret = ret.substring(1);

				String workmodestr = "Standby Mode";

				if (ret.equals("P")) {
					workmodestr = "Power On Mode";

				} else if (ret.equals("S")) {
					workmodestr = "Standby Mode";

				} else if (ret.equals("L")) {
					workmodestr = "Line Mode";

				} else if (ret.equals("B")) {
					workmodestr = "Battery Mode";

				} else if (ret.equals("F")) {
					workmodestr = "Fault Mode";

				} else if (ret.equals("D")) {
					workmodestr = "Shutdown Mode";

				}
				workinfo.setWorkMode(workmodestr);
			}

			ret = hd.excuteCommand("QPIGS", true);
			if (!"".equals(ret) && !ret.equals("(NAK")) {
				// QPIGS:
				String[] retArray = ret.split(" ");
				// Only the first field carries the leading marker character, so only it is cut
				// with substring(1).
				double gridVoltage = VolUtil
						.parseDouble(retArray[0].substring(1));
				// Readings of 30 V or less count as no grid: 25.3 is stored as 0, while 230.0 is
				// kept.
				gridVoltage = gridVoltage <= 30 ? 0 : gridVoltage;// -------->
																	// 如果电压小于等于30V，电压值为0
				workinfo.setGridVoltageR(gridVoltage);// Grid voltage
				double gridFrequency = VolUtil.parseDouble(retArray[1]);
				workinfo.setGridFrequency(gridFrequency);// Grid frequency
				double acOutputVoltage = VolUtil.parseDouble(retArray[2]);
				workinfo.setAcOutputVoltageR(acOutputVoltage);// AC output
																// voltage
				double acOutputFrequency = VolUtil.parseDouble(retArray[3]);
				workinfo.setAcOutputFrequency(acOutputFrequency);// AC output
																	// frequency
				double acOutputApperentPower = VolUtil.parseDouble(retArray[4]);
				workinfo.setAcOutputApparentPower(acOutputApperentPower);// AC
																			// output
																			// apparent
																			// power
				double acOutputActivePower = VolUtil.parseDouble(retArray[5]);
				workinfo.setAcOutputActivePower(acOutputActivePower);// AC
																		// output
																		// active
																		// power
				int outputLoadPercent = VolUtil.parseInt(retArray[6]);
				workinfo.setOutputLoadPercent(outputLoadPercent);// Output load
																	// percent
				double pBusVoltage = VolUtil.parseDouble(retArray[7]);
				workinfo.setPBUSVoltage(pBusVoltage);// BUS voltage

				double pBatteryVoltage = VolUtil.parseDouble(retArray[8]);
				workinfo.setPBatteryVoltage(pBatteryVoltage);// Battery voltage
				double chargingCurrent = VolUtil.parseDouble(retArray[9]);
				workinfo.setChargingCurrent(chargingCurrent);// Battery
																// charging
																// current
				int batteryCapacity = VolUtil.parseInt(retArray[10]);
				workinfo.setBatteryCapacity(batteryCapacity);// Battery
																// capacity

				// PV input current for battery
				int pvInputCurrent = VolUtil.parseInt(retArray[12]);
				workinfo.setPvInputCurrent1(pvInputCurrent);
				double pvInputVoltage = VolUtil.parseDouble(retArray[13]);
				workinfo.setPvInputVoltage1(pvInputVoltage);// PV input
															// voltage
				double batVolSCC = VolUtil.parseDouble(retArray[14]);
				workinfo.setBatVolSCC1(batVolSCC);// Battery
													// voltage
													// from SCC
				try {
					// A reply too short to have field 19, or one that fails to parse, throws here;
					// the empty catch keeps PV1 power at its previous value and lets the rest of
					// the reply be parsed.
					int pvInputPower = VolUtil.parseInt(retArray[19]);
					workinfo.setPvInputPower1(pvInputPower);// -------->
															// PV
															// input
															// Watt
				} catch (Exception e) {

				}

				int BatDischargeCurrent = VolUtil.parseInt(retArray[15]);
				workinfo.setBatDisCurrent(BatDischargeCurrent);// ---->Battery
																// discharge
																// current
				workinfo.setCurrentTime(new Date());

				// ----------------> Device Status
				String deviceStatus = retArray[16];
				// Field 16 is a string of flags read by position: 0 customer flag, 1 full reread,
				// 2 machine info only, 3 load present, 5 charging, 6 solar charging, 7 utility
				// charging. Position 4 is not read.
				if (deviceStatus.charAt(0) == '1') {
					workinfo.setCustomerV("1");
				} else {
					workinfo.setCustomerV("0");
				}

				// Read Machine information
				if (deviceStatus.charAt(1) == '1') {

					// Delay changing is turned on before machine info, capability and config are
					// re-queried in that order.
					getProtocol().setDelayChanging(true);

					queryMachineInfo();

					queryCapability();

					queryConfigData();

				}
				if (deviceStatus.charAt(2) == '1') {
					queryMachineInfo();
				}

				if (deviceStatus.charAt(3) == '1') {
					workinfo.setHasLoad(true);
				} else {
					workinfo.setHasLoad(false);
				}
				if (deviceStatus.charAt(5) == '1') {
					workinfo.setChargeOn(true);
				} else {
					workinfo.setChargeOn(false);
				}
				if (deviceStatus.charAt(6) == '1') {
					workinfo.setSCCchargeOn(true);
				} else {
					workinfo.setSCCchargeOn(false);
				}
				if (deviceStatus.charAt(7) == '1') {
					workinfo.setACchargeOn(true);
				} else {
					workinfo.setACchargeOn(false);
				}

				// Charge source comes from flags 5 to 7, for example flags 5 and 6 set with 7
				// clear give "Solar". If charging is on but neither source flag is set, the
				// previous source stays.
				if (workinfo.isChargeOn()) {
					if (workinfo.isSCCchargeOn() && workinfo.isACchargeOn()) {
						workinfo.setChargeSource("Solar and Utility");
					} else if (workinfo.isSCCchargeOn()) {
						workinfo.setChargeSource("Solar");
					} else if (workinfo.isACchargeOn()) {
						workinfo.setChargeSource("Utility");
					}
				} else {
					workinfo.setChargeSource("---");
				}

				if (workinfo.isHasLoad()) {

					// Load source is set only in Line or Battery mode; with load present in any
					// other mode the previous value stays.
					if (workinfo.getWorkMode().equals("Line Mode")) {
						workinfo.setLoadSource("Utility");
					} else if (workinfo.getWorkMode().equals("Battery Mode")) {
						workinfo.setLoadSource("Battery");
					}
				} else {
					workinfo.setLoadSource("---");
				}
			}

			// --------------> Second and third PV input information
			ret = hd.excuteCommand("QPIGS2", true);
			// Fields 0 to 3 describe PV2, field 4 holds its flags, 5 and 6 are grid current and
			// power, and 7 to 10 describe PV3.
			if (notEmpty(ret)) {
				String[] retArray = ret.split(" ");
				int pvInputCurrent = VolUtil.parseInt(retArray[0].substring(1));
				workinfo.setPvInputCurrent2(pvInputCurrent);
				double pvInputVoltage = VolUtil.parseDouble(retArray[1]);
				workinfo.setPvInputVoltage2(pvInputVoltage);
				double batVolSCC = VolUtil.parseDouble(retArray[2]);
				workinfo.setBatVolSCC2(batVolSCC);
				// PV input watt

				int pvInputPower = VolUtil.parseInt(retArray[3]);
				workinfo.setPvInputPower2(pvInputPower);

				// Device status: first two flags are charging of PV 2 and PV 3
				String deviceStatus = retArray[4];
				// The first two flag characters mark charging from PV2 and PV3; they drive the
				// zeroing below.
				workinfo.setSCCchargeOn2(deviceStatus.charAt(0) == '1');
				workinfo.setSCCchargeOn3(deviceStatus.charAt(1) == '1');

				// ----------------->Grid
				double gridCurrent = VolUtil.parseDouble(retArray[5]);
				workinfo.setGridCurrentR(gridCurrent);

				double gridPower = VolUtil.parseDouble(retArray[6]);
				workinfo.setGridPowerR(gridPower);

				pvInputCurrent = VolUtil.parseInt(retArray[7]);
				workinfo.setPvInputCurrent3(pvInputCurrent);
				pvInputVoltage = VolUtil.parseDouble(retArray[8]);
				workinfo.setPvInputVoltage3(pvInputVoltage);
				batVolSCC = VolUtil.parseDouble(retArray[9]);
				workinfo.setBatVolSCC3(batVolSCC);
				pvInputPower = VolUtil.parseInt(retArray[10]);
				workinfo.setPvInputPower3(pvInputPower);

			}

			// An input that is not charging shows 0 V, 0 A and 0 W instead of its raw readings. If
			// QPIGS2 failed, PV2 and PV3 use the flags kept from the last poll.
			if (!workinfo.isSCCchargeOn()) {
				workinfo.setPvInputVoltage1(0);
				workinfo.setPvInputCurrent1(0);
				workinfo.setPvInputPower1(0);
			}
			if (!workinfo.isSCCchargeOn2()) {
				workinfo.setPvInputVoltage2(0);
				workinfo.setPvInputCurrent2(0);
				workinfo.setPvInputPower2(0);
			}
			if (!workinfo.isSCCchargeOn3()) {
				workinfo.setPvInputVoltage3(0);
				workinfo.setPvInputCurrent3(0);
				workinfo.setPvInputPower3(0);
			}

			// ---> Fault Information
			ret = hd.excuteCommand("QPGS0", true);
			if (!"".equals(ret) && !ret.equals("(NAK")) {
				String[] item = ret.split(" ");
				// Index 1 of the first field, just after the marker character, says whether the
				// unit is present; QP2GS0 and the fault parsing run only when it is '1'.
				boolean isExsit = item[0].charAt(1) == '1';
				if (isExsit) {
					// Fields 2 and 5 of this reply give the PV2 and PV3 voltages, stored in the
					// separate "workfault" bean.
					String qp2gsn0 = hd.excuteCommand("QP2GS0", true);
					if (notEmpty(qp2gsn0)) {
						String[] attr = qp2gsn0.split(" ");
						WorkInfo faultInfo = (WorkInfo) getBeanBag().getBean(
								"workfault");

						faultInfo.setPvInputVoltage2(VolUtil
								.parseDouble(attr[2]));
						faultInfo.setPvInputVoltage3(VolUtil
								.parseDouble(attr[5]));

					}
					// Runs whether or not QP2GS0 answered.
					explainQPGSN0(this, item);
				}

			}

		} catch (Exception ex) {
			// Fields written before the exception stay in the bean; only the return value signals
			// the failure.
			result = false;

		}
		return result;

	}

	/**
	 * With _paralleltype equal to 2 nothing is queried and true is returned.
	 */
	@Override
	public boolean pollQueryStatus() {
		boolean result = true;
		IComUSBHandler hd = (IComUSBHandler) getHandler();
		if (null == hd) {
			return false;
		}
		if (_paralleltype != 2) {
			WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
			try {
				workinfo.setProdid(_protocol.getProtocolID());
				workinfo.setSerialno(getProtocol().getSerialNo());
				workinfo.setCurrentTime(new java.util.Date());
				// query warnings and status

				String ret = hd.excuteCommand("QPIWS", true);
				if (ret != null) {
					ret = ret.trim();
				}
				// isQPIWS adds a further check on the reply. After the marker is dropped, each
				// character index is one warning flag.
				if (!"".equals(ret) && !ret.equals("(NAK") && isQPIWS(ret)) {

					ret = ret.substring(1);
					// Flag 1 sets the hasFault field, which is passed to the six-argument
					// warnsHandler calls below.
					if (ret.charAt(1) == '1') {
						hasFault = true;
					} else {
						hasFault = false;
					}
					// Flag 15 also goes to warnsHandler below as code 2014, besides setting the
					// overload state.
					if (ret.charAt(15) == '1') {
						workinfo.setOverLoad(true);
					} else {
						workinfo.setOverLoad(false);
					}
					// Each call links one flag position to one code; positions 0 and 17 are not
					// mapped.
					warnsHandler(ret, 2, "2001", workinfo);
					warnsHandler(ret, 3, "2002", workinfo);
					warnsHandler(ret, 4, "2003", workinfo);
					warnsHandler(ret, 5, "2004", workinfo);
					warnsHandler(ret, 6, "2005", workinfo);
					warnsHandler(ret, 7, "2006", workinfo);
					warnsHandler(ret, 8, "2007", workinfo);
					// Positions 9, 10, 11 and 16 also pass hasFault and a second code, 1011, 1001,
					// 1002 and 1003.
					warnsHandler(ret, 9, "2008", workinfo, hasFault, "1011");
					warnsHandler(ret, 10, "2009", workinfo, hasFault, "1001");
					warnsHandler(ret, 11, "2010", workinfo, hasFault, "1002");
					warnsHandler(ret, 12, "2011", workinfo);
					warnsHandler(ret, 13, "2012", workinfo);
					warnsHandler(ret, 14, "2013", workinfo);
					warnsHandler(ret, 15, "2014", workinfo);
					warnsHandler(ret, 16, "2015", workinfo, hasFault, "1003");

					// Positions 18 to 24 map in sequence to codes 1004 to 1010.
					warnsHandler(ret, 18, "1004", workinfo);
					warnsHandler(ret, 19, "1005", workinfo);
					warnsHandler(ret, 20, "1006", workinfo);
					warnsHandler(ret, 21, "1007", workinfo);
					warnsHandler(ret, 22, "1008", workinfo);
					warnsHandler(ret, 23, "1009", workinfo);
					warnsHandler(ret, 24, "1010", workinfo);

					// Positions 25 to 37 form groups whose codes step by three, for example 25, 30
					// and 34 map to 2017, 2019 and 2020.
					warnsHandler(ret, 25, "2017", workinfo);
					warnsHandler(ret, 26, "2018", workinfo);
					warnsHandler(ret, 27, "2021", workinfo);
					warnsHandler(ret, 28, "2024", workinfo);
					warnsHandler(ret, 29, "2027", workinfo);

					warnsHandler(ret, 30, "2019", workinfo);
					warnsHandler(ret, 31, "2022", workinfo);
					warnsHandler(ret, 32, "2025", workinfo);
					warnsHandler(ret, 33, "2028", workinfo);

					warnsHandler(ret, 34, "2020", workinfo);
					warnsHandler(ret, 35, "2023", workinfo);
					warnsHandler(ret, 36, "2026", workinfo);
					warnsHandler(ret, 37, "2029", workinfo);

				}

			} catch (Exception e) {
				// Unlike pollQuery, a parse failure here clears the whole bean, so no partial data
				// remains.
				result = false;
				workinfo.clear();
			}
		}

		return result;
	}

}
