/*
 * Polls one inverter over SNMP and turns its raw string replies into the beans of a bean bag: work
 * info, machine info, configuration data, defaults and capabilities. pollQuery is the periodic
 * entry point. For a single unit it reads scalar OIDs itself. For a parallel group it hands off to
 * pollQueryParallel, which reads one row per unit from the .1.2.15.1.1 table columns and keeps a
 * ParallSubProcessor for every other unit's serial. queryMachineInfo and queryConfigData store
 * _paralleltype and _parallelnum, and pollQuery's choice of path depends on the values they last
 * stored. Traps arrive separately through processTrap, whose bits raise and clear warning and
 * fault codes on the work info bean.
 */
package cn.com.selberel.solar.snmpprocessor;

import cn.com.selberel.solar.beanbag.P30BeanBag;
import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.comusbprocessor.ParallSubProcessor;
import cn.com.selberel.solar.control.P30SNMPControlModule;
import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ProtocolInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.exception.EventsHandler;
import cn.com.selberel.solar.exception.FaultHandler;
import cn.com.selberel.solar.processor.AbstractProcessor;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.system.GlobalProcessors;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;
import cn.com.selberel.util.VolStr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.wimpi.modbus.util.BitVector;

/**
 * Each poll works on the bean bag created in initBeanBag. The parallel path also shares the
 * inherited subMap of sub-processors, keyed by the serial each unit reports, and registers every
 * processor in GlobalProcessors under its processor key.
 */
public class P30SNMPProcessor extends AbstractSNMPProcessor {

	/**
	 * Static, so one lock is shared by every instance of this class rather than one per device.
	 */
	public static Lock lock = new ReentrantLock();
	/**
	 * Set by explainQPGSN when a unit's status string has a '1' at index 7. The next pollQuery
	 * reloads machine info, configuration and capabilities, then clears it.
	 */
	public boolean refreshConfig = false;
	/**
	 * Divisor that turns tenth-unit readings into whole units; for example, a raw "2301" becomes
	 * 230.1.
	 */
	public static final double DOUBLE_TEN = 10.0;
	/**
	 * Integer divisor. Integer division truncates, so a raw 505 gives 50.
	 */
	public static final int INT_TEN = 10;
	/**
	 * Divisor for hundredth-unit readings; for example, a raw "5410" becomes 54.1.
	 */
	public static final double DOUBLE_HUNDRED = 100.0;
	/**
	 * Parallel type recorded on the first poll. Any later poll that finds _paralleltype different
	 * closes this processor and returns false.
	 */
	public int _preparalleltype = 0;
	/**
	 * True until the first pollQuery has recorded _preparalleltype.
	 */
	public boolean bfirsttime = true;

