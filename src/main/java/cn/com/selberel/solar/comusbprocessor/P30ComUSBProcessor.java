package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.beanbag.P30BeanBag;
import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.control.P30ComUSBControlModule;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ProtocolInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.FaultHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.JudgeUtil;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * The generic PI30 processor over a COM port or USB: the model families (1-3 kW, 4-5 kW, King,
 * Plus Duo/Tri and their subclasses) override what their units answer differently. It holds the
 * parallel polling (QPGSn, one ParallSubProcessor per other unit), the slot-0 snapshot, the QPIWS
 * status polling with its hooks, and the machine, config, capability and default queries.
 * Replies start with "(", fields are split on single spaces, and "" or "(NAK" count as no data.
 */
public class P30ComUSBProcessor extends AbstractComUSBProcessor {

	/**
	 * Set from QPGS status bit 7 in explainQPGSN; pollQuery then reloads machine info, config and
	 * capability once and clears it.
	 */
	public boolean refreshConfig = false;
	/**
	 * The _paralleltype seen at the first poll; bfirsttime makes sure it is captured only once.
	 */
	public int _preparalleltype = 0;
	public boolean bfirsttime = true;

	/** The QGMN model code (e.g. "023") and the QMN model name (e.g. "VMIII-5000") of the unit. */
	protected String axpert;
	protected String axpertType;