	/**
	 * Passes the SNMP handler and protocol to the superclass; every query below reaches them again
	 * through getHandler and _protocol.
	 */
	public P30SNMPProcessor(SNMPHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

	@Override
	protected void initBeanBag() {
		// Every getBean call on this processor's own bag resolves against this P30BeanBag.
		// Sub-processors created in pollQueryParallel get their own P30BeanBag.
		this._beanbag = new P30BeanBag();
	}

	@Override
	protected void initControlModule() {
		// The control module is built on the same handler that the polling methods read from.
		this._control = new P30SNMPControlModule(this.getHandler());
	}

	@Override
	public void initProtocol() {
		// Copies the protocol's identity, base, product and rating data into the protocolinfo
		// bean.
		ProtocolInfo info = (ProtocolInfo) this.getBeanBag().getBean("protocolinfo");
		info.setProdid(this._protocol.getProtocolID());
		info.setBaseInfo(this._protocol.getBaseInfo());
		info.setProductInfo(this._protocol.getProductInfo());
		info.setRatingInfo(this._protocol.getRatingInfo());
		// Reading the serial number may throw. The exception is printed and swallowed, so
		// setMoreInfo still runs and the bean keeps whatever serial it held before.
		try {
			info.setSerialno(this._protocol.getSerialNo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.setMoreInfo(this._protocol.getMoreInfo());
	}

	@Override
	public boolean pollQuery() {
		SNMPHandler snmp = this.getHandler();
		// Without a handler nothing can be read, so the processor closes itself and reports
		// failure to its caller.
		if (snmp == null) {
			this.close();
			return false;
		}

		// refresh configuration
		if (this.refreshConfig) {
			// Delay-changing is switched on before the reload. Further down it is switched back
			// off unless the parameter dialog's query thread is running.
			this.getProtocol().setDelayChanging(true);
			this.queryMachineInfo();
			this.queryConfigData();
			this.queryCapability();
			// Cleared only after all three reloads. explainQPGSN may set it again later in this
			// same poll, which triggers another reload on the next poll.
			this.refreshConfig = false;
		}
		// The first poll remembers the parallel type stored by earlier queries. From then on a
		// change closes the processor, for example when queryConfigData switches _paralleltype
		// from 0 to 1 after the output mode became nonzero.
		if (bfirsttime) {
			_preparalleltype = this._paralleltype;
			bfirsttime = false;
		} else if (_preparalleltype != this._paralleltype) {
			this.close();
			return false;
		}
		// While ParameterJDialog.startQueryThread is set, delay-changing stays as set above or by
		// an earlier poll.
		if (!ParameterJDialog.startQueryThread)
			this.getProtocol().setDelayChanging(false);
		// The device behind the handler must still report this processor's serial. On a mismatch
		// the processor closes and returns false before anything is read.
		if (!this.getSerialNo().equals(snmp.getSerialNo())) {
			this.close();
			return false;
		}
		// Any nonzero parallel type takes the table-based path, whose result is returned as is.
		// The scalar reads below run only for a single unit.
		if (this._paralleltype != 0) {
			return pollQueryParallel();
		}

		WorkInfo workInfo = (WorkInfo) this.getBeanBag().getBean("workinfo");
		workInfo.setProdid(this._protocol.getProtocolID());
		workInfo.setSerialno(snmp.getSerialNo());

		// The work-mode reply is text. Each known text maps to the capitalised label used
		// elsewhere, for example "Line mode" becomes "Line Mode". Any other text leaves the
		// default "Standby Mode".
		String qmod = snmp.get(".1.2.1.3");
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
		else if (qmod.equals("Bypass mode"))
			workMode = "Bypass Mode";
		else if (qmod.equals("ECO mode"))
			workMode = "ECO Mode";
		workInfo.setWorkMode(workMode);

		// Voltages and frequencies arrive in tenths: a raw "2301" gives 230.1 and "500" gives
		// 50.0.
		double gridVoltageR = VolUtil.parseDouble(snmp.get(".1.2.4.8.1.2")) / DOUBLE_TEN;
		workInfo.setGridVoltageR(gridVoltageR);

		double gridFrequency = VolUtil.parseDouble(snmp.get(".1.2.4.4")) / DOUBLE_TEN;
		workInfo.setGridFrequency(gridFrequency);

		double acOutputVoltageR = VolUtil.parseDouble(snmp.get(".1.2.5.5.1.2")) / DOUBLE_TEN;
		workInfo.setAcOutputVoltageR(acOutputVoltageR);

		double acOutputFrequency = VolUtil.parseDouble(snmp.get(".1.2.5.2")) / DOUBLE_TEN;
		workInfo.setAcOutputFrequency(acOutputFrequency);

		// Apparent and active power, load percent, bus voltage and the currents below are taken as
		// read, without scaling.
		double acOutputApparentPower = VolUtil.parseDouble(snmp.get(".1.2.5.5.1.3"));
		workInfo.setAcOutputApparentPower(acOutputApparentPower);

		double acOutputActivePower = VolUtil.parseDouble(snmp.get(".1.2.5.3"));
		workInfo.setAcOutputActivePower(acOutputActivePower);

		int outputLoadPercent = VolUtil.parseInt(snmp.get(".1.2.5.4"));
		workInfo.setOutputLoadPercent(outputLoadPercent);

		double pBusVoltage = VolUtil.parseDouble(snmp.get(".1.2.2.12"));
		workInfo.setPBUSVoltage(pBusVoltage);

		// Battery voltage arrives in hundredths here, unlike the tenths used by the parallel
		// table: a raw "5410" gives 54.1.
		double pBatteryVoltage = VolUtil.parseDouble(snmp.get(".1.2.3.5")) / DOUBLE_HUNDRED;
		workInfo.setPBatteryVoltage(pBatteryVoltage);

		double chargingCurrent = VolUtil.parseDouble(snmp.get(".1.2.3.16"));
		workInfo.setChargingCurrent(chargingCurrent);

		int batteryCapacity = VolUtil.parseInt(snmp.get(".1.2.3.17"));
		workInfo.setBatteryCapacity(batteryCapacity);

		int pvInputCurrent = VolUtil.parseInt(snmp.get(".1.2.6.3.1.4"));
		workInfo.setPvInputCurrent(pvInputCurrent);

		double pvInputVoltage1 = VolUtil.parseDouble(snmp.get(".1.2.6.3.1.2")) / DOUBLE_TEN;
		workInfo.setPvInputVoltage1(pvInputVoltage1);

		int batDischargeCurrent = VolUtil.parseInt(snmp.get(".1.2.3.11"));
		workInfo.setBatDisCurrent(batDischargeCurrent);

		workInfo.setCurrentTime(new Date());

		// The status string is decoded by character position. It is decoded only when longer than
		// nine characters, and only its first eight characters are kept, so positions 0 to 7 are
		// read.
		String deviceStatus = snmp.get(".1.2.2.13");
		if (deviceStatus.length() > 9) {
			deviceStatus = deviceStatus.substring(0, 8);
			char ch0 = deviceStatus.charAt(0);
			// A '1' at position 0 sets the customer flag to "1"; any other character sets "0".
			if (ch0 == '1') {
				workInfo.setCustomerV("1");
			} else {
				workInfo.setCustomerV("0");
			}
			char ch1 = deviceStatus.charAt(1);
			// A '1' at position 1 triggers a full reload in the order machine info, capability,
			// configuration, with delay-changing switched on first.
			if (ch1 == '1') {
				this.getProtocol().setDelayChanging(true);
				this.queryMachineInfo();
				this.queryCapability();
				this.queryConfigData();
			}
			char ch2 = deviceStatus.charAt(2);
			// A '1' at position 2 reloads machine info only, without touching configuration or
			// capabilities.
			if (ch2 == '1') {
				this.queryMachineInfo();
			}
			char ch3 = deviceStatus.charAt(3);
			// Positions 3, 5, 6 and 7 set has-load, charging, solar charging and utility charging.
			// Any character other than '1' counts as off.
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
			// PV charging follows the rated apparent power in machine info. When P30.is4to5k holds
			// it is always 1. When P30.is1to3k holds it is 1 if positions 5 and 6 are both '1' and
			// position 7 is '0' or '1', and 0 otherwise. When neither holds, the value from the
			// previous poll stays.
			MachineInfo machineInfo = (MachineInfo) this.getBeanBag().getBean("machineinfo");
			if (machineInfo != null) {
				if (P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())) {
					workInfo.setIsPVCharging(1);
				} else if (P30.is1to3k(machineInfo.getAcOutputRatingApparentPower())) {
					if (ch5 == '1' && ch6 == '1' && ch7 == '0') {
						workInfo.setIsPVCharging(1);
					} else if (ch5 == '1' && ch6 == '1' && ch7 == '1') {
						workInfo.setIsPVCharging(1);
					} else {
						workInfo.setIsPVCharging(0);
					}
				}
			}
		}
		// charging source
		if (workInfo.isChargeOn()) {
			// With charging on, solar plus utility gives "Solar and Utility". When charging is on
			// but neither sub-flag is set, the charge source from the previous poll is kept.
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
		// load source
		if (workInfo.isHasLoad()) {
			// Only line and battery modes name a load source. With a load in any other mode, the
			// previous load source is kept.
			if (workInfo.getWorkMode().equals("Line Mode")) {
				workInfo.setLoadSource("Utility");
			} else if (workInfo.getWorkMode().equals("Battery Mode")) {
				workInfo.setLoadSource("Battery");
			}
		} else {
			workInfo.setLoadSource("---");
		}
		// QPGSn0
		if (this.executeControl("setParallelIndex", new Object[] { 0 })) {
			String isParallelNumExist = snmp.get(".1.2.15.1.1.2");
			if (isParallelNumExist.equals("1")) {
				explainQPGSN0(this);
			}
		}

		// Reaching this point always returns true, whatever the parallel-index control returned.
		return true;
	}

	/**
	 * Decodes the parallel table's entries for index 0 into the "workfault" bean of the given
	 * processor; the handler and protocol ID come from this processor. Work modes arrive as
	 * numbers 1 to 6, and anything else, including 0, gives "Standby Mode". Frequencies are in
	 * hundredths here (a raw "5000" gives 50.0) and voltages in tenths. Any exception is printed,
	 * and the fields not yet reached keep their previous values.
	 */
	public void explainQPGSN0(AbstractProcessor processor) {
		try {
			SNMPHandler snmp = this.getHandler();
			if (snmp == null) {
				return;
			}
			WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workfault");
			workInfo.setProdid(this._protocol.getProtocolID());
			workInfo.setSerialno(processor.getSerialNo());

			int qmod = VolUtil.parseInt(snmp.get(".1.2.15.1.1.4"));
			String workMode = "Standby Mode";
			if (qmod == 1)
				workMode = "Power On Mode";
			else if (qmod == 2)
				workMode = "Standby Mode";
			else if (qmod == 3)
				workMode = "Line Mode";
			else if (qmod == 4)
				workMode = "Battery Mode";
			else if (qmod == 5)
				workMode = "Fault Mode";
			else if (qmod == 6)
				workMode = "Power Saving Mode";
			workInfo.setWorkMode(workMode);

			double gridVoltageR = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.6")) / DOUBLE_TEN;
			workInfo.setGridVoltageR(gridVoltageR);

			double gridFrequency = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.7")) / DOUBLE_HUNDRED;
			workInfo.setGridFrequency(gridFrequency);

			double acOutputVoltageR = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.8")) / DOUBLE_TEN;
			workInfo.setAcOutputVoltageR(acOutputVoltageR);

			double acOutputFrequency = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.9")) / DOUBLE_HUNDRED;
			workInfo.setAcOutputFrequency(acOutputFrequency);

			double acOutputApparentPower = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.10"));
			workInfo.setAcOutputApparentPower(acOutputApparentPower);

			double acOutputActivePower = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.11"));
			workInfo.setAcOutputActivePower(acOutputActivePower);

			int outputLoadPercent = VolUtil.parseInt(snmp.get(".1.2.15.1.1.12"));
			workInfo.setOutputLoadPercent(outputLoadPercent);

			double pBatteryVoltage = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.13")) / DOUBLE_TEN;
			workInfo.setPBatteryVoltage(pBatteryVoltage);

			double chargingCurrent = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.14"));
			workInfo.setChargingCurrent(chargingCurrent);

			int batteryCapacity = VolUtil.parseInt(snmp.get(".1.2.15.1.1.15"));
			workInfo.setBatteryCapacity(batteryCapacity);

			double pvInputVoltage1 = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.16")) / DOUBLE_TEN;
			workInfo.setPvInputVoltage1(pvInputVoltage1);

			double ttlchargingCurrent = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.17"));
			workInfo.setTtlChargingCurrent(ttlchargingCurrent);

			double ttlAcoutputVA = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.18"));
			workInfo.setAcTtlOutputApparentPower(ttlAcoutputVA);

			double ttlAcoutputW = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.19"));
			workInfo.setAcTtlOutputActivePower(ttlAcoutputW);

			double ttlAcoutputPercent = VolUtil.parseDouble(snmp.get(".1.2.15.1.1.20"));
			workInfo.setAcTtlOutputPercent(ttlAcoutputPercent);

			workInfo.setCurrentTime(new Date());

			int pvInputCurrent = VolUtil.parseInt(snmp.get(".1.2.15.1.1.27"));
			workInfo.setPvInputCurrent(pvInputCurrent);
			int batDischargeCurrent = VolUtil.parseInt(snmp.get(".1.2.15.1.1.28"));
			workInfo.setBatDisCurrent(batDischargeCurrent);

			// fault
			String faultcode = snmp.get(".1.2.15.1.1.5");
			// Fault codes are padded to two characters before FaultHandler sees them: "5" becomes
			// "05", while "12" is kept as is.
			if (faultcode.length() < 2)
				faultcode = "0" + faultcode;
			FaultHandler.doFaultEvent(workInfo, faultcode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the parallel table row by row, up to _parallelnum rows or the table's length,
	 * whichever is smaller. Rows flagged "0", or whose output type parses as 0, are skipped. Every
	 * other row's serial goes into curList, and the row is decoded into the matching processor.
	 * Synchronized on this instance, so two calls cannot update subMap and GlobalProcessors at
	 * once. Returns true after a full pass, and false if the handler is missing or any read
	 * throws.
	 */
	public synchronized boolean pollQueryParallel() {
		// Stays true until a row carries this processor's own serial. If no row does, this
		// processor closes at the end of the pass.
		boolean bParentLoss = true;
		int parall_i = 0;
		ArrayList<String> curList = new ArrayList<String>();
		ArrayList<String> delList = new ArrayList<String>();
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return false;
		}
		try {
			for (parall_i = 0; parall_i < this._parallelnum; parall_i++) {
				List<Object> existNums = snmp.getTable(".1.2.15.1.1.2");
				// The existence column is fetched again on every pass of the loop. With
				// _parallelnum 3 and a two-row table, for example, the loop stops at index 2.
				if (parall_i >= existNums.size())
					break;

				String isExist = existNums.get(parall_i).toString();
				if (isExist.equals("0"))
					continue;

				// While the row's output type parses as 0, the row is skipped like an empty slot.
				int outputtype = VolUtil.parseInt(snmp.getTable(".1.2.15.1.1.22").get(parall_i).toString());
				if (outputtype == 0)
					continue;

				List<Object> serials = snmp.getTable(".1.2.15.1.1.3");
				String serial = serials.get(parall_i).toString();
				curList.add(serial);

				ParallSubProcessor processor = null;
				// A serial already in subMap updates its existing sub-processor with the current
				// row index and values. Then reGenProcesorKey is compared with the old key,
				// ignoring case, and on a change GlobalProcessors drops the old key and registers
				// the new one.
				if (subMap.containsKey(serial)) {
					processor = subMap.get(serial);
					processor.setParallKey(parall_i);
					this.explainQPGSN(processor, snmp, parall_i);

					String oldKey = processor.processorKey();
					if (!processor.reGenProcesorKey().equalsIgnoreCase(oldKey)) {
						GlobalProcessors.removeProcessor(oldKey);
						GlobalProcessors.addProcessor(processor.processorKey(), processor);
					}
				} else {
					// This processor's own serial, matched ignoring case, updates this processor
					// itself and marks the parent as present so it is not closed below.
					if (serial.equalsIgnoreCase(this.getSerialNo())) {
						this.setParallKey(parall_i);
						this.explainQPGSN(this, snmp, parall_i);

						String oldKey = this.processorKey();
						if (!this.reGenProcesorKey().equalsIgnoreCase(oldKey)) {
							GlobalProcessors.removeProcessor(oldKey);
							GlobalProcessors.addProcessor(this.processorKey(), this);
						}
						bParentLoss = false;
					} else {

						// Any other serial gets a new sub-processor with its own P30BeanBag, named
						// after this device. It is decoded before it is put into subMap, saved and
						// registered, so its beans hold data by then.
						processor = new ParallSubProcessor(this, new P30BeanBag());
						processor.setDeviceName(this.getDeviceName());
						processor.setSerialNo(serial);
						processor.setParallKey(parall_i);
						this.explainQPGSN(processor, snmp, parall_i);
						subMap.put(serial, processor);
						processor.saveDevice();
						GlobalProcessors.addProcessor(processor.processorKey(), processor);
					}
				}
			}
			// Sub-processors whose serial did not appear in this pass are closed. Their keys are
			// collected first and removed from subMap only after the iteration ends.
			for (Map.Entry<String, ParallSubProcessor> entry : subMap.entrySet()) {
				if (curList.indexOf(entry.getKey()) < 0) {
					// remove it
					entry.getValue().close();
					delList.add(entry.getKey());
				}
			}
			for (String key : delList) {
				subMap.remove(key);
			}
			// When no row carried this processor's serial, it closes itself, yet the pass still
			// returns true.
			if (bParentLoss)
				this.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Decodes row parall_i of each table column into the work-info and config-data beans of the
	 * given processor, which is this processor or a sub-processor. For sub-processors the config
	 * setters take the unit's serial as key; for this processor the plain setters are used. Any
	 * exception, such as a column shorter than parall_i, returns false at once and leaves the
	 * fields already written in place.
	 */
	private boolean explainQPGSN(AbstractProcessor processor, SNMPHandler snmp, int parall_i) {
		try {
			WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workinfo");
			workInfo.setProdid(this._protocol.getProtocolID());
			workInfo.setSerialno(processor.getSerialNo());

			ConfigData configdata = (ConfigData) processor.getBeanBag().getBean("configdata");

			// Work modes are numeric here: 1 to 6 map to the labels pollQuery uses, so 4 gives
			// "Battery Mode", and any other number gives "Standby Mode".
			List<Object> qmods = snmp.getTable(".1.2.15.1.1.4");
			int qmod = VolUtil.parseInt(qmods.get(parall_i).toString());
			String workMode = "Standby Mode";
			if (qmod == 1)
				workMode = "Power On Mode";
			else if (qmod == 2)
				workMode = "Standby Mode";
			else if (qmod == 3)
				workMode = "Line Mode";
			else if (qmod == 4)
				workMode = "Battery Mode";
			else if (qmod == 5)
				workMode = "Fault Mode";
			else if (qmod == 6)
				workMode = "Power Saving Mode";
			workInfo.setWorkMode(workMode);

			// In this table voltages are in tenths and frequencies in hundredths: a raw "2300"
			// gives 230.0 and "5000" gives 50.0.
			List<Object> gridVoltage = snmp.getTable(".1.2.15.1.1.6");
			double gridVoltageR = VolUtil.parseDouble(gridVoltage.get(parall_i).toString()) / DOUBLE_TEN;
			workInfo.setGridVoltageR(gridVoltageR);

			List<Object> gridFrequencys = snmp.getTable(".1.2.15.1.1.7");
			double gridFrequency = VolUtil.parseDouble(gridFrequencys.get(parall_i).toString()) / DOUBLE_HUNDRED;
			workInfo.setGridFrequency(gridFrequency);

			List<Object> acOutputVoltage = snmp.getTable(".1.2.15.1.1.8");
			double acOutputVoltageR = VolUtil.parseDouble(acOutputVoltage.get(parall_i).toString()) / DOUBLE_TEN;
			workInfo.setAcOutputVoltageR(acOutputVoltageR);

			List<Object> acOutputFrequencys = snmp.getTable(".1.2.15.1.1.9");
			double acOutputFrequency = VolUtil.parseDouble(acOutputFrequencys.get(parall_i).toString()) / DOUBLE_HUNDRED;
			workInfo.setAcOutputFrequency(acOutputFrequency);

			List<Object> acOutputApparentPowers = snmp.getTable(".1.2.15.1.1.10");
			double acOutputApparentPower = VolUtil.parseDouble(acOutputApparentPowers.get(parall_i).toString());
			workInfo.setAcOutputApparentPower(acOutputApparentPower);

			List<Object> acOutputActivePowers = snmp.getTable(".1.2.15.1.1.11");
			double acOutputActivePower = VolUtil.parseDouble(acOutputActivePowers.get(parall_i).toString());
			workInfo.setAcOutputActivePower(acOutputActivePower);

			List<Object> outputLoadPercents = snmp.getTable(".1.2.15.1.1.12");
			int outputLoadPercent = VolUtil.parseInt(outputLoadPercents.get(parall_i).toString());
			workInfo.setOutputLoadPercent(outputLoadPercent);

			// Battery voltage is in tenths here, unlike the hundredths of the single-unit poll: a
			// raw "541" gives 54.1.
			List<Object> pBatteryVoltages = snmp.getTable(".1.2.15.1.1.13");
			double pBatteryVoltage = VolUtil.parseDouble(pBatteryVoltages.get(parall_i).toString()) / DOUBLE_TEN;
			workInfo.setPBatteryVoltage(pBatteryVoltage);

			List<Object> chargingCurrents = snmp.getTable(".1.2.15.1.1.14");
			double chargingCurrent = VolUtil.parseDouble(chargingCurrents.get(parall_i).toString());
			workInfo.setChargingCurrent(chargingCurrent);

			List<Object> batteryCapacitys = snmp.getTable(".1.2.15.1.1.15");
			int batteryCapacity = VolUtil.parseInt(batteryCapacitys.get(parall_i).toString());
			workInfo.setBatteryCapacity(batteryCapacity);

			List<Object> pvInputVoltage = snmp.getTable(".1.2.15.1.1.16");
			double pvInputVoltage1 = VolUtil.parseDouble(pvInputVoltage.get(parall_i).toString()) / DOUBLE_TEN;
			workInfo.setPvInputVoltage1(pvInputVoltage1);

			List<Object> ttlchargingCurrents = snmp.getTable(".1.2.15.1.1.17");
			double ttlchargingCurrent = VolUtil.parseDouble(ttlchargingCurrents.get(parall_i).toString());
			workInfo.setTtlChargingCurrent(ttlchargingCurrent);

			List<Object> ttlAcoutputVAs = snmp.getTable(".1.2.15.1.1.18");
			double ttlAcoutputVA = VolUtil.parseDouble(ttlAcoutputVAs.get(parall_i).toString());
			workInfo.setAcTtlOutputApparentPower(ttlAcoutputVA);

			List<Object> ttlAcoutputWs = snmp.getTable(".1.2.15.1.1.19");
			double ttlAcoutputW = VolUtil.parseDouble(ttlAcoutputWs.get(parall_i).toString());
			workInfo.setAcTtlOutputActivePower(ttlAcoutputW);

			List<Object> ttlAcoutputPercents = snmp.getTable(".1.2.15.1.1.20");
			double ttlAcoutputPercent = VolUtil.parseDouble(ttlAcoutputPercents.get(parall_i).toString());
			workInfo.setAcTtlOutputPercent(ttlAcoutputPercent);

			workInfo.setCurrentTime(new Date());

			// The status string is decoded only when it has at least eight characters. A shorter
			// one leaves the load, line-loss, charging and source fields as they were.
			List<Object> statusList = snmp.getTable(".1.2.15.1.1.21");
			String status = statusList.get(parall_i).toString();
			if (status.length() >= 8) {
				// A '1' at index 7 sets this processor's refreshConfig even when the row belongs
				// to a sub-processor, so the next pollQuery reloads this device's configuration.
				if (status.charAt(7) == '1') {
					this.refreshConfig = true;
				}
				if (status.charAt(6) == '1') {
					workInfo.setHasLoad(true);
				} else {
					workInfo.setHasLoad(false);
				}

				// Line loss is edge-triggered. On the first '1' at index 5, event 2004 is reported
				// and added to the warnings. When the bit clears, event 2016 is reported and 2004
				// is removed. Repeated '1's report nothing more.
				if (status.charAt(5) == '1') {
					workInfo.setLineLoss(true);
					if (!workInfo.getWarnings().contains("2004")) {
						EventsHandler.handleEvent(workInfo.getProdid(), workInfo.getSerialno(),
								workInfo.getCurrentTime(), "2004");
						workInfo.addWarning("2004");
					}
				} else {
					workInfo.setLineLoss(false);
					if (workInfo.getWarnings().contains("2004")) {
						EventsHandler.handleEvent(workInfo.getProdid(), workInfo.getSerialno(),
								workInfo.getCurrentTime(), "2016");
						workInfo.getWarnings().remove("2004");
					}

				}
				// Index 1 is utility charging and index 2 is solar charging; charging counts as on
				// when either is '1'. For example, "01000010" gives utility charging, charge
				// source "Utility" and a load.
				if (status.charAt(1) == '1' || status.charAt(2) == '1') {
					workInfo.setChargeOn(true);
				} else {
					workInfo.setChargeOn(false);
				}
				if (status.charAt(1) == '1') {
					workInfo.setACchargeOn(true);
				} else {
					workInfo.setACchargeOn(false);
				}
				if (status.charAt(2) == '1') {
					workInfo.setSCCchargeOn(true);
				} else {
					workInfo.setSCCchargeOn(false);
				}
				// charging source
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
				// load source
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
			// The output type goes to the processor itself and to the config bean.
			// pollQueryParallel skips any row where it parses as 0, so here it is normally
			// nonzero.
			List<Object> outputtypes = snmp.getTable(".1.2.15.1.1.22");
			int outputtype = VolUtil.parseInt(outputtypes.get(parall_i).toString());
			processor.setOutputMode(outputtype);
			if (processor instanceof ParallSubProcessor) {
				configdata.setSubOutputMode(processor.getSerialNo(), outputtype);
			} else {
				configdata.setOutputMode(outputtype);
			}
			// Charger source codes "0" to "3" map to labels, for example "1" gives "Solar first".
			// Any other code gives "Utility".
			List<Object> chargingSources = snmp.getTable(".1.2.15.1.1.23");
			String chargingSource = chargingSources.get(parall_i).toString();
			String chargeSource = "Utility";
			if (chargingSource.equals("0")) {
				chargeSource = "Utility";
			} else if (chargingSource.equals("1")) {
				chargeSource = "Solar first";
			} else if (chargingSource.equals("2")) {
				chargeSource = "Utility and Solar";
			} else if (chargingSource.equals("3")) {
				chargeSource = "Solar only";
			}
			if (processor instanceof ParallSubProcessor) {
				configdata.setChargerSource(processor.getSerialNo(), chargeSource);
			} else {
				configdata.setChargerSource(chargeSource);
			}
			List<Object> maxchangestrs = snmp.getTable(".1.2.15.1.1.24");
			String maxchangestr = maxchangestrs.get(parall_i).toString();
			int maxchargecurrent = VolUtil.parseInt(maxchangestr);
			if (processor instanceof ParallSubProcessor) {
				configdata.setMaxChargeCurrent(processor.getSerialNo(), maxchargecurrent);
			} else {
				configdata.setMaxChargeCurrent(maxchargecurrent);
			}

			List<Object> maxmaxcharges = snmp.getTable(".1.2.15.1.1.25");
			String maxmaxchargestr = maxmaxcharges.get(parall_i).toString();
			int maxmaxcharge = VolUtil.parseInt(maxmaxchargestr);
			if (processor instanceof ParallSubProcessor) {
				// The lower bound of the max charge current is fixed at 10 for both kinds of
				// processor. The upper bound comes from the table.
				configdata.setMinMaxChargeCurrent(processor.getSerialNo(), DOUBLE_TEN);
				configdata.setMaxMaxChargeCurrent(processor.getSerialNo(), maxmaxcharge);
			} else {
				configdata.setMaxMaxChargeCurrent(maxmaxcharge);
				configdata.setMinMaxChargeCurrent(DOUBLE_TEN);
			}

			List<Object> maxacchargecurrents = snmp.getTable(".1.2.15.1.1.26");
			int maxacchargecurrent = VolUtil.parseInt(maxacchargecurrents.get(parall_i).toString());
			if (processor instanceof ParallSubProcessor) {
				configdata.setMaxacchargingcurrent(processor.getSerialNo(), maxacchargecurrent);
			} else {
				configdata.setMaxacchargingcurrent(maxacchargecurrent);
			}

			List<Object> pvInputCurrents = snmp.getTable(".1.2.15.1.1.27");
			int pvInputCurrent = VolUtil.parseInt(pvInputCurrents.get(parall_i).toString());
			workInfo.setPvInputCurrent(pvInputCurrent);

			List<Object> batDischargeCurrents = snmp.getTable(".1.2.15.1.1.28");
			int batDischargeCurrent = VolUtil.parseInt(batDischargeCurrents.get(parall_i).toString());
			workInfo.setBatDisCurrent(batDischargeCurrent);

			// fault
			List<Object> faults = snmp.getTable(".1.2.15.1.1.5");
			String faultcode = faults.get(parall_i).toString();
			// As in explainQPGSN0, a one-character fault code gets a leading zero before
			// FaultHandler handles it.
			if (faultcode.length() < 2)
				faultcode = "0" + faultcode;
			FaultHandler.doFaultEvent(workInfo, faultcode);

			// The protocol ID of the row's processor decides the PV fields. The two named IDs read
			// power, voltage and current for inputs 1 to 3 plus an SCC status string. Other IDs
			// compute PV power 1 instead.
			String prodid = processor.getProtocol().getProtocolID();
			if (prodid.equals("P30PLUSDUO") || prodid.equals("P30PLUSTRI")) {
				List<Object> pv1InputPowers = snmp.getTable(".1.2.15.1.1.29");
				int pvInputPower1 = VolUtil.parseInt(pv1InputPowers.get(parall_i).toString());
				workInfo.setPvInputPower1(pvInputPower1);

				List<Object> pv2InputVoltages = snmp.getTable(".1.2.15.1.1.30");
				double pvInputVoltage2 = VolUtil.parseDouble(pv2InputVoltages.get(parall_i).toString()) / DOUBLE_TEN;
				workInfo.setPvInputVoltage2(pvInputVoltage2);

				List<Object> pv2InputCurrents = snmp.getTable(".1.2.15.1.1.31");
				int pvInputCurrent2 = VolUtil.parseInt(pv2InputCurrents.get(parall_i).toString());
				workInfo.setPvInputCurrent2(pvInputCurrent2);

				List<Object> pv2InputPowers = snmp.getTable(".1.2.15.1.1.32");
				int pvInputPower2 = VolUtil.parseInt(pv2InputPowers.get(parall_i).toString());
				workInfo.setPvInputPower2(pvInputPower2);

				List<Object> pv3InputVoltages = snmp.getTable(".1.2.15.1.1.33");
				double pvInputVoltage3 = VolUtil.parseDouble(pv3InputVoltages.get(parall_i).toString()) / DOUBLE_TEN;
				workInfo.setPvInputVoltage3(pvInputVoltage3);

				List<Object> pv3InputCurrents = snmp.getTable(".1.2.15.1.1.34");
				int pvInputCurrent3 = VolUtil.parseInt(pv3InputCurrents.get(parall_i).toString());
				workInfo.setPvInputCurrent3(pvInputCurrent3);

				List<Object> pv3InputPowers = snmp.getTable(".1.2.15.1.1.35");
				int pvInputPower3 = VolUtil.parseInt(pv3InputPowers.get(parall_i).toString());
				workInfo.setPvInputPower3(pvInputPower3);

				List<Object> sccStatusList = snmp.getTable(".1.2.15.1.1.36");
				String sccStatus = sccStatusList.get(parall_i).toString();
				// Solar charging for the second and third inputs comes from characters 1 and 3 of
				// the SCC status. A string shorter than four characters throws, and the method
				// returns false after the other fields are set.
				workInfo.setSCCchargeOn2(sccStatus.charAt(1) == '1');
				workInfo.setSCCchargeOn3(sccStatus.charAt(3) == '1');
			} else {
				// 必须放在后面，需要用到pvInputCurrent
				double pvPower = workInfo.getPBatteryVoltage() * pvInputCurrent;
				// PV power is battery voltage times PV current, truncated by the int cast: 52.3 ×
				// 12 = 627.6 gives 627.
				workInfo.setPvInputPower1((int) pvPower);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean pollQueryStatus() {
		// Status polling is not used for this device type and always reports false.
		return false;
	}

	@Override
	public boolean queryCapability() {
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return false;
		}
		// Each capability flag is true only when its reply parses to exactly 1; 0 or 2, for
		// example, give false.
		Capability capability = (Capability) this.getBeanBag().getBean("capability");

		capability.setCapableA(VolUtil.parseInt(snmp.get(".1.2.14.19")) == 1);
		capability.setCapableB(VolUtil.parseInt(snmp.get(".1.2.14.61")) == 1);
		capability.setCapableJ(VolUtil.parseInt(snmp.get(".1.2.14.62")) == 1);
		capability.setCapableK(VolUtil.parseInt(snmp.get(".1.2.14.10")) == 1);
		capability.setCapableU(VolUtil.parseInt(snmp.get(".1.2.14.63")) == 1);
		capability.setCapableV(VolUtil.parseInt(snmp.get(".1.2.14.64")) == 1);
		capability.setCapableX(VolUtil.parseInt(snmp.get(".1.2.14.65")) == 1);
		capability.setCapableY(VolUtil.parseInt(snmp.get(".1.2.14.66")) == 1);
		capability.setCapableZ(VolUtil.parseInt(snmp.get(".1.2.14.67")) == 1);
		capability.setCapableL(VolUtil.parseInt(snmp.get(".1.2.14.81")) == 1);

		return true;
	}

	@Override
	public boolean queryConfigData() {
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return false;
		}

		// Machine info should already be loaded, since its isChargeCurrentComBox decides below
		// where the maximum charge current goes and how the charge current list is used.
		MachineInfo machine = (MachineInfo) this.getBeanBag().getBean("machineinfo");

		ConfigData configdata = (ConfigData) this.getBeanBag().getBean("configdata");

		// Output voltage is in tenths. The P30PARAL protocol stores it as a whole number and
		// others keep the decimal, so a raw "2300" becomes "230" or "230.0".
		double outputVoltage = VolUtil.parseDouble(snmp.get(".1.2.2.8")) / DOUBLE_TEN;
		if (this.getProtocol().getProtocolID().equals("P30PARAL")) {
			configdata.setOutputVoltage(String.valueOf((int) outputVoltage));
		} else {
			configdata.setOutputVoltage(String.valueOf(outputVoltage));
		}

		// Integer division truncates: a raw "500" gives "50", and a raw "505" also gives "50".
		int outputFrequency = VolUtil.parseInt(snmp.get(".1.2.2.4")) / INT_TEN;
		configdata.setOutputFrequency(String.valueOf(outputFrequency));

		configdata.setBatteryVoltage(VolUtil.parseDouble(snmp.get(".1.2.2.10")) / DOUBLE_TEN);
		configdata.setRechargeVoltage(VolUtil.parseDouble(snmp.get(".1.2.14.49")) / DOUBLE_TEN);

		// Battery type codes "0", "1" and "2" give AGM, Flooded and User; any other code falls
		// back to AGM.
		String batteryTypeStr = snmp.get(".1.2.11.5");
		String batteryType = "AGM";
		if (batteryTypeStr.equals("0")) {
			batteryType = "AGM";
		} else if (batteryTypeStr.equals("1")) {
			batteryType = "Flooded";
		} else if (batteryTypeStr.equals("2")) {
			batteryType = "User";
		}
		configdata.setBatteryType(batteryType);

		// With the combo box this value becomes the AC charging maximum; otherwise it becomes the
		// upper bound of the max charge current.
		double maxChargeCurrent = VolUtil.parseDouble(snmp.get(".1.2.14.69"));
		if (machine.isChargeCurrentComBox())
			configdata.setMaxacchargingcurrent(maxChargeCurrent);
		else
			configdata.setMaxMaxChargeCurrent(maxChargeCurrent);

		// The current maximum charge setting gets a fixed lower bound of 10, which the charge
		// current list further down may replace.
		double currentChargeCurrent = VolUtil.parseDouble(snmp.get(".1.2.14.34"));
		configdata.setMaxChargeCurrent(currentChargeCurrent);
		configdata.setMinMaxChargeCurrent(DOUBLE_TEN);

		double maxChargeVoltage = VolUtil.parseDouble(snmp.get(".1.2.14.54")) / DOUBLE_TEN;
		double floatChargVoltage = VolUtil.parseDouble(snmp.get(".1.2.14.57")) / DOUBLE_TEN;
		double batteryUnder = VolUtil.parseDouble(snmp.get(".1.2.14.68")) / DOUBLE_TEN;
		configdata.setMaxChargeVoltage(maxChargeVoltage);
		configdata.setFloatingChargeVoltage(floatChargVoltage);
		configdata.setBatteryUnder(batteryUnder);

		// Charge, floating and cut-off voltage bounds come from the first matching rule: axpert
		// code, then axpert type, then battery voltage alone. For example, axpert "012" with a
		// 48.0 battery gets 48 to 64 for charging and 40 to 48 for cut-off.
		if (this._protocol.getAxpert().equals("012") || this._protocol.getAxpert().equals("013")) {
			if (configdata.getBatteryVoltage() > 40) {
				configdata.setMinMaxChargeVoltage(48.0);
				configdata.setMaxMaxChargeVoltage(64.0);
				configdata.setMinFloatingChargeVoltage(48.0);
				configdata.setMaxFloatingChargeVoltage(64.0);
				configdata.setMinBatteryUnder(40.0);
				configdata.setMaxBatteryUnder(48.0);
			} else if (configdata.getBatteryVoltage() > 20) {
				configdata.setMinMaxChargeVoltage(24.0);
				configdata.setMaxMaxChargeVoltage(29.21);
				configdata.setMinFloatingChargeVoltage(24.0);
				configdata.setMaxFloatingChargeVoltage(29.21);
				configdata.setMinBatteryUnder(20.0);
				configdata.setMaxBatteryUnder(24.0);
			} else {
				configdata.setMinMaxChargeVoltage(12.0);
				configdata.setMaxMaxChargeVoltage(14.6);
				configdata.setMinFloatingChargeVoltage(12.0);
				configdata.setMaxFloatingChargeVoltage(14.6);
				configdata.setMinBatteryUnder(10.0);
				configdata.setMaxBatteryUnder(12.0);
			}
		} else if (this._protocol.getAxpertType().equals("VP-3000")
				|| this._protocol.getAxpertType().equals("VM-3000")
				|| this._protocol.getAxpertType().equals("VMII-1500")
				|| this._protocol.getAxpertType().equals("VMIII-1500")
				|| this._protocol.getAxpertType().equals("VMIII-3000")
				|| this._protocol.getAxpertType().equals("VMIII-3200")
				|| this._protocol.getAxpertType().equals("VMII-3000")) {
			configdata.setMinMaxChargeVoltage(25.0);
			configdata.setMaxMaxChargeVoltage(31.5);
			configdata.setMinFloatingChargeVoltage(25.0);
			configdata.setMaxFloatingChargeVoltage(31.5);
			configdata.setMinBatteryUnder(21.0);
			configdata.setMaxBatteryUnder(24.0);
		} else if (this._protocol.getAxpertType().equals("VP-5000")
				|| this._protocol.getAxpertType().equals("VM-5000")
				|| this._protocol.getAxpertType().equals("VMIII-5000")
				|| this._protocol.getAxpertType().equals("VMIII-5200")
				|| this._protocol.getAxpertType().equals("VMII-5000")) {
			configdata.setMinFloatingChargeVoltage(48.0);
			configdata.setMaxFloatingChargeVoltage(61.0);
			configdata.setMinMaxChargeVoltage(48.0);
			configdata.setMaxMaxChargeVoltage(61.0);
			configdata.setMinBatteryUnder(42.0);
			configdata.setMaxBatteryUnder(48.0);
		} else if (this._protocol.getAxpert().equals("012") || this._protocol.getAxpert().equals("013")
				|| this._protocol.getAxpert().equals("024") || this._protocol.getAxpert().equals("023")) {
			// Here axpert "024" with a battery above 40 gets the 24 to 32 charge range and 20 to
			// 27 cut-off range, while "023" keeps 48 to 64 but allows cut-off up to 54.
			if (configdata.getBatteryVoltage() > 40) {
				if (this._protocol.getAxpert().equals("024")) {
					configdata.setMinMaxChargeVoltage(24.0);
					configdata.setMaxMaxChargeVoltage(32.0);
					configdata.setMinFloatingChargeVoltage(24.0);
					configdata.setMaxFloatingChargeVoltage(32.0);
				} else {
					configdata.setMinMaxChargeVoltage(48.0);
					configdata.setMaxMaxChargeVoltage(64.0);
					configdata.setMinFloatingChargeVoltage(48.0);
					configdata.setMaxFloatingChargeVoltage(64.0);
				}
				if (this._protocol.getAxpert().equals("023")) {
					configdata.setMinBatteryUnder(40.0);
					configdata.setMaxBatteryUnder(54.0);
				} else if (this._protocol.getAxpert().equals("024")) {
					configdata.setMinBatteryUnder(20.0);
					configdata.setMaxBatteryUnder(27.0);
				} else {
					configdata.setMinBatteryUnder(40.0);
					configdata.setMaxBatteryUnder(48.0);
				}
			} else if (configdata.getBatteryVoltage() > 20) {
				if (this._protocol.getAxpert().equals("024")) {
					configdata.setMinMaxChargeVoltage(24.0);
					configdata.setMaxMaxChargeVoltage(32.0);
					configdata.setMinFloatingChargeVoltage(24.0);
					configdata.setMaxFloatingChargeVoltage(32.0);
					configdata.setMinBatteryUnder(20.0);
					configdata.setMaxBatteryUnder(27.0);
				} else {
					configdata.setMinMaxChargeVoltage(24.0);
					configdata.setMaxMaxChargeVoltage(29.21);
					configdata.setMinFloatingChargeVoltage(24.0);
					configdata.setMaxFloatingChargeVoltage(29.21);
					configdata.setMinBatteryUnder(20.0);
					configdata.setMaxBatteryUnder(24.0);
				}
			} else {
				configdata.setMinMaxChargeVoltage(12.0);
				configdata.setMaxMaxChargeVoltage(14.6);
				configdata.setMinFloatingChargeVoltage(12.0);
				configdata.setMaxFloatingChargeVoltage(14.6);
				configdata.setMinBatteryUnder(10.0);
				configdata.setMaxBatteryUnder(12.0);
			}
		} else if (this._protocol.getAxpert().equals("022")) {

			configdata.setMinMaxChargeVoltage(48.0);
			configdata.setMaxMaxChargeVoltage(64.0);
			configdata.setMinFloatingChargeVoltage(48.0);
			configdata.setMaxFloatingChargeVoltage(64.0);
			configdata.setMinBatteryUnder(40.0);
			configdata.setMaxBatteryUnder(54.0);
		} else if (this._protocol.getAxpertType().equals("VP-2000")) {
			configdata.setMinMaxChargeVoltage(24.0);
			configdata.setMaxMaxChargeVoltage(29.21);
			configdata.setMinFloatingChargeVoltage(24.0);
			configdata.setMaxFloatingChargeVoltage(29.21);
			configdata.setMinBatteryUnder(21.0);
			configdata.setMaxBatteryUnder(24.0);
		} else if (configdata.getBatteryVoltage() > 40) {
			configdata.setMinMaxChargeVoltage(48.0);
			configdata.setMaxMaxChargeVoltage(58.4);
			configdata.setMinFloatingChargeVoltage(48.0);
			configdata.setMaxFloatingChargeVoltage(58.4);
			configdata.setMinBatteryUnder(40.0);
			configdata.setMaxBatteryUnder(48.0);
		} else if (configdata.getBatteryVoltage() > 20) {
			configdata.setMinMaxChargeVoltage(24.0);
			configdata.setMaxMaxChargeVoltage(29.21);
			configdata.setMinFloatingChargeVoltage(24.0);
			configdata.setMaxFloatingChargeVoltage(29.21);
			configdata.setMinBatteryUnder(20.0);
			configdata.setMaxBatteryUnder(24.0);
		} else {
			configdata.setMinMaxChargeVoltage(12.0);
			configdata.setMaxMaxChargeVoltage(14.6);
			configdata.setMinFloatingChargeVoltage(12.0);
			configdata.setMaxFloatingChargeVoltage(14.6);
			configdata.setMinBatteryUnder(10.0);
			configdata.setMaxBatteryUnder(12.0);
		}

		// AC input range "1" gives UPS; "0" and any other code give Appliance.
		String inputVoltageRangeStr = snmp.get(".1.2.11.6");
		String inputVoltageRange = "Appliance";
		if (inputVoltageRangeStr.equals("0")) {
			inputVoltageRange = "Appliance";
		} else if (inputVoltageRangeStr.equals("1")) {
			inputVoltageRange = "UPS";
		}
		configdata.setAcInputRange(inputVoltageRange);

		// Output source codes "0", "1" and "2" give Utility, Solar and SBU; any other code gives
		// Utility.
		String outputSourceStr = snmp.get(".1.2.11.7");
		String outputSource = "Utility";
		if (outputSourceStr.equals("0")) {
			outputSource = "Utility";
		} else if (outputSourceStr.equals("1")) {
			outputSource = "Solar";
		} else if (outputSourceStr.equals("2")) {
			outputSource = "SBU";
		}
		configdata.setOutputSource(outputSource);

		// Charger source labels here match explainQPGSN, with "1" as "Solar first", whereas
		// queryMachineInfo names the same codes differently.
		String chargeSourceStr = snmp.get(".1.2.11.8");
		String chargeSource = "Utility";
		if (chargeSourceStr.equals("0")) {
			chargeSource = "Utility";
		} else if (chargeSourceStr.equals("1")) {
			chargeSource = "Solar first";
		} else if (chargeSourceStr.equals("2")) {
			chargeSource = "Utility and Solar";
		} else if (chargeSourceStr.equals("3")) {
			chargeSource = "Solar only";
		}
		configdata.setChargerSource(chargeSource);

		// As with the other reads, an empty value (no answer) reads as 0.
		int outputmode = VolUtil.parseInt(snmp.get(".1.2.11.9"));
		// A nonzero output mode switches this processor to parallel type 1, with the group size
		// read from the device. pollQuery closes the processor if this differs from the type it
		// saw first. Unlike queryMachineInfo, this method leaves _outputmode unchanged.
		this._protocol.setOutputMode(outputmode);
		if (outputmode != 0) {
			this._paralleltype = 1;
			this._parallelnum = VolUtil.parseInt(snmp.get(".1.2.2.11"));
		} else {
			this._paralleltype = 0;
		}

		// A re-discharge voltage that rounds to 0 is shown as "FULL"; otherwise the scaled value
		// is kept, so a raw "520" becomes "52.0".
		double batReDischargeVol = VolUtil.parseDouble(snmp.get(".1.2.14.58")) / DOUBLE_TEN;
		if (VolUtil.round(batReDischargeVol, 0) == 0) {
			configdata.setReDischargeVoltage("FULL");
		} else {
			configdata.setReDischargeVoltage(String.valueOf(batReDischargeVol));
		}

		// The all-PV-OK and solar-balance flags are set only when their replies parse to exactly
		// 1.
		int pvok = VolUtil.parseInt(snmp.get(".1.2.14.59"));
		if (pvok == 1) {
			configdata.setAllpvok(true);
		} else {
			configdata.setAllpvok(false);
		}
		int solarbanlance = VolUtil.parseInt(snmp.get(".1.2.14.60"));
		if (solarbanlance == 1) {
			configdata.setSolarbalance(true);
		} else {
			configdata.setSolarbalance(false);
		}

		String qPcvt = snmp.get(".1.2.14.83");

		// CV-stage charging time is stored as read, with a fixed range of 0 to 900.
		configdata.setChargingTimeInCVStage(VolUtil.parseInt(qPcvt));
		configdata.setMinChargingTimeInCVStage(0);
		configdata.setMaxChargingTimeInCVStage(90 * 10);

		// The response is a space-separated list. With the combo box, tokens that parse as
		// integers are rewritten without leading zeros, for example "010" becomes "10", and other
		// tokens are kept unchanged. Without the combo box, the first and the last token set the
		// min and max charge current and override the values set above.
		String qmchgcr = snmp.get(".1.2.3.20");
		if (qmchgcr.length() > 0) {
			String item[] = qmchgcr.split(" ");
			if (machine.isChargeCurrentComBox()) {
				for (int i = 0; i < item.length; i++) {
					try {
						item[i] = String.format("%d", Integer.parseInt(item[i]));
					} catch (Exception e) {

					}
				}
				configdata.setChargingCurrentComBox(item);
			} else {
				configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(item[0]));
				configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(item[item.length - 1]));
			}
		}
		// The AC charge current list is always normalised the same way, whether or not the combo
		// box is used: "002 010 020" becomes "2", "10" and "20".
		String qpacchargstr = snmp.get(".1.2.3.21");
		if (qpacchargstr.length() > 0) {
			String item[] = qpacchargstr.split(" ");
			for (int i = 0; i < item.length; i++) {
				try {
					item[i] = String.format("%d", Integer.parseInt(item[i]));
				} catch (Exception e) {

				}
			}
			configdata.setAcChargingCurrentComBox(item);
		}
		// EQ
		String pbeqe = snmp.get(".1.2.14.72");
		// The enable and activate flags are true only for the exact reply "1".
		configdata.setEnableEq(pbeqe.equals("1"));

		String pbeqa = snmp.get(".1.2.14.80");
		configdata.setActivateEq(pbeqa.equals("1"));

		String pbeqt = snmp.get(".1.2.14.73");
		configdata.setEqTime(VolUtil.parseInt(pbeqt));
		// Equalization time and over-time are bounded 5 to 900, and the period 0 to 90.
		configdata.setMinEqTime(5);
		configdata.setMaxEqTime(15 * 60);

		String pbeqp = snmp.get(".1.2.14.74");
		configdata.setEqPeriod(VolUtil.parseInt(pbeqp));
		configdata.setMinEqPeriod(0);
		configdata.setMaxEqPeriod(90);

		String pbeqot = snmp.get(".1.2.14.78");
		configdata.setEqOverTime(VolUtil.parseInt(pbeqot));
		configdata.setMinEqOverTime(5);
		configdata.setMaxEqOverTime(15 * 60);

		String pbeqv = snmp.get(".1.2.14.76");
		// EQ voltage arrives in hundredths: a raw "5840" gives 58.4. Only the VM-5000 type gets
		// the 48 to 61 range; all others get 24 to 29.21.
		configdata.setEqVoltage(VolUtil.parseDouble(pbeqv) / DOUBLE_HUNDRED);

		if (this.getProtocol().getAxpertType().equals("VM-5000")) {
			configdata.setMinEqVoltage(48.0);
			configdata.setMaxEqVoltage(61.0);

		} else {
			configdata.setMinEqVoltage(24.0);
			configdata.setMaxEqVoltage(29.21);
		}
		return true;
	}

	@Override
	public boolean queryDefaultData() {
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return false;
		}

		// Default settings go into the defaultdata bean: voltages and frequencies are in tenths,
		// and currents are taken as read.
		DefaultData defaultData = (DefaultData) this.getBeanBag().getBean("defaultdata");

		defaultData.setAcOutputVoltage(VolUtil.parseDouble(snmp.get(".1.2.9.48")) / DOUBLE_TEN);
		defaultData.setAcOutputFrequency(VolUtil.parseDouble(snmp.get(".1.2.9.49")) / DOUBLE_TEN);
		defaultData.setMaxACChargingCurrent(VolUtil.parseInt(snmp.get(".1.2.9.50")));
		defaultData.setBatteryCutoffVoltage(VolUtil.parseDouble(snmp.get(".1.2.9.51")) / DOUBLE_TEN);
		defaultData.setFloatChargingVoltage(VolUtil.parseDouble(snmp.get(".1.2.9.52")) / DOUBLE_TEN);
		defaultData.setMaxChargingVoltage(VolUtil.parseDouble(snmp.get(".1.2.9.53")) / DOUBLE_TEN);
		defaultData.setReChangingVoltage(VolUtil.parseDouble(snmp.get(".1.2.9.54")) / DOUBLE_TEN);
		defaultData.setMaxChargingCurrent(VolUtil.parseInt(snmp.get(".1.2.9.55")));

		int acInputVoltage = VolUtil.parseInt(snmp.get(".1.2.9.56"));
		int outputSourcePriority = VolUtil.parseInt(snmp.get(".1.2.9.57"));
		int chargerSourcePriority = VolUtil.parseInt(snmp.get(".1.2.9.58"));
		int batteryType = VolUtil.parseInt(snmp.get(".1.2.9.59"));
		// AC input 0 gives Appliance and any other value UPS. Output priority 0 to 2 and charger
		// priority 0 to 3 map to labels, and values outside leave the previous text. Charger
		// priority 1 is "Solar" here, not "Solar first".
		if (acInputVoltage == 0) {
			defaultData.setAcInputVoltage("Appliance");
		} else {
			defaultData.setAcInputVoltage("UPS");
		}
		if (outputSourcePriority == 0) {
			defaultData.setOutputSourcePriority("Utility");
		} else if (outputSourcePriority == 1) {
			defaultData.setOutputSourcePriority("Solar");
		} else if (outputSourcePriority == 2) {
			defaultData.setOutputSourcePriority("SBU");
		}
		if (chargerSourcePriority == 0) {
			defaultData.setChargerSourcePriority("Utility");
		} else if (chargerSourcePriority == 1) {
			defaultData.setChargerSourcePriority("Solar");
		} else if (chargerSourcePriority == 2) {
			defaultData.setChargerSourcePriority("Utility and Solar");
		} else if (chargerSourcePriority == 3) {
			defaultData.setChargerSourcePriority("Solar only");
		}
		// Battery type 0 gives AGM; anything else, including 2, gives Flooded.
		if (batteryType == 0) {
			defaultData.setBatteryType("AGM");
		} else {
			defaultData.setBatteryType("Flooded");
		}
		int capableA = VolUtil.parseInt(snmp.get(".1.2.9.60"));
		int capableJ = VolUtil.parseInt(snmp.get(".1.2.9.61"));
		int capableU = VolUtil.parseInt(snmp.get(".1.2.9.62"));
		int capableV = VolUtil.parseInt(snmp.get(".1.2.9.63"));
		int capableX = VolUtil.parseInt(snmp.get(".1.2.9.64"));
		int capableY = VolUtil.parseInt(snmp.get(".1.2.9.65"));
		int capableZ = VolUtil.parseInt(snmp.get(".1.2.9.66"));
		int capableB = VolUtil.parseInt(snmp.get(".1.2.9.67"));
		int capableK = VolUtil.parseInt(snmp.get(".1.2.9.68"));
		// Each default capability reads "Disable" for 0 and "Enable" for any other value.
		if (capableA == 0) {
			defaultData.setCapableA("Disable");
		} else {
			defaultData.setCapableA("Enable");
		}
		if (capableJ == 0) {
			defaultData.setCapableJ("Disable");
		} else {
			defaultData.setCapableJ("Enable");
		}
		if (capableU == 0) {
			defaultData.setCapableU("Disable");
		} else {
			defaultData.setCapableU("Enable");
		}
		if (capableV == 0) {
			defaultData.setCapableV("Disable");
		} else {
			defaultData.setCapableV("Enable");
		}
		if (capableX == 0) {
			defaultData.setCapableX("Disable");
		} else {
			defaultData.setCapableX("Enable");
		}
		if (capableY == 0) {
			defaultData.setCapableY("Disable");
		} else {
			defaultData.setCapableY("Enable");
		}
		if (capableZ == 0) {
			defaultData.setCapableZ("Disable");
		} else {
			defaultData.setCapableZ("Enable");
		}
		if (capableB == 0) {
			defaultData.setCapableB("Disable");
		} else {
			defaultData.setCapableB("Enable");
		}
		if (capableK == 0) {
			defaultData.setCapableK("Disable");
		} else {
			defaultData.setCapableK("Enable");
		}

		String[] modes = { "Single", "Parallel", "Phase R of 3 phase output", "Phase S of 3 phase output",
				"Phase T of 3 phase output" };
		int outputmode = VolUtil.parseInt(snmp.get(".1.2.9.69"));
		// Output modes 0 to 4 index the modes array, so 2 gives "Phase R of 3 phase output". The
		// range check keeps the index inside the array, and values outside it leave the previous
		// mode.
		if (outputmode >= 0 && outputmode <= 4) {
			defaultData.setOutputMode(modes[outputmode]);
		}

		defaultData.setReDischargeVoltage(VolUtil.parseDouble(snmp.get(".1.2.9.70")) / DOUBLE_TEN);
		
		int chargingTimeInCVStage = VolUtil.parseInt(snmp.get(".1.2.9.83"));
		// A CV-stage time of 0 shows as "Auto"; other values show as their number, so 30 becomes
		// "30".
		if(chargingTimeInCVStage == 0) { 
			defaultData.setChargingTimeInCVStage("Auto");
		}else {
			defaultData.setChargingTimeInCVStage(chargingTimeInCVStage + "");
		}
		
		return true;
	}

	@Override
	public boolean queryMachineInfo() {
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return false;
		}
		// Besides filling the machine info bean, this sets the protocol's output mode and this
		// processor's output mode, parallel type and group size.
		MachineInfo machineInfo = (MachineInfo) this.getBeanBag().getBean("machineinfo");

		machineInfo.setSerialno(snmp.getSerialNo());
		String qvfw = snmp.get(".1.2.1.5");
		machineInfo.setMainFirmwareVersion(qvfw);
		String qvfw2 = snmp.get(".1.2.1.6");
		// A missing or empty slave firmware version is shown as "---".
		if (qvfw2 == null || qvfw2.equals("")) {
			qvfw2 = "---";
		}
		machineInfo.setSlaveFirmwareVersion(qvfw2);

		double gridRatingVoltage = VolUtil.parseDouble(snmp.get(".1.2.2.3")) / DOUBLE_TEN;
		double gridRatingCurrent = VolUtil.parseDouble(snmp.get(".1.2.2.5")) / DOUBLE_TEN;
		double acOutputRatingVoltage = VolUtil.parseDouble(snmp.get(".1.2.2.8")) / DOUBLE_TEN;
		double acOutputRatingFrequency = VolUtil.parseDouble(snmp.get(".1.2.2.4")) / DOUBLE_TEN;
		double acOutputRatingCurrent = VolUtil.parseDouble(snmp.get(".1.2.2.9")) / DOUBLE_TEN;
		double acOutputRatingApparentPower = VolUtil.parseDouble(snmp.get(".1.2.2.2"));
		double acOutputRatingActivePower = VolUtil.parseDouble(snmp.get(".1.2.2.1"));
		double batteryRatingVoltage = VolUtil.parseDouble(snmp.get(".1.2.2.10")) / DOUBLE_TEN;
		String batteryTypeStr = snmp.get(".1.2.11.5");
		double perMPPTRatingCurrent = VolUtil.parseDouble(snmp.get(".1.2.14.69"));

		String inputVoltageRangeStr = snmp.get(".1.2.11.6");
		String outputSourceStr = snmp.get(".1.2.11.7");
		String chargeSourceStr = snmp.get(".1.2.11.8");

		// The machine type is read as an int and zero-padded to two digits, so 0, 1 and 10 become
		// "00", "01" and "10" and map to the three named types. Any other value gives "---".
		int machineTypeInt = snmp.getInt(".1.2.1.7");
		String machineTypeStr = String.format("%02d", machineTypeInt);

		String topologyStr = snmp.get(".1.2.1.8");

		int outputmode = VolUtil.parseInt(snmp.get(".1.2.11.9"));
		int parallelMaxNum = VolUtil.parseInt(snmp.get(".1.2.2.11"));

		machineInfo.setGridRatingVoltage(gridRatingVoltage);
		machineInfo.setGridRatingCurrent(gridRatingCurrent);
		machineInfo.setAcOutputRatingVoltage(acOutputRatingVoltage);
		machineInfo.setAcOutputRatingFrequency(acOutputRatingFrequency);
		machineInfo.setAcOutputRatingCurrent(acOutputRatingCurrent);
		machineInfo.setAcOutputRatingApparentPower(acOutputRatingApparentPower);
		machineInfo.setAcOutputRatingActivePower(acOutputRatingActivePower);
		machineInfo.setBatteryRatingVoltage(batteryRatingVoltage);
		machineInfo.setPerMPPTRatingCurrent(perMPPTRatingCurrent);

		// Unlike queryConfigData, unknown battery type codes give "---" here, and code "2" is not
		// named.
		String batteryType = "---";
		if (batteryTypeStr.equals("0")) {
			batteryType = "AGM";
		} else if (batteryTypeStr.equals("1")) {
			batteryType = "Flooded";
		}
		machineInfo.setBatteryType(batteryType);

		String inputVoltageRange = "---";
		if (inputVoltageRangeStr.equals("0")) {
			inputVoltageRange = "Appliance";
		} else if (inputVoltageRangeStr.equals("1")) {
			inputVoltageRange = "UPS";
		}
		machineInfo.setInputVoltageRange(inputVoltageRange);

		String outputSource = "---";
		if (outputSourceStr.equals("0")) {
			outputSource = "Utility";
		} else if (outputSourceStr.equals("1")) {
			outputSource = "Solar";
		} else if (outputSourceStr.equals("2")) {
			outputSource = "SBU";
		}
		machineInfo.setOutputSource(outputSource);

		String chargeSource = "---";
		// Charge source code "2" is "Solar and Utility" here, and unknown codes give "---".
		if (chargeSourceStr.equals("0")) {
			chargeSource = "Utility";
		} else if (chargeSourceStr.equals("1")) {
			chargeSource = "Solar";
		} else if (chargeSourceStr.equals("2")) {
			chargeSource = "Solar and Utility";
		}
		machineInfo.setChargeSource(chargeSource);

		String machineType = "---";
		if (machineTypeStr.equals("00")) {
			machineType = "Grid tie";
		} else if (machineTypeStr.equals("01")) {
			machineType = "Stand alone";
		} else if (machineTypeStr.equals("10")) {
			machineType = "Hybrid";
		}
		machineInfo.setMachineType(machineType);

		String topology = "---";
		if (topologyStr.equals("0")) {
			topology = "Transformerless";
		} else if (topologyStr.equals("1")) {
			topology = "Transformer";
		}
		machineInfo.setTopology(topology);

		// EQ support is true only when the reply is exactly 1.
		int qmn = snmp.getInt(".1.2.1.14");
		if (qmn == 1) {
			machineInfo.setSupportEQ(true);
		} else {
			machineInfo.setSupportEQ(false);
		}

		// pollQuery compares the parallel type stored here with the one it saw on its first poll
		// and closes the processor on a change.
		this._protocol.setOutputMode(outputmode);
		this._outputmode = outputmode;
		if (outputmode != 0) {
			this._paralleltype = 1;
			this._parallelnum = parallelMaxNum;
		} else {
			this._paralleltype = 0;
		}
		// a charge current list of more than the bounds "min max" offers the currents as choices
		machineInfo.setChargeCurrentComBox(snmp.get(".1.2.3.20").split(" ").length > 2);

		return true;
	}

	/**
	 * Self-testing is reported as unsupported by supportSelfTest, and this method reads nothing.
	 */
	@Override
	public void querySelfTestResult() {

	}

	@Override
	public boolean supportSelfTest() {
		return false;
	}

	/**
	 * Traps are ignored for parallel type 2. Otherwise the work info is stamped with the protocol
	 * ID, the protocol's serial and the current time, and the trap's hex text is decoded without
	 * its first character.
	 */
	@Override
	public void processTrap(String trapid_hex) {
		SNMPHandler snmp = this.getHandler();
		if (snmp == null) {
			return;
		}
		if (this._paralleltype == 2)
			return;

		WorkInfo workinfo = (WorkInfo) this.getBeanBag().getBean("workinfo");
		workinfo.setProdid(this._protocol.getProtocolID());
		workinfo.setSerialno(this.getProtocol().getSerialNo());
		workinfo.setCurrentTime(new Date());
		this.parsingWarntrap(workinfo, trapid_hex.substring(1));
	}

	/**
	 * Converts the hex text to bytes, loads them into a 128-bit vector and writes its first 32
	 * bits, as getBit reports them after toggleAccess(true), into a string of '0' and '1'. Each
	 * position then raises or clears a code in the work info's warnings. A code is reported to
	 * EventsHandler once, when it first appears, and removed without an event when its bit clears,
	 * except for line loss.
	 */
	private void parsingWarntrap(WorkInfo workinfo, String trapid_hex) {
		byte[] bytes = VolStr.hexStringToBytes(trapid_hex);
		BitVector warnStatus = new BitVector(128);
		warnStatus.toggleAccess(true);
		warnStatus.setBytes(bytes);
		String qpiwsStr = "";
		for (int item = 0; item < 32; item++) {
			if (warnStatus.getBit(item)) {
				qpiwsStr += "1";
			} else {
				qpiwsStr += "0";
			}
		}

		// hasFault is set before the other bits are read, because bits 9, 10, 11 and 16 choose
		// between fault and warning codes by it.
		if (qpiwsStr.charAt(1) == '1') {
			this.hasFault = true;
		} else {
			this.hasFault = false;
		}
		// Bit 15 drives both this overload flag and warning 2014 further down.
		if (qpiwsStr.charAt(15) == '1') {
			workinfo.setOverLoad(true);
		} else {
			workinfo.setOverLoad(false);
		}
		if (qpiwsStr.charAt(2) == '1') {
			if (!workinfo.getWarnings().contains("2001")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2001");
				workinfo.addWarning("2001");
			}
		} else if (workinfo.getWarnings().contains("2001")) {
			workinfo.getWarnings().remove("2001");
		}
		if (qpiwsStr.charAt(3) == '1') {
			if (!workinfo.getWarnings().contains("2002")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2002");
				workinfo.addWarning("2002");
			}
		} else if (workinfo.getWarnings().contains("2002")) {
			workinfo.getWarnings().remove("2002");
		}
		if (qpiwsStr.charAt(4) == '1') {
			if (!workinfo.getWarnings().contains("2003")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2003");
				workinfo.addWarning("2003");
			}
		} else if (workinfo.getWarnings().contains("2003")) {
			workinfo.getWarnings().remove("2003");
		}

		// Bit 5 is the only bit whose clearing reports an event: 2016 is reported when 2004 was
		// active, as in explainQPGSN.
		if (qpiwsStr.charAt(5) == '1') {
			workinfo.setLineLoss(true);
			if (!workinfo.getWarnings().contains("2004")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2004");
				workinfo.addWarning("2004");
			}
		} else {
			workinfo.setLineLoss(false);
			if (workinfo.getWarnings().contains("2004")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2016");
				workinfo.getWarnings().remove("2004");
			}

		}
		if (qpiwsStr.charAt(6) == '1') {
			if (!workinfo.getWarnings().contains("2005")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2005");
				workinfo.addWarning("2005");
			}
		} else if (workinfo.getWarnings().contains("2005")) {
			workinfo.getWarnings().remove("2005");
		}
		if (qpiwsStr.charAt(7) == '1') {
			if (!workinfo.getWarnings().contains("2006")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2006");
				workinfo.addWarning("2006");
			}
		} else if (workinfo.getWarnings().contains("2006")) {
			workinfo.getWarnings().remove("2006");
		}
		if (qpiwsStr.charAt(8) == '1') {
			if (!workinfo.getWarnings().contains("2007")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2007");
				workinfo.addWarning("2007");
			}
		} else if (workinfo.getWarnings().contains("2007")) {
			workinfo.getWarnings().remove("2007");
		}
		// With hasFault set the code is 1011, also recorded through FaultHandler.recordEvent;
		// otherwise it is 2008. If hasFault changes while the bit stays set, the second code is
		// added beside the first, and both are removed only when the bit clears.
		if (qpiwsStr.charAt(9) == '1') {
			if (this.hasFault) {
				if (!workinfo.getWarnings().contains("1011")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"1011");
					FaultHandler.recordEvent(workinfo, "1011");
					workinfo.addWarning("1011");
				}
			} else {
				if (!workinfo.getWarnings().contains("2008")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"2008");
					workinfo.addWarning("2008");
				}
			}
		} else {
			if (workinfo.getWarnings().contains("2008")) {
				workinfo.getWarnings().remove("2008");
			}
			if (workinfo.getWarnings().contains("1011")) {
				workinfo.getWarnings().remove("1011");
			}
		}
		// Same pattern as bit 9: 1001 as a recorded fault, or 2009 as a warning.
		if (qpiwsStr.charAt(10) == '1') {
			if (this.hasFault) {
				if (!workinfo.getWarnings().contains("1001")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"1001");
					FaultHandler.recordEvent(workinfo, "1001");
					workinfo.addWarning("1001");
				}
			} else {
				if (!workinfo.getWarnings().contains("2009")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"2009");
					workinfo.addWarning("2009");
				}
			}
		} else {
			if (workinfo.getWarnings().contains("2009")) {
				workinfo.getWarnings().remove("2009");
			}
			if (workinfo.getWarnings().contains("1001")) {
				workinfo.getWarnings().remove("1001");
			}
		}
		// Same pattern as bit 9: 1002 as a recorded fault, or 2010 as a warning.
		if (qpiwsStr.charAt(11) == '1') {
			if (this.hasFault) {
				if (!workinfo.getWarnings().contains("1002")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"1002");
					FaultHandler.recordEvent(workinfo, "1002");
					workinfo.addWarning("1002");
				}
			} else {
				if (!workinfo.getWarnings().contains("2010")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"2010");
					workinfo.addWarning("2010");
				}
			}
		} else {
			if (workinfo.getWarnings().contains("2010")) {
				workinfo.getWarnings().remove("2010");
			}
			if (workinfo.getWarnings().contains("1002")) {
				workinfo.getWarnings().remove("1002");
			}
		}
		if (qpiwsStr.charAt(12) == '1') {
			if (!workinfo.getWarnings().contains("2011")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2011");
				workinfo.addWarning("2011");
			}
		} else if (workinfo.getWarnings().contains("2011")) {
			workinfo.getWarnings().remove("2011");
		}
		if (qpiwsStr.charAt(13) == '1') {
			if (!workinfo.getWarnings().contains("2012")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2012");
				workinfo.addWarning("2012");
			}
		} else if (workinfo.getWarnings().contains("2012")) {
			workinfo.getWarnings().remove("2012");
		}
		if (qpiwsStr.charAt(14) == '1') {
			if (!workinfo.getWarnings().contains("2013")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2013");
				workinfo.addWarning("2013");
			}
		} else if (workinfo.getWarnings().contains("2013")) {
			workinfo.removeWarning("2013");
		}
		if (qpiwsStr.charAt(15) == '1') {
			if (!workinfo.getWarnings().contains("2014")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"2014");
				workinfo.addWarning("2014");
			}
		} else if (workinfo.getWarnings().contains("2014")) {
			workinfo.removeWarning("2014");
		}
		// Same pattern as bit 9: 1003 as a recorded fault, or 2015 as a warning.
		if (qpiwsStr.charAt(16) == '1') {
			if (this.hasFault) {
				if (!workinfo.getWarnings().contains("1003")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"1003");
					FaultHandler.recordEvent(workinfo, "1003");
					workinfo.addWarning("1003");
				}
			} else {
				if (!workinfo.getWarnings().contains("2015")) {
					EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
							"2015");
					workinfo.addWarning("2015");
				}
			}
		} else {
			if (workinfo.getWarnings().contains("2015")) {
				workinfo.removeWarning("2015");
			}
			if (workinfo.getWarnings().contains("1003")) {
				workinfo.removeWarning("1003");
			}
		}
		// Bits 18 to 24 map to codes 1004 to 1010, so bit 20 gives 1006. These bits ignore
		// hasFault and are not passed to FaultHandler.recordEvent.
		if (qpiwsStr.charAt(18) == '1') {
			if (!workinfo.getWarnings().contains("1004")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1004");
				workinfo.addWarning("1004");
			}
		} else if (workinfo.getWarnings().contains("1004")) {
			workinfo.removeWarning("1004");
		}
		if (qpiwsStr.charAt(19) == '1') {
			if (!workinfo.getWarnings().contains("1005")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1005");
				workinfo.addWarning("1005");
			}
		} else if (workinfo.getWarnings().contains("1005")) {
			workinfo.removeWarning("1005");
		}
		if (qpiwsStr.charAt(20) == '1') {
			if (!workinfo.getWarnings().contains("1006")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1006");
				workinfo.addWarning("1006");
			}
		} else if (workinfo.getWarnings().contains("1006")) {
			workinfo.removeWarning("1006");
		}
		if (qpiwsStr.charAt(21) == '1') {
			if (!workinfo.getWarnings().contains("1007")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1007");
				workinfo.addWarning("1007");
			}
		} else if (workinfo.getWarnings().contains("1007")) {
			workinfo.removeWarning("1007");
		}
		if (qpiwsStr.charAt(22) == '1') {
			if (!workinfo.getWarnings().contains("1008")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1008");
				workinfo.addWarning("1008");
			}
		} else if (workinfo.getWarnings().contains("1008")) {
			workinfo.removeWarning("1008");
		}
		if (qpiwsStr.charAt(23) == '1') {
			if (!workinfo.getWarnings().contains("1009")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1009");
				workinfo.addWarning("1009");
			}
		} else if (workinfo.getWarnings().contains("1009")) {
			workinfo.removeWarning("1009");
		}
		if (qpiwsStr.charAt(24) == '1') {
			if (!workinfo.getWarnings().contains("1010")) {
				EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(),
						"1010");
				workinfo.addWarning("1010");
			}
		} else if (workinfo.getWarnings().contains("1010")) {
			workinfo.removeWarning("1010");
		}

	}
}