	public P30ComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
		super(handler, protocol);
		axpert = protocol.getAxpert();
		axpertType = protocol.getAxpertType();
	}

	@Override
	protected void initBeanBag() {
		_beanbag = new P30BeanBag();
	}

	@Override
	protected void initControlModule() {
		_control = new P30ComUSBControlModule(getHandler());
	}

	@Override
	public void initProtocol() {
		ProtocolInfo info = (ProtocolInfo) getBeanBag().getBean("protocolinfo");
		info.setProdid(_protocol.getProtocolID());
		info.setBaseInfo(_protocol.getBaseInfo());
		info.setProductInfo(_protocol.getProductInfo());
		info.setRatingInfo(_protocol.getRatingInfo());
		info.setSerialno(_protocol.getSerialNo());
		info.setMoreInfo(_protocol.getMoreInfo());
	}

	/**
	 * The work mode of a QMOD or QPGS mode letter; an unknown letter is "Standby Mode".
	 */
	protected String workMode(String letter) {
		String[] letters = { "P", "S", "L", "B", "F", "D", "Y", "E" };
		String[] modes = { "Power On Mode", "Standby Mode", "Line Mode", "Battery Mode", "Fault Mode", "Shutdown Mode",
				"Bypass Mode", "ECO Mode" };
		for (int i = 0; i < letters.length; i++) {
			if (letters[i].equals(letter.trim()))
				return modes[i];
		}
		return "Standby Mode";
	}

	/**
	 * One cycle for a unit without a processor of its own: QMOD, QPIGS and the slot-0 snapshot of
	 * QPGS0; a parallel unit is polled by pollQueryParallel. Closes and returns false when the
	 * handler is gone, the parallel type changed or another unit answers on the handler.
	 */
	@Override
	public boolean pollQuery() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null) {
			close();
			return false;
		}
		if (refreshConfig) {
			getProtocol().setDelayChanging(true);
			queryMachineInfo();
			queryConfigData();
			queryCapability();
			refreshConfig = false;
		}
		if (bfirsttime) {
			_preparalleltype = _paralleltype;
			bfirsttime = false;
		} else if (_preparalleltype != _paralleltype) {
			close();
			return false;
		}
		if (!ParameterJDialog.startQueryThread) {
			getProtocol().setDelayChanging(false);
		}
		if (!getSerialNo().equals(handler.getSerialNo())) {
			close();
			return false;
		}
		if (_paralleltype != 0) {
			return pollQueryParallel();
		}
		WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
		try {
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(getSerialNo());
			String qmod = handler.excuteCommand("QMOD", true);
			if (notEmpty(qmod)) {
				workInfo.setWorkMode(workMode(qmod.substring(1)));
			}
			String qpigs = handler.excuteCommand("QPIGS", true);
			if (notEmpty(qpigs)) {
				String[] qpigsArr = qpigs.split(" ");
				workInfo.setGridVoltageR(VolUtil.parseDouble(qpigsArr[0].substring(1)));
				workInfo.setGridFrequency(VolUtil.parseDouble(qpigsArr[1]));
				workInfo.setAcOutputVoltageR(VolUtil.parseDouble(qpigsArr[2]));
				workInfo.setAcOutputFrequency(VolUtil.parseDouble(qpigsArr[3]));
				workInfo.setAcOutputApparentPower(VolUtil.parseDouble(qpigsArr[4]));
				workInfo.setAcOutputActivePower(VolUtil.parseDouble(qpigsArr[5]));
				workInfo.setOutputLoadPercent(VolUtil.parseInt(qpigsArr[6]));
				workInfo.setPBUSVoltage(VolUtil.parseDouble(qpigsArr[7]));
				workInfo.setPBatteryVoltage(VolUtil.parseDouble(qpigsArr[8]));
				workInfo.setChargingCurrent(VolUtil.parseDouble(qpigsArr[9]));
				workInfo.setBatteryCapacity(VolUtil.parseInt(qpigsArr[10]));
				workInfo.setPvInputCurrentForBatttery(VolUtil.parseDouble(qpigsArr[12]));
				double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
				workInfo.setPvInputVoltage1(pvInputVoltage1);
				workInfo.setBatDisCurrent(VolUtil.parseInt(qpigsArr[15]));
				// PV current from PV charging power over PV voltage; 0.01 V keeps 0 V finite.
				int pvChargingPower = VolUtil.parseInt(qpigsArr[19]);
				workInfo.setPvInputPower1(pvChargingPower);
				workInfo.setPvInputCurrent(VolUtil.round(pvChargingPower / (pvInputVoltage1 + 0.01), 2));
				workInfo.setCurrentTime(new Date());

				// Status bits: 0 customer flag, 1 full reload, 2 machine info reload, 3 load, 5
				// charging, 6 solar charging, 7 utility charging.
				String deviceStatus = qpigsArr[16];
				workInfo.setCustomerV(deviceStatus.charAt(0) == '1' ? "1" : "0");
				if (deviceStatus.charAt(1) == '1') {
					getProtocol().setDelayChanging(true);
					queryMachineInfo();
					queryCapability();
					queryConfigData();
				}
				if (deviceStatus.charAt(2) == '1') {
					queryMachineInfo();
				}
				workInfo.setHasLoad(deviceStatus.charAt(3) == '1');
				workInfo.setChargeOn(deviceStatus.charAt(5) == '1');
				workInfo.setSCCchargeOn(deviceStatus.charAt(6) == '1');
				workInfo.setACchargeOn(deviceStatus.charAt(7) == '1');
				setChargeSource(workInfo);
				if (workInfo.isHasLoad()) {
					if (workInfo.getWorkMode().equals("Line Mode") || workInfo.getWorkMode().equals("Bypass Mode"))
						workInfo.setLoadSource("Utility");
					else if (workInfo.getWorkMode().equals("Battery Mode"))
						workInfo.setLoadSource("Battery");
				} else {
					workInfo.setLoadSource("---");
				}
			}
			String ret = handler.excuteCommand("QPGS0", true);
			if (notEmpty(ret)) {
				String[] item = ret.split(" ");
				if (item[0].charAt(1) == '1') {
					explainQPGSN0(this, item);
				}
			}
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Walks the parallel slots 0 to _parallelnum - 1 with QPGSn. A slot counts when its reply
	 * starts "(1" and its output type (field 20) is not 0; field 1 is the unit's serial. This
	 * processor's own serial updates itself, a serial in subMap updates that sub-processor, any
	 * other creates, saves and registers a new ParallSubProcessor. Sub-processors whose serial no
	 * slot reported are closed and dropped; when no slot reported this processor's own serial, it
	 * closes itself.
	 */
	public synchronized boolean pollQueryParallel() {
		boolean result = true;
		boolean bParentLoss = true;
		ArrayList<String> curList = new ArrayList<String>();
		ArrayList<String> delList = new ArrayList<String>();

		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		try {
			for (int parall_i = 0; parall_i < _parallelnum; parall_i++) {
				String[] retArr = handler.excuteCommand("QPGS" + parall_i, true).split(" ");
				int outputtype = 0;
				if (retArr.length > 20)
					outputtype = VolUtil.parseInt(retArr[20]);
				if (retArr[0].length() < 2 || retArr[0].charAt(1) != '1' || outputtype == 0)
					continue;

				String serial = retArr[1].trim();
				curList.add(serial);
				AbstractProcessor processor = subMap.get(serial);
				if (processor == null && serial.equalsIgnoreCase(getSerialNo())) {
					bParentLoss = false;
					processor = this;
				}
				if (processor != null) {
					processor.setParallKey(parall_i);
					explainQPGSN(processor, handler, retArr);
					// The key holds the slot: a unit that moved is registered under its new key.
					String oldKey = processor.processorKey();
					if (!processor.reGenProcesorKey().equalsIgnoreCase(oldKey)) {
						GlobalProcessors.removeProcessor(oldKey);
						GlobalProcessors.addProcessor(processor.processorKey(), processor);
					}
				} else {
					ParallSubProcessor sub = new ParallSubProcessor(this, new P30BeanBag());
					sub.setSerialNo(serial);
					sub.setParallKey(parall_i);
					explainQPGSN(sub, handler, retArr);
					subMap.put(serial, sub);
					sub.saveDevice();
					GlobalProcessors.addProcessor(sub.processorKey(), sub);
				}
			}

			// Removal waits until the walk over the entries ends.
			for (Map.Entry<String, ParallSubProcessor> entry : subMap.entrySet()) {
				if (!curList.contains(entry.getKey())) {
					entry.getValue().close();
					delList.add(entry.getKey());
				}
			}
			for (String key : delList) {
				subMap.remove(key);
			}
			if (bParentLoss)
				close();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Fills the processor's workinfo and configdata from its QPGSn reply: 2 mode, 3 fault code, 4
	 * to 18 the measurements and totals, 19 the status bits (1 utility charging, 2 solar
	 * charging, 5 line loss, 6 load, 7 config refresh), then the optional 20 output mode, 21 to 23
	 * charger priority and charge current limits, 24 AC charge current, 25 PV current, 26
	 * discharge current. A sub-processor's settings are stored under its serial. Plus Duo/Tri
	 * units read their PV inputs from QP2GSn; the others get PV power 1 from PV current. The fault
	 * code goes to FaultHandler last, so the readings are kept when it fails.
	 */
	protected boolean explainQPGSN(AbstractProcessor processor, IComUSBHandler handler, String[] retArr) {
		try {
			WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workinfo");
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(processor.getSerialNo());
			ConfigData configdata = (ConfigData) processor.getBeanBag().getBean("configdata");
			boolean sub = processor instanceof ParallSubProcessor;

			workInfo.setCurrentTime(new Date());
			qpgsValues(workInfo, retArr);

			String status = retArr[19];
			if (status.length() >= 8) {
				if (status.charAt(7) == '1')
					refreshConfig = true;
				workInfo.setHasLoad(status.charAt(6) == '1');
				// 2004 once when the line is lost, 2016 once when it comes back.
				warnsHandler(status, 5, "2004", workInfo);
				workInfo.setACchargeOn(status.charAt(1) == '1');
				workInfo.setSCCchargeOn(status.charAt(2) == '1');
				workInfo.setChargeOn(workInfo.isACchargeOn() || workInfo.isSCCchargeOn());
				setChargeSource(workInfo);
				if (workInfo.isHasLoad()) {
					if (workInfo.getWorkMode().equals("Line Mode"))
						workInfo.setLoadSource("Utility");
					else if (workInfo.getWorkMode().equals("Battery Mode"))
						workInfo.setLoadSource("Battery");
				} else {
					workInfo.setLoadSource("---");
				}
			}
			if (retArr.length > 20) {
				int outputtype = VolUtil.parseInt(retArr[20]);
				processor.setOutputMode(outputtype);
				if (sub)
					configdata.setSubOutputMode(processor.getSerialNo(), outputtype);
				else
					configdata.setOutputMode(outputtype);
			}
			if (retArr.length > 23) {
				MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
				String chargeSource = getChargerSource(retArr[21], machineInfo.getAcOutputRatingApparentPower());
				int maxchargecurrent = VolUtil.parseInt(retArr[22]);
				int maxmaxcharge = VolUtil.parseInt(retArr[23]);
				if (sub) {
					configdata.setChargerSource(processor.getSerialNo(), chargeSource);
					configdata.setMaxChargeCurrent(processor.getSerialNo(), maxchargecurrent);
					configdata.setMinMaxChargeCurrent(processor.getSerialNo(), 10.0);
					configdata.setMaxMaxChargeCurrent(processor.getSerialNo(), maxmaxcharge);
				} else {
					configdata.setChargerSource(chargeSource);
					configdata.setMaxChargeCurrent(maxchargecurrent);
					configdata.setMinMaxChargeCurrent(10.0);
					configdata.setMaxMaxChargeCurrent(maxmaxcharge);
				}
			}
			if (retArr.length > 24) {
				int maxacchargecurrent = VolUtil.parseInt(retArr[24]);
				if (sub)
					configdata.setMaxacchargingcurrent(processor.getSerialNo(), maxacchargecurrent);
				else
					configdata.setMaxacchargingcurrent(maxacchargecurrent);
			}
			if (retArr.length > 25)
				workInfo.setPvInputCurrent(VolUtil.parseInt(retArr[25]));
			if (retArr.length > 26)
				workInfo.setBatDisCurrent(VolUtil.parseInt(retArr[26]));

			String prodid = processor.getProtocol().getProtocolID();
			if (prodid.equals("P30PLUSDUO") || prodid.equals("P30PLUSTRI")) {
				String qp2gsn = handler.excuteCommand("QP2GS" + processor.getParallKey(), true);
				if (notEmpty(qp2gsn)) {
					String[] qp2gsnArr = qp2gsn.split(" ");
					workInfo.setPvInputPower1(VolUtil.parseInt(qp2gsnArr[1]));
					workInfo.setPvInputVoltage2(VolUtil.parseDouble(qp2gsnArr[2]));
					workInfo.setPvInputCurrent2(VolUtil.parseInt(qp2gsnArr[3]));
					workInfo.setPvInputPower2(VolUtil.parseInt(qp2gsnArr[4]));
					workInfo.setPvInputVoltage3(VolUtil.parseDouble(qp2gsnArr[5]));
					workInfo.setPvInputCurrent3(VolUtil.parseInt(qp2gsnArr[6]));
					workInfo.setPvInputPower3(VolUtil.parseInt(qp2gsnArr[7]));
					workInfo.setSCCchargeOn2(qp2gsnArr[8].charAt(1) == '1');
				}
			} else if (axpert.equals("022")) {
				workInfo.setPvInputPower1((int) (workInfo.getPvInputVoltage1() * workInfo.getPvInputCurrent()));
			} else {
				workInfo.setPvInputPower1((int) (workInfo.getPBatteryVoltage() * workInfo.getPvInputCurrent()));
			}
			FaultHandler.doFaultEvent(workInfo, retArr[3]);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The charge source from the charging flags (status bits): solar, utility or both, "---" while
	 * not charging. A charge with neither source flag keeps the source shown before.
	 */
	private void setChargeSource(WorkInfo workInfo) {
		if (workInfo.isChargeOn()) {
			if (workInfo.isSCCchargeOn() && workInfo.isACchargeOn())
				workInfo.setChargeSource("Solar and Utility");
			else if (workInfo.isSCCchargeOn())
				workInfo.setChargeSource("Solar");
			else if (workInfo.isACchargeOn())
				workInfo.setChargeSource("Utility");
		} else {
			workInfo.setChargeSource("---");
		}
	}

	/** QPGS fields 2 and 4-18: work mode, grid, output, battery, PV1 and the parallel totals. */
	private void qpgsValues(WorkInfo workInfo, String[] retArr) {
		workInfo.setWorkMode(workMode(retArr[2]));
		workInfo.setGridVoltageR(VolUtil.parseDouble(retArr[4]));
		workInfo.setGridFrequency(VolUtil.parseDouble(retArr[5]));
		workInfo.setAcOutputVoltageR(VolUtil.parseDouble(retArr[6]));
		workInfo.setAcOutputFrequency(VolUtil.parseDouble(retArr[7]));
		workInfo.setAcOutputApparentPower(VolUtil.parseDouble(retArr[8]));
		workInfo.setAcOutputActivePower(VolUtil.parseDouble(retArr[9]));
		workInfo.setOutputLoadPercent(VolUtil.parseInt(retArr[10]));
		workInfo.setPBatteryVoltage(VolUtil.parseDouble(retArr[11]));
		workInfo.setChargingCurrent(VolUtil.parseDouble(retArr[12]));
		workInfo.setBatteryCapacity(VolUtil.parseInt(retArr[13]));
		workInfo.setPvInputVoltage1(VolUtil.parseDouble(retArr[14]));
		workInfo.setTtlChargingCurrent(VolUtil.parseDouble(retArr[15]));
		workInfo.setAcTtlOutputApparentPower(VolUtil.parseDouble(retArr[16]));
		workInfo.setAcTtlOutputActivePower(VolUtil.parseDouble(retArr[17]));
		workInfo.setAcTtlOutputPercent(VolUtil.parseDouble(retArr[18]));
	}

	/**
	 * Fills the "workfault" bean, not "workinfo", from the slot-0 QPGS reply of a single unit:
	 * fields 2 to 18 always, 25 (PV current) and 26 (discharge current) when present. The fault
	 * code (field 3) goes to FaultHandler, except for 023, 024 and VMIII types. Errors are printed.
	 */
	public void explainQPGSN0(AbstractProcessor processor, String[] retArr) {
		try {
			WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workfault");
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(processor.getSerialNo());
			qpgsValues(workInfo, retArr);
			workInfo.setCurrentTime(new Date());
			if (retArr.length > 25)
				workInfo.setPvInputCurrent(VolUtil.parseInt(retArr[25]));
			if (retArr.length > 26)
				workInfo.setBatDisCurrent(VolUtil.parseInt(retArr[26]));
			if (!JudgeUtil.isKing(_protocol.getAxpert()) && !_protocol.getAxpertType().startsWith("VMIII")) {
				FaultHandler.doFaultEvent(workInfo, retArr[3]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * QPIWS: bit 1 is the fault flag (hasFault), bit 15 overload; bits 2 to 24 raise their warning
	 * or fault once per rise (see warnsHandler), bit 0 and bit 22 go through the setPVLoss and
	 * setNoBattery hooks. Skipped (true) for a unit polled through its master. A failed poll clears
	 * workinfo and counts reconnectTimes up.
	 */
	@Override
	public boolean pollQueryStatus() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		if (_paralleltype == 2)
			return result;
		WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
		try {
			workinfo.setProdid(_protocol.getProtocolID());
			workinfo.setSerialno(getProtocol().getSerialNo());
			workinfo.setCurrentTime(new Date());
			String qpiws = handler.excuteCommand("QPIWS", true).trim();
			if (notEmpty(qpiws) && isQPIWS(qpiws)) {
				String qpiwsStr = qpiws.substring(1);
				hasFault = qpiwsStr.charAt(1) == '1';
				workinfo.setOverLoad(qpiwsStr.charAt(15) == '1');
				setPVLoss(workinfo, qpiwsStr);
				String[] warnings = { "2001", "2002", "2003", "2004", "2005", "2006", "2007" };
				for (int i = 0; i < warnings.length; i++) {
					warnsHandler(qpiwsStr, i + 2, warnings[i], workinfo);
				}
				warnsHandler(qpiwsStr, 9, "2008", workinfo, hasFault, "1011");
				warnsHandler(qpiwsStr, 10, "2009", workinfo, hasFault, "1001");
				warnsHandler(qpiwsStr, 11, "2010", workinfo, hasFault, "1002");
				warnsHandler(qpiwsStr, 12, "2011", workinfo);
				warnsHandler(qpiwsStr, 13, "2012", workinfo);
				warnsHandler(qpiwsStr, 14, "2013", workinfo);
				warnsHandler(qpiwsStr, 15, "2014", workinfo);
				warnsHandler(qpiwsStr, 16, "2015", workinfo, hasFault, "1003");
				String[] faults = { "1004", "1005", "1006", "1007" };
				for (int i = 0; i < faults.length; i++) {
					warnsHandler(qpiwsStr, i + 18, faults[i], workinfo);
				}
				setNoBattery(workinfo, qpiwsStr);
				warnsHandler(qpiwsStr, 23, "1009", workinfo);
				warnsHandler(qpiwsStr, 24, "1010", workinfo);
			}
			reconnectTimes = 0;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
			workinfo.clear();
			reconnectTimes++;
		}
		return result;
	}

	/**
	 * QPIWS bit 22: on VMII and VMIII units "no battery" (noBattery and warning 2017), on the others
	 * fault 1008.
	 */
	public void setNoBattery(WorkInfo workinfo, String qpiwsStr) {
		if (_protocol.isVMII() || _protocol.isVMIII()) {
			workinfo.setNoBattery(qpiwsStr.charAt(22) == '1');
			warnsHandler(qpiwsStr, 22, "2017", workinfo);
		} else {
			warnsHandler(qpiwsStr, 22, "1008", workinfo);
		}
	}

	/**
	 * QPIWS bit 0: PV loss, read on VMII and VMIII units only.
	 */
	public void setPVLoss(WorkInfo workinfo, String qpiwsStr) {
		if (_protocol.isVMII() || _protocol.isVMIII()) {
			workinfo.setPvLoss(qpiwsStr.charAt(0) == '1');
		}
	}

	/**
	 * The charger priority text of a QPIRI/QPGS code: King and MKS zero units SBL&UCB, SBL&UDC,
	 * SLB&UCB, SLB&UDC; a 022 unit rated 5200 VA Utility, CSO, SNU, OSO; the others Utility, Solar
	 * first, Utility and Solar, Solar only. An unknown code gives the first.
	 */
	public String getChargerSource(String chargeSourceStr, double acOutputRatingApparentPower) {
		String[] names = { "Utility", "Solar first", "Utility and Solar", "Solar only" };
		if (JudgeUtil.isKing(axpert) || JudgeUtil.isMksZero(axpert))
			names = new String[] { "SBL&UCB", "SBL&UDC", "SLB&UCB", "SLB&UDC" };
		else if (axpert.equals("022") && acOutputRatingApparentPower == 5200)
			names = new String[] { "Utility", "CSO", "SNU", "OSO" };
		int code = VolUtil.parseInt(chargeSourceStr);
		return code >= 0 && code < names.length ? names[code] : names[0];
	}

	/**
	 * The output priority text of a QPIRI code: King and MKS zero units Utility->Solar->Battery,
	 * Solar->Utility->Battery, Solar->Battery->Utility; a 022 unit rated 5200 VA USB, SUB, SBU; the
	 * others Utility, Solar, SBU. An unknown code gives the first.
	 */
	public String getOutputSource(String outputSourceStr, double acOutputRatingApparentPower) {
		String[] names = { "Utility", "Solar", "SBU" };
		if (JudgeUtil.isKing(axpert) || JudgeUtil.isMksZero(axpert))
			names = new String[] { "Utility->Solar->Battery", "Solar->Utility->Battery", "Solar->Battery->Utility" };
		else if (axpert.equals("022") && acOutputRatingApparentPower == 5200)
			names = new String[] { "USB", "SUB", "SBU" };
		int code = VolUtil.parseInt(outputSourceStr);
		return code >= 0 && code < names.length ? names[code] : names[0];
	}

	/**
	 * The load source of a feed-grid unit from its work mode, PV loss, battery and load-from flags.
	 * utilityFirst is the model's name for the utility-first output priority ("Utility", "USB"):
	 * under any other priority the load in Line Mode is also fed from solar.
	 */
	public void setLoadSource(WorkInfo workInfo, String utilityFirst) {
		if (!workInfo.isHasLoad()) {
			workInfo.setLoadSource("---");
			return;
		}
		ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
		boolean utility = utilityFirst.equals(configdata.getOutputSource());
		if (workInfo.getWorkMode().equals("Line Mode")) {
			if (workInfo.isPvLoss())
				workInfo.setLoadSource(workInfo.getBatDisCurrent() > 0 ? "Utility and Battery" : "Utility");
			else if (workInfo.getLoadFrom() == 1 || !utility)
				workInfo.setLoadSource("Solar and Utility");
			else
				workInfo.setLoadSource("Utility");
		} else if (workInfo.getWorkMode().equals("Battery Mode")) {
			if (workInfo.isNoBattery())
				workInfo.setLoadSource("Solar");
			else if (workInfo.isPvLoss())
				workInfo.setLoadSource("Battery");
			else if (workInfo.getChargingCurrent() > 0 && workInfo.getPvInputPower1() != 0)
				workInfo.setLoadSource("Solar");
			else if (workInfo.getBatDisCurrent() > 0)
				workInfo.setLoadSource("Solar and Battery");
			else
				workInfo.setLoadSource("Solar");
		}
	}

	/**
	 * A unit whose QMCHGCR lists its charge currents, more than the bounds "(min max", offers them
	 * as choices (MachineInfo.chargeCurrentComBox).
	 */
	protected void queryChargeCurrentList(IComUSBHandler handler, MachineInfo machineInfo) {
		String currents = handler.excuteCommand("QMCHGCR", true);
		machineInfo.setChargeCurrentComBox(notEmpty(currents) && currents.split(" ").length > 2);
	}

	/**
	 * Firmware versions (QVFW main, QVFW2 secondary, QVFW3 remote panel, VERFW: BLE), the feed-grid
	 * status and regulation of VMIII and 022 units (QPIGS 21, 22), the ratings (QPIRI) and
	 * equalisation support (QBEQI). QPIRI field 21 also sets the output mode and the parallel
	 * type: not 0 makes this a parallel unit with field 18 slots.
	 */
	@Override
	public boolean queryMachineInfo() {
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		boolean result = true;
		MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
		try {
			machineInfo.setSerialno(handler.getSerialNo());
			String version = handler.excuteCommand("QVFW", true);
			if (notEmpty(version))
				machineInfo.setMainFirmwareVersion(version.substring(7).trim());
			version = handler.excuteCommand("QVFW2", true);
			if (notEmpty(version))
				machineInfo.setSlaveFirmwareVersion(cpuVersion(version));
			version = handler.excuteCommand("QVFW3", true);
			if (notEmpty(version))
				machineInfo.setRemotePanelCPUVersion(cpuVersion(version));
			version = handler.excuteCommand("VERFW:", true);
			if (notEmpty(version))
				machineInfo.setBLECPUVersion(cpuVersion(version));

			if (axpertType.startsWith("VMIII") || axpert.equals("022")) {
				String qpigs = handler.excuteCommand("QPIGS", true);
				String[] qpigsArr = qpigs.split(" ");
				if (notEmpty(qpigs) && qpigsArr.length > 22) {
					String[] feed = { "normal", "solar feed to grid" };
					int status = VolUtil.parseInt(qpigsArr[21]);
					if (status == 0 || status == 1)
						machineInfo.setSolarFeedToGridStatus(feed[status]);
					String regulation = countryRegulation(qpigsArr[22]);
					if (regulation != null)
						machineInfo.setCountryCustomizedRegulation(regulation);
				}
			}

			String qpiriStr = handler.excuteCommand("QPIRI", true);
			if (notEmpty(qpiriStr)) {
				String[] ratingInfo = qpiriStr.split(" ");
				machineInfo.setGridRatingVoltage(VolUtil.parseDouble(ratingInfo[0].substring(1)));
				machineInfo.setGridRatingCurrent(VolUtil.parseDouble(ratingInfo[1]));
				machineInfo.setAcOutputRatingVoltage(VolUtil.parseDouble(ratingInfo[2]));
				machineInfo.setAcOutputRatingFrequency(VolUtil.parseDouble(ratingInfo[3]));
				machineInfo.setAcOutputRatingCurrent(VolUtil.parseDouble(ratingInfo[4]));
				double ratedVA = VolUtil.parseDouble(ratingInfo[5]);
				machineInfo.setAcOutputRatingApparentPower(ratedVA);
				machineInfo.setAcOutputRatingActivePower(VolUtil.parseDouble(ratingInfo[6]));
				machineInfo.setBatteryRatingVoltage(VolUtil.parseDouble(ratingInfo[7]));
				machineInfo.setPerMPPTRatingCurrent(VolUtil.parseDouble(ratingInfo[13]));

				String batteryType = "---";
				if (ratingInfo[12].equals("0"))
					batteryType = "AGM";
				else if (ratingInfo[12].equals("1"))
					batteryType = "Flooded";
				machineInfo.setBatteryType(batteryType);

				String inputVoltageRange = "---";
				if (ratingInfo[15].equals("0"))
					inputVoltageRange = "Appliance";
				else if (ratingInfo[15].equals("1"))
					inputVoltageRange = "UPS";
				machineInfo.setInputVoltageRange(inputVoltageRange);
				machineInfo.setOutputSource(getOutputSource(ratingInfo[16], ratedVA));
				machineInfo.setChargeSource(getChargerSource(ratingInfo[17], ratedVA));

				String machineTypeStr = ratingInfo[19];
				String machineType = "---";
				if (machineTypeStr.equals("00"))
					machineType = "Grid tie";
				else if (machineTypeStr.equals("01") || machineTypeStr.equals("11") || machineTypeStr.equals("20")
						|| machineTypeStr.equals("30") || machineTypeStr.equals("31"))
					machineType = "Stand alone";
				else if (machineTypeStr.equals("10"))
					machineType = "Hybrid";
				machineInfo.setMachineType(machineType);

				String topology = "---";
				if (ratingInfo[20].equals("0"))
					topology = "Transformerless";
				else if (ratingInfo[20].equals("1"))
					topology = "Transformer";
				machineInfo.setTopology(topology);

				if (ratingInfo.length > 21)
					setParallelType(ratingInfo);
				machineInfo.setSupportMaxCVTime(ratingInfo.length >= 26);
			}

			String eqInfo = handler.excuteCommand("QBEQI", true);
			machineInfo.setSupportEQ(notEmpty(eqInfo) && !eqInfo.equals("QBEQI"));
			queryChargeCurrentList(handler, machineInfo);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * QPIRI field 21 is the output mode (0 single, strictly an integer); a parallel unit scans
	 * field 18 slots.
	 */
	private void setParallelType(String[] ratingInfo) {
		try {
			int outputmode = Integer.parseInt(ratingInfo[21]);
			_protocol.setOutputMode(outputmode);
			_outputmode = outputmode;
			if (outputmode != 0) {
				_paralleltype = 1;
				_parallelnum = VolUtil.parseInt(ratingInfo[18]);
			} else {
				_paralleltype = 0;
			}
		} catch (NumberFormatException e) {
			// an unreadable mode keeps the type known so far
		}
	}

	/**
	 * The version after the 8-character prefix of a "(VERFW2:00072.70" reply; "---" without a '.'.
	 */
	private String cpuVersion(String reply) {
		String version = reply.substring(8).trim();
		return version.indexOf('.') == -1 ? "---" : version;
	}

	/** QPIGS field 22: 0 India, 1 Germany, 2 South America; null for another value. */
	private String countryRegulation(String code) {
		String[] names = { "India", "Germany", "South America" };
		int i = VolUtil.parseInt(code);
		return i >= 0 && i < names.length ? names[i] : null;
	}

	/**
	 * The settings and their ranges: QPIRI (voltages, currents, priorities, output mode,
	 * re-discharge, PV options, CV time, operation logic), the regulation of VMIII and King units
	 * (QPIGS 22), the charge current lists (QMCHGCR, QMUCHGCR) and equalisation (QBEQI). Voltage
	 * ranges follow the nominal battery voltage: above 40 the 48 V band, above 20 the 24 V band,
	 * else the 12 V band.
	 */
	@Override
	public boolean queryConfigData() {
		boolean result = true;
		try {
			ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
			MachineInfo machine = (MachineInfo) getBeanBag().getBean("machineinfo");
			IComUSBHandler handler = (IComUSBHandler) getHandler();
			if (handler == null)
				throw new Exception("handler is null");
			String qpiriStr = handler.excuteCommand("QPIRI", true);
			if (!notEmpty(qpiriStr))
				return result;
			String[] ratingInfo = qpiriStr.split(" ");
			configdata.setOutputVoltage(ratingInfo[2].substring(0, 3));
			configdata.setOutputFrequency(ratingInfo[3].substring(0, 2));
			double ratedVA = VolUtil.parseDouble(ratingInfo[5]);
			configdata.setBatteryVoltage(VolUtil.parseDouble(ratingInfo[7]));
			configdata.setRechargeVoltage(VolUtil.parseDouble(ratingInfo[8]));
			configdata.setBatteryUnder(VolUtil.parseDouble(ratingInfo[9]));
			configdata.setMaxChargeVoltage(VolUtil.parseDouble(ratingInfo[10]));
			configdata.setFloatingChargeVoltage(VolUtil.parseDouble(ratingInfo[11]));

			String[] batteryTypes = { "AGM", "Flooded", "User", "PYLON" };
			int batteryType = VolUtil.parseInt(ratingInfo[12]);
			configdata.setBatteryType(batteryType >= 0 && batteryType < batteryTypes.length ? batteryTypes[batteryType] : "AGM");

			// Field 14 is the max charge current setting, field 13 its limit; on King, VMII/VMIII
			// units and units with a current list field 13 is the AC charge current.
			configdata.setMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[14]));
			configdata.setMinMaxChargeCurrent(10.0);
			if (machine.isChargeCurrentComBox() || JudgeUtil.isKing(axpert) || _protocol.isVMII())
				configdata.setMaxacchargingcurrent(VolUtil.parseDouble(ratingInfo[13]));
			else
				configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[13]));

			// the 12 V, 24 V and 48 V bands
			int band = configdata.getBatteryVoltage() > 40 ? 2 : (configdata.getBatteryVoltage() > 20 ? 1 : 0);
			double[] minCharge = { 12.0, 24.0, 48.0 };
			double[] maxCharge = { 14.6, 29.21, 58.4 };
			configdata.setMinMaxChargeVoltage(minCharge[band]);
			configdata.setMaxMaxChargeVoltage(maxCharge[band]);
			configdata.setMinFloatingChargeVoltage(minCharge[band]);
			configdata.setMaxFloatingChargeVoltage(maxCharge[band]);
			configdata.setMinBatteryUnder(new double[] { 10.0, 20.0, 40.0 }[band]);
			configdata.setMaxBatteryUnder(new double[] { 12.0, 24.0, 48.0 }[band]);

			String inputVoltageRange = "Appliance";
			if (ratingInfo[15].equals("0") && axpert.equals("022"))
				inputVoltageRange = "APL range";
			else if (ratingInfo[15].equals("1"))
				inputVoltageRange = "UPS";
			configdata.setAcInputRange(inputVoltageRange);
			configdata.setOutputSource(getOutputSource(ratingInfo[16], ratedVA));
			configdata.setChargerSource(getChargerSource(ratingInfo[17], ratedVA));

			if (ratingInfo.length > 21) {
				setParallelType(ratingInfo);
				configdata.setOutputMode(_outputmode);
			}
			if (ratingInfo.length > 22) {
				// A re-discharge voltage that rounds to 0 is "FULL".
				if (VolUtil.round(VolUtil.parseDouble(ratingInfo[22]), 0) == 0)
					configdata.setReDischargeVoltage("FULL");
				else
					configdata.setReDischargeVoltage(ratingInfo[22]);
				configdata.setBatReDischargeCapacity(VolUtil.parseInt(ratingInfo[22]));
			}
			if (ratingInfo.length > 24) {
				configdata.setAllpvok(VolUtil.parseInt(ratingInfo[23]) == 1);
				configdata.setSolarbalance(VolUtil.parseInt(ratingInfo[24]) == 1);
			}
			if (ratingInfo.length > 25) {
				configdata.setChargingTimeInCVStage(VolUtil.parseInt(ratingInfo[25]));
				configdata.setMinChargingTimeInCVStage(0);
				configdata.setMaxChargingTimeInCVStage(900);
			}
			if (ratingInfo.length > 26) {
				String[] logics = { "Automatically(AUT)", "Online mode(ONL)", "ECO Mode(ECO)" };
				int logic = VolUtil.parseInt(ratingInfo[26]);
				if (logic >= 0 && logic < logics.length)
					configdata.setOperationLogic(logics[logic]);
			}

			if (axpertType.startsWith("VMIII") || JudgeUtil.isKing(axpert) || axpert.equals("022")) {
				String qpigs = handler.excuteCommand("QPIGS", true);
				String[] qpigsArr = qpigs.split(" ");
				if (notEmpty(qpigs) && qpigsArr.length > 22) {
					String regulation = countryRegulation(qpigsArr[22]);
					if (regulation != null)
						configdata.setCountryCustomizedRegulation(regulation);
				}
			}

			// QMCHGCR lists the charge currents of King, VMIII-5000/5200 and units with a current
			// list; the others answer the bounds "(min max". Entries lose their leading zeros.
			String qmchgcr = handler.excuteCommand("QMCHGCR", true);
			if (notEmpty(qmchgcr)) {
				String[] currents = intList(qmchgcr);
				if (machine.isChargeCurrentComBox() || JudgeUtil.isKing(axpert) || axpertType.equals("VMIII-5000")
						|| axpertType.equals("VMIII-5200")) {
					configdata.setChargingCurrentComBox(currents);
				} else {
					configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(currents[0]));
					configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(currents[currents.length - 1]));
				}
			}
			String qmuchgcr = handler.excuteCommand("QMUCHGCR", true);
			if (notEmpty(qmuchgcr)) {
				String[] currents = intList(qmuchgcr);
				configdata.setAcChargingCurrentComBox(currents);
			}

			String qbeqiStr = handler.excuteCommand("QBEQI", true);
			if (notEmpty(qbeqiStr) && !qbeqiStr.equals("QBEQI")) {
				String[] qbeqi = qbeqiStr.substring(1).split(" ");
				configdata.setEnableEq(qbeqi[0].equals("1"));
				configdata.setEqTime(VolUtil.parseInt(qbeqi[1]));
				configdata.setMinEqTime(5);
				configdata.setMaxEqTime(900);
				configdata.setEqPeriod(VolUtil.parseInt(qbeqi[2]));
				configdata.setMinEqPeriod(0);
				configdata.setMaxEqPeriod(90);
				configdata.setEqVoltage(VolUtil.parseDouble(qbeqi[5]));
				configdata.setMinEqVoltage(new double[] { 12.5, 25.0, 48.0 }[band]);
				configdata.setMaxEqVoltage(new double[] { 15.0, 31.5, 61.0 }[band]);
				configdata.setEqOverTime(VolUtil.parseInt(qbeqi[7]));
				configdata.setMinEqOverTime(5);
				configdata.setMaxEqOverTime(900);
				configdata.setActivateEq(qbeqi[8].equals("1"));
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/** The entries of a "(010 020 ..." list, numbers without leading zeros. */
	private String[] intList(String reply) {
		String[] list = reply.substring(1).split(" ");
		for (int i = 0; i < list.length; i++) {
			try {
				list[i] = String.format("%d", Integer.parseInt(list[i]));
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * QFLAG "(E<enabled letters>D<disabled letters>": a letter between 'E' and 'D' is enabled. 'c'
	 * enabled lets King units take the bypass setting from 'b', 'c' disabled forbids bypass; 'd'
	 * anywhere allows feeding the grid, enabled it feeds. VMII/VMIII units add the battery life
	 * flag from QEBGP field 1. A reply with 'D' before 'E' throws and returns false.
	 */
	@Override
	public boolean queryCapability() {
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		Capability capability = (Capability) getBeanBag().getBean("capability");
		ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
		try {
			String qflagStr = handler.excuteCommand("QFLAG", true);
			if (notEmpty(qflagStr)) {
				String before = qflagStr.substring(qflagStr.indexOf("E"), qflagStr.indexOf("D"));
				capability.setCapableA(before.indexOf('a') != -1);
				capability.setCapableB(before.indexOf('b') != -1);
				capability.setCapableG(before.indexOf('g') != -1);
				capability.setCapableJ(before.indexOf('j') != -1);
				capability.setCapableK(before.indexOf('k') != -1);
				capability.setCapableL(before.indexOf('l') != -1);
				capability.setCapableP(before.indexOf('p') != -1);
				capability.setCapableU(before.indexOf('u') != -1);
				capability.setCapableV(before.indexOf('v') != -1);
				capability.setCapableW(before.indexOf('w') != -1);
				capability.setCapableX(before.indexOf('x') != -1);
				capability.setCapableY(before.indexOf('y') != -1);
				capability.setCapableZ(before.indexOf('z') != -1);
				capability.setAllowFeedgrid(qflagStr.indexOf('d') != -1);
				capability.setFeedgrid(before.indexOf('d') != -1);
				if (before.indexOf('c') == -1)
					configdata.setBypassFunction("Forbidden");
				else if (JudgeUtil.isKing(axpert))
					configdata.setBypassFunction(before.indexOf('b') != -1 ? "Enable" : "Disable");

				if (_protocol.isVMII() || _protocol.isVMIII()) {
					String qebgp = handler.excuteCommand("QEBGP", true);
					if (notEmpty(qebgp) && !qebgp.equals("QEBGP"))
						capability.setCapableLBF(VolUtil.parseInt(qebgp.split(" ")[1]) == 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * QDI, the factory defaults: fields 0 to 18 are needed (a shorter reply returns false); 19
	 * (flag B), 20 (K), 21 (output mode), 22 (re-discharge), 23, 24 (PV options) and 25 (CV
	 * minutes, 0 Auto) are read while present.
	 */
	@Override
	public boolean queryDefaultData() {
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		DefaultData defaultData = (DefaultData) getBeanBag().getBean("defaultdata");
		MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
		double ratedVA = machineInfo.getAcOutputRatingApparentPower();
		boolean result = true;
		try {
			String qdiStr = handler.excuteCommand("QDI", true);
			if (!notEmpty(qdiStr))
				return result;
			String[] qdiArr = qdiStr.split(" ");
			defaultData.setAcOutputVoltage(VolUtil.parseDouble(qdiArr[0].substring(1)));
			defaultData.setAcOutputFrequency(VolUtil.parseDouble(qdiArr[1]));
			defaultData.setMaxACChargingCurrent(VolUtil.parseInt(qdiArr[2]));
			defaultData.setBatteryCutoffVoltage(VolUtil.parseDouble(qdiArr[3]));
			defaultData.setFloatChargingVoltage(VolUtil.parseDouble(qdiArr[4]));
			defaultData.setMaxChargingVoltage(VolUtil.parseDouble(qdiArr[5]));
			defaultData.setReChangingVoltage(VolUtil.parseDouble(qdiArr[6]));
			defaultData.setMaxChargingCurrent(VolUtil.parseInt(qdiArr[7]));
			defaultData.setAcInputVoltage(VolUtil.parseInt(qdiArr[8]) == 0 ? "Appliance" : "UPS");
			defaultData.setOutputSourcePriority(getOutputSource(qdiArr[9], ratedVA));
			defaultData.setChargerSourcePriority(getChargerSource(qdiArr[10], ratedVA));
			String[] batteryTypes = { "AGM", "Flooded", "User" };
			int batteryType = VolUtil.parseInt(qdiArr[11]);
			if (batteryType >= 0 && batteryType < batteryTypes.length)
				defaultData.setBatteryType(batteryTypes[batteryType]);
			defaultData.setCapableA(enable(qdiArr[12]));
			defaultData.setCapableJ(enable(qdiArr[13]));
			defaultData.setCapableU(enable(qdiArr[14]));
			defaultData.setCapableV(enable(qdiArr[15]));
			defaultData.setCapableX(enable(qdiArr[16]));
			defaultData.setCapableY(enable(qdiArr[17]));
			defaultData.setCapableZ(enable(qdiArr[18]));
			if (qdiArr.length > 20) {
				defaultData.setCapableB(enable(qdiArr[19]));
				defaultData.setCapableK(enable(qdiArr[20]));
			}
			if (qdiArr.length > 21) {
				String[] modes = { "Single", "Parallel", "Phase R of 3 phase output", "Phase S of 3 phase output",
						"Phase T of 3 phase output" };
				int outputmode = VolUtil.parseInt(qdiArr[21]);
				if (outputmode >= 0 && outputmode < modes.length)
					defaultData.setOutputMode(modes[outputmode]);
			}
			if (qdiArr.length > 22) {
				defaultData.setReDischargeVoltage(VolUtil.parseDouble(qdiArr[22]));
				defaultData.setBatReDischargeCapacity(VolUtil.parseInt(qdiArr[22]));
			}
			if (qdiArr.length > 24) {
				defaultData.setAllpvok(enable(qdiArr[23]));
				defaultData.setSolarbalance(enable(qdiArr[24]));
			}
			if (qdiArr.length > 25) {
				int minutes = VolUtil.parseInt(qdiArr[25]);
				defaultData.setChargingTimeInCVStage(minutes == 0 ? "Auto" : String.valueOf(minutes));
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/** A QDI flag: 0 "Disable", any other "Enable". */
	private String enable(String flag) {
		return VolUtil.parseInt(flag) == 0 ? "Disable" : "Enable";
	}

	@Override
	public void querySelfTestResult() {
	}

	@Override
	public boolean supportSelfTest() {
		return false;
	}
}
