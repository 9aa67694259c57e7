package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.beanbag.P30BeanBag;
import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.constants.Constants;
import cn.com.selberel.solar.control.P41ComUSBControlModule;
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
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reads and writes fields supplied by the superclass (_beanbag, _control, _protocol,
 * _paralleltype, _parallelnum, _outputmode, subMap, hasFault, reconnectTimes); the parallel fields
 * written by the QPIRI readers below decide which path pollQuery takes.
 */
public class P41ComUSBProcessor extends AbstractComUSBProcessor {
	/**
	 * Each query below casts getHandler() to IComUSBHandler, so the device handler in use must
	 * implement that interface for those casts to succeed.
	 */
	public P41ComUSBProcessor(ICommunicateDevice handler, IProtocol protocol) {
		super(handler, protocol);
	}

	@Override
	protected void initBeanBag() {
		// getBeanBag casts _beanbag back to P30BeanBag, and the queries look beans up as
		// "workinfo", "workfault", "machineinfo", "configdata", "capability", "defaultdata" and
		// "protocolinfo", so this bag type has to supply all of them.
		_beanbag = new P30BeanBag();
	}

	@Override
	protected void initControlModule() {
		// The control module is built on the same handler that the polling methods send their
		// commands through.
		_control = new P41ComUSBControlModule(getHandler());
	}

	@Override
	public void initProtocol() {
		// Copies identity and rating text from the protocol into the "protocolinfo" bean; the cast
		// assumes the bag returns a ProtocolInfo under that name.
		ProtocolInfo info = (ProtocolInfo) getBeanBag().getBean("protocolinfo");
		info.setProdid(_protocol.getProtocolID());
		info.setBaseInfo(_protocol.getBaseInfo());
		info.setProductInfo(_protocol.getProductInfo());
		info.setRatingInfo(_protocol.getRatingInfo());
		// The serial number is read in its own try, so a failure there is only logged and the
		// more-info step after it still runs.
		try {
			info.setSerialno(_protocol.getSerialNo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.setMoreInfo(_protocol.getMoreInfo());
	}

	@Override
	public P30BeanBag getBeanBag() {
		return (P30BeanBag) _beanbag;
	}

	/**
	 * Static, so one lock object is shared by every instance of this class.
	 */
	public static Lock lock = new ReentrantLock();

	/**
	 * Set by explainQPGSN when bit 7 of a unit's status field is '1'; the next pollQuery re-reads
	 * machine info, config data and capability and then resets it to false.
	 */
	public boolean refreshConfig = false;
	public static boolean changeFlage = true;
	/**
	 * Parallel type captured on the first pollQuery; later calls compare _paralleltype with it and
	 * close this processor when the two differ.
	 */
	public int _preparalleltype = 0;
	/**
	 * True only until the first pollQuery has stored _preparalleltype.
	 */
	public boolean bfirsttime = true;

	// 主并机时 获取单机模式时的数据序列
	private boolean explainQPGSN(AbstractProcessor processor, IComUSBHandler handler, String[] retArr) {
		// Writes one parallel unit's data into the given processor's beans. retArr is that unit's
		// QPGS reply, already split by the caller; the QP2GS command is sent here with
		// processor.getParallKey(), so the caller must set the parallel key first. QPGS values go
		// to the plain setters and the matching QP2GS values mostly to the setters ending in S.
		// Any exception, such as a reply with too few fields, is logged and returns false while
		// the values written before it stay; a unit whose QP2GS flag is not '1' is left untouched
		// and the method returns true.
		try {
			int parall_i = processor.getParallKey();
			String qp2gsn = handler.excuteCommand("QP2GS" + parall_i, true);
			String[] qp2gsnArr = qp2gsn.split(" ");

			// The second character of the first field is the presence flag: a first field such as
			// "(1" lets the data through, while "(0" or a one-character field skips the whole
			// block.
			if (qp2gsnArr[0].length() >= 2 && qp2gsnArr[0].charAt(1) == '1') {

				WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workinfo");
				workInfo.setProdid(_protocol.getProtocolID());
				workInfo.setSerialno(processor.getSerialNo());

				ConfigData configdata = (ConfigData) processor.getBeanBag().getBean("configdata");

				workInfo.setCurrentTime(new Date());

				// The mode letter is QPGS field 2; the default is written first, so any letter not
				// listed below, including Y and E that pollQuery does map, ends up as "Standby
				// Mode".
				String workMode = retArr[2].trim();
				workInfo.setWorkMode("Standby Mode");

				if (workMode.equals("P"))
					workInfo.setWorkMode("Power On Mode");
				else if (workMode.equals("S"))
					workInfo.setWorkMode("Standby Mode");
				else if (workMode.equals("L"))
					workInfo.setWorkMode("Line Mode");
				else if (workMode.equals("B"))
					workInfo.setWorkMode("Battery Mode");
				else if (workMode.equals("F"))
					workInfo.setWorkMode("Fault Mode");
				else if (workMode.equals("H"))
					workInfo.setWorkMode("Power Saving Mode");
				// Up to field 14 the two replies line up by position: QPGS field n feeds the first
				// value and QP2GS field n its partner, e.g. field 4 gives grid voltage R and grid
				// voltage S.
				double gridVoltageR = VolUtil.parseDouble(retArr[4]);
				workInfo.setGridVoltageR(gridVoltageR);

				double gridVoltageS = VolUtil.parseDouble(qp2gsnArr[4]);
				workInfo.setGridVoltageS(gridVoltageS);

				double gridFrequency = VolUtil.parseDouble(retArr[5]);
				workInfo.setGridFrequency(gridFrequency);

				double gridFrequencyS = VolUtil.parseDouble(qp2gsnArr[5]);
				workInfo.setGridFrequencyS(gridFrequencyS);

				double acOutputVoltageR = VolUtil.parseDouble(retArr[6]);
				workInfo.setAcOutputVoltageR(acOutputVoltageR);

				double acOutputVoltageS = VolUtil.parseDouble(qp2gsnArr[6]);
				workInfo.setAcOutputVoltageS(acOutputVoltageS);

				double acOutputFrequency = VolUtil.parseDouble(retArr[7]);
				workInfo.setAcOutputFrequency(acOutputFrequency);

				double acOutputFrequencyS = VolUtil.parseDouble(qp2gsnArr[7]);
				workInfo.setAcOutputFrequencyS(acOutputFrequencyS);

				double acOutputApparentPower = VolUtil.parseDouble(retArr[8]);
				workInfo.setAcOutputApparentPower(acOutputApparentPower);

				double acOutputApparentPowerS = VolUtil.parseDouble(qp2gsnArr[8]);
				workInfo.setAcOutputApparentPowerS(acOutputApparentPowerS);

				double acOutputActivePower = VolUtil.parseDouble(retArr[9]);
				workInfo.setAcOutputActivePower(acOutputActivePower);

				double acOutputActivePowerS = VolUtil.parseDouble(qp2gsnArr[9]);
				workInfo.setAcOutputActivePowerS(acOutputActivePowerS);

				int outputLoadPercent = VolUtil.parseInt(retArr[10]);
				workInfo.setOutputLoadPercent(outputLoadPercent);

				int outputLoadPercentS = VolUtil.parseInt(qp2gsnArr[10]);
				workInfo.setOutputLoadPercentS(outputLoadPercentS);

				double pBatteryVoltage = VolUtil.parseDouble(retArr[11]);
				workInfo.setPBatteryVoltage(pBatteryVoltage);

				double pBatteryVoltageS = VolUtil.parseDouble(qp2gsnArr[11]);
				workInfo.setPBatteryVoltageS(pBatteryVoltageS);

				double chargingCurrent = VolUtil.parseDouble(retArr[12]);
				workInfo.setChargingCurrent(chargingCurrent);

				double chargingCurrentS = VolUtil.parseDouble(qp2gsnArr[12]);
				workInfo.setChargingCurrentS(chargingCurrentS);

				int batteryCapacity = VolUtil.parseInt(retArr[13]);
				workInfo.setBatteryCapacity(batteryCapacity);

				int batteryCapacityS = VolUtil.parseInt(qp2gsnArr[13]);
				workInfo.setBatteryCapacityS(batteryCapacityS);

				double pvInputVoltage1 = VolUtil.parseDouble(retArr[14]);
				workInfo.setPvInputVoltage1(pvInputVoltage1);

				double pvInputVoltage2 = VolUtil.parseDouble(qp2gsnArr[14]);
				workInfo.setPvInputVoltage2(pvInputVoltage2);

				// Fields 15 to 18 are read from QPGS alone and have no QP2GS counterpart.
				double ttlchargingCurrent = VolUtil.parseDouble(retArr[15]);
				workInfo.setTtlChargingCurrent(ttlchargingCurrent);

				double ttlAcoutputVA = VolUtil.parseDouble(retArr[16]);
				workInfo.setAcTtlOutputApparentPower(ttlAcoutputVA);

				double ttlAcoutputW = VolUtil.parseDouble(retArr[17]);
				workInfo.setAcTtlOutputActivePower(ttlAcoutputW);

				double ttlAcoutputPercent = VolUtil.parseDouble(retArr[18]);
				workInfo.setAcTtlOutputPercent(ttlAcoutputPercent);

				// Status flags are single characters read by index: the QPGS status (field 19) is
				// read up to index 7 and the QP2GS status (field 16) up to index 6, so shorter
				// strings throw and end the method with false, leaving the later fields unset.
				String status = retArr[19];
				String status2 = qp2gsnArr[16];

				// This only raises refreshConfig; nothing here clears it, pollQuery does after its
				// re-read.
				if (status.charAt(7) == '1')
					refreshConfig = true;

				// Each flag below is set when either unit's status has it, so the work info shows
				// the combined state of both replies.
				if (status.charAt(6) == '1' || status2.charAt(6) == '1')
					workInfo.setHasLoad(true);
				else
					workInfo.setHasLoad(false);

				// The line-loss warning raises events only on a change: "2004" is raised and
				// listed when the flag first appears, and when it clears "2016" is raised and
				// "2004" removed; polls with an unchanged flag send nothing.
				if (status.charAt(5) == '1' || status2.charAt(5) == '1') {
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

				// Bit 1 feeds AC charging and bit 2 SCC charging; charging is on when any of the
				// four bits is set, so isChargeOn implies at least one of the two detail flags
				// below.
				if (status.charAt(1) == '1' || status.charAt(2) == '1' || status2.charAt(1) == '1'
						|| status2.charAt(2) == '1')
					workInfo.setChargeOn(true);
				else
					workInfo.setChargeOn(false);

				if (status.charAt(1) == '1' || status2.charAt(1) == '1')
					workInfo.setACchargeOn(true);
				else
					workInfo.setACchargeOn(false);
				if (status.charAt(2) == '1' || status2.charAt(2) == '1')
					workInfo.setSCCchargeOn(true);
				else
					workInfo.setSCCchargeOn(false);
				// Because chargeOn is true exactly when AC or SCC charging is, one of the three
				// labels is always chosen; example: bit 2 set alone gives "Solar".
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
				// With a load present, only Line, Battery and Bypass modes set a load source; any
				// other mode keeps the label from the previous poll.
				if (workInfo.isHasLoad()) {
					if (workInfo.getWorkMode().equals("Line Mode"))
						workInfo.setLoadSource("Utility");
					else if (workInfo.getWorkMode().equals("Battery Mode"))
						workInfo.setLoadSource("Battery");
					else if (workInfo.getWorkMode().equals("Bypass Mode"))
						workInfo.setLoadSource("Utility");
				} else {
					workInfo.setLoadSource("---");
				}

				// Field 20 is the unit's output type. The processor keeps the raw number while
				// config data stores it minus one, e.g. 2 becomes 1; if parsing throws, 0 is kept
				// and -1 is stored. Sub processors write into the config slot keyed by their
				// serial number.
				if (retArr.length > 20) {
					int outputtype = 0;

					try {
						outputtype = VolUtil.parseInt(retArr[20]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					processor.setOutputMode(outputtype);
					if (processor instanceof ParallSubProcessor)
						configdata.setSubOutputMode(processor.getSerialNo(), outputtype - 1);
					else
						configdata.setOutputMode(outputtype - 1);
				}

				// Fields 21 to 23 are read together, so this needs more than 23 fields. Charging
				// source codes 0 to 3 become labels; any other text keeps "Utility".
				if (retArr.length > 23) {
					String chargingSource = retArr[21];
					String chargeSource = "Utility";
					if (chargingSource.equals("0"))
						chargeSource = "Utility";
					else if (chargingSource.equals("1"))
						chargeSource = "Solar first";
					else if (chargingSource.equals("2"))
						chargeSource = "Utility and Solar";
					else if (chargingSource.equals("3"))
						chargeSource = "Solar only";

					if (processor instanceof ParallSubProcessor)
						configdata.setChargerSource(processor.getSerialNo(), chargeSource);
					else
						configdata.setChargerSource(chargeSource);
					// Field 22 is the configured maximum charge current and field 23 the upper
					// limit for it; the lower limit is fixed at 10.0.
					String maxchangestr = retArr[22];
					int maxchargecurrent = VolUtil.parseInt(maxchangestr);

					if (processor instanceof ParallSubProcessor)
						configdata.setMaxChargeCurrent(processor.getSerialNo(), maxchargecurrent);
					else
						configdata.setMaxChargeCurrent(maxchargecurrent);

					String maxmaxchargestr = retArr[23];
					int maxmaxcharge = VolUtil.parseInt(maxmaxchargestr);
					if (processor instanceof ParallSubProcessor) {
						configdata.setMinMaxChargeCurrent(processor.getSerialNo(), 10.0);
						configdata.setMaxMaxChargeCurrent(processor.getSerialNo(), maxmaxcharge);
					} else {
						configdata.setMaxMaxChargeCurrent(maxmaxcharge);
						configdata.setMinMaxChargeCurrent(10.0);
					}
				}

				// Field 24 carries the maximum AC charging current and is read only when present.
				if (retArr.length > 24) {
					int maxacchargecurrent = VolUtil.parseInt(retArr[24]);
					if (processor instanceof ParallSubProcessor) {
						configdata.setMaxacchargingcurrent(processor.getSerialNo(), maxacchargecurrent);
					} else
						configdata.setMaxacchargingcurrent(maxacchargecurrent);
				}

				// The PV currents are integers from QPGS field 25 and QP2GS field 15, and feed the
				// PV power computed further down.
				if (retArr.length > 25) {
					int pvInputCurrent = VolUtil.parseInt(retArr[25]);
					workInfo.setPvInputCurrent(pvInputCurrent);

					int pvInputCurrent1 = VolUtil.parseInt(qp2gsnArr[15]);
					workInfo.setPvInputCurrent1(pvInputCurrent1);
				}
				if (retArr.length > 26) {
					int batDischargeCurrent = VolUtil.parseInt(retArr[26]);
					workInfo.setBatDisCurrent(batDischargeCurrent);
				}

				// Field 3 of each reply is a fault code; both are passed to
				// FaultHandler.doFaultEvent with the same work info, the QPGS one first and the
				// QP2GS one second.
				String faultcode = retArr[3];
				String faultcode2 = qp2gsnArr[3];
				FaultHandler.doFaultEvent(workInfo, faultcode);
				FaultHandler.doFaultEvent(workInfo, faultcode2);

				// PV power here is battery voltage times PV current, truncated to an int.
				// Example: 52.4 V × 7 A = 366.8, stored as 366. The current comes from field 25,
				// so with a shorter reply the value left from an earlier poll is used. P30PLUSDUO
				// and P30PLUSTRI keep whatever PV power they already had.
				String prodid = processor.getProtocol().getProtocolID();
				if (!prodid.equals("P30PLUSDUO") && !prodid.equals("P30PLUSTRI")) {
					double pvPower = workInfo.getPBatteryVoltage() * workInfo.getPvInputCurrent();
					int pvInputPower1 = (int) pvPower;
					workInfo.setPvInputPower1(pvInputPower1);

					pvPower = workInfo.getPBatteryVoltageS() * workInfo.getPvInputCurrent1();
					int pvInputPower2 = (int) pvPower;
					workInfo.setPvInputPower2(pvInputPower2);
				}
			}
		} catch (Exception e) {
			// pollQueryParallel drops this return value, so a false here does not change its own
			// result.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads every unit of a parallel group. For each index from 0 to _parallelnum-1 it sends QPGS
	 * and QP2GS, and a unit is taken only if both replies flag it present and QPGS field 20 parses
	 * to a non-zero output type. synchronized keeps two calls on the same instance from
	 * interleaving commands on the shared handler or editing subMap together. Returns false only
	 * when an exception escapes the loop.
	 */
	public synchronized boolean pollQueryParallel() {
		boolean result = true;
		// Stays true unless this processor's own serial is among the present units; if still true
		// after the loop, this processor closes itself.
		boolean bParentLoss = true;

		int parall_i = 0;
		// curList gathers the serials seen this round; stale ones are collected in delList and
		// removed after the loop, because removing from subMap while iterating its entrySet would
		// throw ConcurrentModificationException.
		ArrayList<String> curList = new ArrayList<String>();
		ArrayList<String> delList = new ArrayList<String>();

		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		try {
			// Example: with _parallelnum 3, indexes 0, 1 and 2 are read. With 0 nothing is read,
			// curList stays empty, every sub processor is closed and dropped, and bParentLoss
			// makes this processor close too.
			for (parall_i = 0; parall_i < _parallelnum; parall_i++) {
				String ret = "";
				String ret2 = "";

				ret = handler.excuteCommand("QPGS" + parall_i, true);
				ret2 = handler.excuteCommand("QP2GS" + parall_i, true);

				String[] spiltArray = ret.split(" ");
				String[] spiltArray2 = ret2.split(" ");

				int outputtype = 0;

				// A reply of 20 fields or fewer leaves outputtype 0, which rejects the unit in the
				// test below.
				if (spiltArray.length > 20)
					outputtype = VolUtil.parseInt(spiltArray[20]);

				// Example: a first field "(1" with output type 2 passes; "(0", or output type 0,
				// skips the index without recording its serial.
				if (spiltArray[0].length() >= 2 && spiltArray[0].charAt(1) == '1' && 0 != outputtype) {

					if (spiltArray2[0].length() >= 2 && spiltArray2[0].charAt(1) == '1') {

						// The serial in field 1 is the key for subMap and is compared with this
						// processor's own serial.
						String serial = spiltArray[1].trim();
						curList.add(serial);
						ParallSubProcessor processor = null;

						// Known sub unit: its parallel key is updated before explainQPGSN because
						// that method builds its QP2GS command from the key.
						if (subMap.containsKey(serial)) {
							processor = subMap.get(serial);
							processor.setParallKey(parall_i);
							explainQPGSN(processor, handler, spiltArray);

							String oldKey = processor.processorKey();
							// If regenerating the key after the read gives a different key, the
							// GlobalProcessors entry is moved from the old key to the new one.
							if (!processor.reGenProcesorKey().equalsIgnoreCase(oldKey)) {
								GlobalProcessors.removeProcessor(oldKey);
								GlobalProcessors.addProcessor(processor.processorKey(), processor);
							}
						} else {
							// The unit is this processor itself: its data goes into its own beans,
							// and clearing bParentLoss keeps it open.
							if (serial.equalsIgnoreCase(getSerialNo())) {
								bParentLoss = false;
								setParallKey(parall_i);
								explainQPGSN(this, handler, spiltArray);

								String oldKey = processorKey();
								if (!reGenProcesorKey().equalsIgnoreCase(oldKey)) {
									GlobalProcessors.removeProcessor(oldKey);
									GlobalProcessors.addProcessor(processorKey(), this);
								}
							} else {
								// New serial: a ParallSubProcessor is created from this processor
								// with a fresh bean bag, given this device's name, filled once,
								// stored in subMap, saved and registered under its key.
								processor = new ParallSubProcessor(this, new P30BeanBag());

								processor.setDeviceName(getDeviceName());
								processor.setSerialNo(serial);
								processor.setParallKey(parall_i);

								explainQPGSN(processor, handler, spiltArray);

								subMap.put(serial, processor);

								processor.saveDevice();
								GlobalProcessors.addProcessor(processor.processorKey(), processor);
							}
						}
					}
				}
			}

			// Any sub processor whose serial did not appear this round is closed; the map removal
			// waits for the next loop.
			for (Map.Entry<String, ParallSubProcessor> entry : subMap.entrySet()) {
				if (curList.indexOf(entry.getKey()) < 0) {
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
			// An exception stops the scan part-way, so the subMap cleanup and the self-close check
			// may not run for this round.
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	Map<String, String> faultMap = new HashMap<String, String>();

	@Override
	public boolean pollQueryStatus() {
		// Reads the QPIWS bit string and keeps the work info's warning list in step with it;
		// nothing is read when _paralleltype is 2. The result is false only when an exception
		// occurs, in which case the work info is cleared and reconnectTimes goes up by one; a full
		// read, an empty or "(NAK" reply, or one rejected by isQPIWS resets reconnectTimes to 0.
		boolean result = true;

		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;

		if (_paralleltype != 2) {
			WorkInfo workinfo = (WorkInfo) getBeanBag().getBean("workinfo");
			try {
				workinfo.setProdid(_protocol.getProtocolID());

				// The serial number comes from the protocol here, while pollQuery takes it from
				// the handler.
				workinfo.setSerialno(getProtocol().getSerialNo());
				workinfo.setCurrentTime(new Date());
				String qpiws = handler.excuteCommand("QPIWS", true);
				if (qpiws != null)
					qpiws = qpiws.trim();

				// Empty, "(NAK" and rejected replies count as a working link with nothing to
				// report: the counter is reset and the warnings stay as they were.
				if ("".equals(qpiws) || qpiws.equals("(NAK")) {
					reconnectTimes = 0;
					return true;
				}
				if (!isQPIWS(qpiws)) {
					reconnectTimes = 0;
					return true;
				}

				// After the leading character is dropped, position i of the string is warning bit
				// i; the highest position read is 30, so a string shorter than 31 characters
				// throws and takes the exception path.
				qpiws = qpiws.substring(1);

				// Bit 0 is used only for VMII and VMIII protocols, where it sets the PV-loss flag.
				if (_protocol.isVMII() || _protocol.isVMIII()) {
					if (qpiws.charAt(0) == '1')
						workinfo.setPvLoss(true);
					else
						workinfo.setPvLoss(false);
				}
				// Bit 1 sets the shared hasFault field, and it is read before bits 9, 10, 11 and
				// 16 because each of those raises a fault code (1011, 1001, 1002, 1003) recorded
				// through FaultHandler.recordEvent when hasFault is true, and a warning code
				// (2008, 2009, 2010, 2015) otherwise.
				if (qpiws.charAt(1) == '1')
					hasFault = true;
				else
					hasFault = false;

				// Pattern for the plain bits: while a bit is '1' its code is raised as an event
				// once and added to the list; once it reads '0' the code is removed without an
				// event. Example for bit 2: set on polls 1 and 2, clear on poll 3 gives one "2001"
				// event on poll 1 and removal on poll 3.
				if (qpiws.charAt(2) == '1') {
					if (!workinfo.getWarnings().contains("2001")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2001");
						workinfo.addWarning("2001");
					}
				} else {
					if (workinfo.getWarnings().contains("2001")) {
						workinfo.getWarnings().remove("2001");
					}
				}

				if (qpiws.charAt(3) == '1') {
					if (!workinfo.getWarnings().contains("2002")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2002");
						workinfo.addWarning("2002");
					}
				} else {
					if (workinfo.getWarnings().contains("2002")) {
						workinfo.getWarnings().remove("2002");
					}
				}

				if (qpiws.charAt(4) == '1') {
					if (!workinfo.getWarnings().contains("2003")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2003");
						workinfo.addWarning("2003");
					}
				} else {
					if (workinfo.getWarnings().contains("2003")) {
						workinfo.getWarnings().remove("2003");
					}
				}

				// Bit 5 also drives the line-loss flag and, unlike the other bits here, raises
				// "2016" when "2004" clears, matching explainQPGSN.
				if (qpiws.charAt(5) == '1') {
					workinfo.setLineLoss(true);
					if (!workinfo.getWarnings().contains("2004")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2004");
						workinfo.addWarning("2004");
					}
				} else {
					workinfo.setLineLoss(false);

					if (workinfo.getWarnings().contains("2004")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2016");
						workinfo.getWarnings().remove("2004");
					}
				}

				if (qpiws.charAt(6) == '1') {
					if (!workinfo.getWarnings().contains("2005")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2005");
						workinfo.addWarning("2005");
					}

				} else {
					if (workinfo.getWarnings().contains("2005")) {
						workinfo.getWarnings().remove("2005");
					}
				}

				if (qpiws.charAt(7) == '1') {
					if (!workinfo.getWarnings().contains("2006")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2006");
						workinfo.addWarning("2006");
					}
				} else {
					if (workinfo.getWarnings().contains("2006")) {
						workinfo.getWarnings().remove("2006");
					}
				}

				if (qpiws.charAt(8) == '1') {
					if (!workinfo.getWarnings().contains("2007")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2007");
						workinfo.addWarning("2007");
					}
				} else {
					if (workinfo.getWarnings().contains("2007")) {
						workinfo.getWarnings().remove("2007");
					}
				}

				// When the bit clears, both alternatives are removed, so whichever of "1011" and
				// "2008" was raised goes away.
				if (qpiws.charAt(9) == '1') {
					if (hasFault) {
						if (!workinfo.getWarnings().contains("1011")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "1011");
							FaultHandler.recordEvent(workinfo, "1011");
							workinfo.addWarning("1011");
						}
					} else {
						if (!workinfo.getWarnings().contains("2008")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "2008");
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

				// Bits 10 and 11 follow the same fault-or-warning split as bit 9, with 1001/2009
				// and 1002/2010.
				if (qpiws.charAt(10) == '1') {
					if (hasFault) {
						if (!workinfo.getWarnings().contains("1001")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "1001");
							FaultHandler.recordEvent(workinfo, "1001");
							workinfo.addWarning("1001");
						}
					} else {
						if (!workinfo.getWarnings().contains("2009")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "2009");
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

				if (qpiws.charAt(11) == '1') {
					if (hasFault) {
						if (!workinfo.getWarnings().contains("1002")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "1002");
							FaultHandler.recordEvent(workinfo, "1002");
							workinfo.addWarning("1002");
						}
					} else {
						if (!workinfo.getWarnings().contains("2010")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "2010");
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

				// Bits 12 to 15 are plain warnings 2011 to 2014.
				if (qpiws.charAt(12) == '1') {
					if (!workinfo.getWarnings().contains("2011")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2011");
						workinfo.addWarning("2011");
					}
				} else {
					if (workinfo.getWarnings().contains("2011")) {
						workinfo.getWarnings().remove("2011");
					}
				}

				if (qpiws.charAt(13) == '1') {
					if (!workinfo.getWarnings().contains("2012")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2012");
						workinfo.addWarning("2012");
					}
				} else {
					if (workinfo.getWarnings().contains("2012")) {
						workinfo.getWarnings().remove("2012");
					}
				}

				if (qpiws.charAt(14) == '1') {
					if (!workinfo.getWarnings().contains("2013")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2013");
						workinfo.addWarning("2013");
					}
				} else{
					if(workinfo.getWarnings().contains("2013"))
						workinfo.removeWarning("2013");
				}

				if (qpiws.charAt(15) == '1') {
					if (!workinfo.getWarnings().contains("2014")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "2014");
						workinfo.addWarning("2014");
					}
				} else{
					if(workinfo.getWarnings().contains("2014"))
						workinfo.removeWarning("2014");
				}

				// Bit 16 splits between 1003 and 2015 in the same way as bit 9.
				if (qpiws.charAt(16) == '1') {
					if (hasFault) {
						if (!workinfo.getWarnings().contains("1003")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "1003");
							FaultHandler.recordEvent(workinfo, "1003");
							workinfo.addWarning("1003");
						}
					} else {
						if (!workinfo.getWarnings().contains("2015")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "2015");
							workinfo.addWarning("2015");
						}
					}
				} else {
					if (workinfo.getWarnings().contains("2015")){
						workinfo.removeWarning("2015");
					}
					if (workinfo.getWarnings().contains("1003")){
						workinfo.removeWarning("1003");
					}
				}

				// Bits 18 to 21 raise 1004 to 1007 as listed codes and events only; unlike the
				// hasFault branches they are not passed to FaultHandler.recordEvent.
				if (qpiws.charAt(18) == '1') {
					if (!workinfo.getWarnings().contains("1004")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "1004");
						workinfo.addWarning("1004");
					}
				} else{
					if (workinfo.getWarnings().contains("1004")){
						workinfo.removeWarning("1004");
					}
				}
				if (qpiws.charAt(19) == '1') {
					if (!workinfo.getWarnings().contains("1005")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "1005");
						workinfo.addWarning("1005");
					}
				} else{
					if (workinfo.getWarnings().contains("1005")){
						workinfo.removeWarning("1005");
					}
				}
				if (qpiws.charAt(20) == '1') {
					if (!workinfo.getWarnings().contains("1006")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "1006");
						workinfo.addWarning("1006");
					}
				} else{
					if (workinfo.getWarnings().contains("1006")){
						workinfo.removeWarning("1006");
					}
				}
				if (qpiws.charAt(21) == '1') {
					if (!workinfo.getWarnings().contains("1007")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "1007");
						workinfo.addWarning("1007");
					}
				}else{
					if (workinfo.getWarnings().contains("1007")){
						workinfo.removeWarning("1007");
					}
				}

				// Bit 22 depends on the protocol: VMII and VMIII set the no-battery flag and code
				// 2017, others code 1008; clearing follows the same split, so only that protocol's
				// code is removed.
				if (qpiws.charAt(22) == '1') {
					if (_protocol.isVMII() || _protocol.isVMIII()) {
						workinfo.setNoBattery(true);

						if (!workinfo.getWarnings().contains("2017")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "2017");
							workinfo.addWarning("2017");
						}
					} else {
						if (!workinfo.getWarnings().contains("1008")) {
							EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
									workinfo.getCurrentTime(), "1008");
							workinfo.addWarning("1008");
						}
					}
				} else {
					if (_protocol.isVMII() || _protocol.isVMIII()) {
						workinfo.setNoBattery(false);

						if (workinfo.getWarnings().contains("2017"))
							workinfo.removeWarning("2017");
					} else {
						if (workinfo.getWarnings().contains("1008")) {
							workinfo.removeWarning("1008");
						}
					}
				}

				// Bits 23 and 24 raise 1009 and 1010.
				if (qpiws.charAt(23) == '1') {
					if (!workinfo.getWarnings().contains("1009")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "1009");
						workinfo.addWarning("1009");
					}
				} else{
					if (workinfo.getWarnings().contains("1009")){
						workinfo.removeWarning("1009");
					}
				}
				if (qpiws.charAt(24) == '1') {
					if (!workinfo.getWarnings().contains("1010")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),
								workinfo.getCurrentTime(), "1010");
						workinfo.addWarning("1010");
					}
				} else{
					if (workinfo.getWarnings().contains("1010")){
						workinfo.removeWarning("1010");
					}
				}
				// Bits 25 to 30 map out of numeric order to 2024, 2019, 2021, 2022, 2023 and 2025,
				// so keep this table in step with the bit positions rather than the code numbers.
				if (qpiws.charAt(25) == '1') {
					if (!workinfo.getWarnings().contains("2024")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(),workinfo.getCurrentTime(), "2024");
						workinfo.addWarning("2024");
					}
				} else{
					if (workinfo.getWarnings().contains("2024")){
						workinfo.removeWarning("2024");
					}
				}
				
				if (qpiws.charAt(26) == '1') {
					if (!workinfo.getWarnings().contains("2019")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2019");
						workinfo.addWarning("2019");
					}
				} else {
					if (_protocol.getAxpert().equals("022")) {
						if (workinfo.getWarnings().contains("2019")) {
							workinfo.removeWarning("2019");
						}
					} else {
						if (workinfo.getWarnings().contains("2019")) {
							workinfo.removeWarning("2019");
						}
					}
				}

				if (qpiws.charAt(27) == '1') {
					if (!workinfo.getWarnings().contains("2021")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2021");
						workinfo.addWarning("2021");
					}
				} else{
					if (workinfo.getWarnings().contains("2021")){
						workinfo.removeWarning("2021");
					}
				}
				if (qpiws.charAt(28) == '1') {
					if (!workinfo.getWarnings().contains("2022")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2022");
						workinfo.addWarning("2022");
					}
				} else{
					if (workinfo.getWarnings().contains("2022")){
						workinfo.removeWarning("2022");
					}
				}
				if (qpiws.charAt(29) == '1') {
					if (!workinfo.getWarnings().contains("2023")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2023");
						workinfo.addWarning("2023");
					}
				} else{
					if (workinfo.getWarnings().contains("2023")){
						workinfo.removeWarning("2023");
					}
				}
				if (qpiws.charAt(30) == '1') {
					if (!workinfo.getWarnings().contains("2025")) {
						EventsHandler.handleEvent(workinfo.getProdid(), workinfo.getSerialno(), workinfo.getCurrentTime(), "2025");
						workinfo.addWarning("2025");
					}
				} else{
					if (workinfo.getWarnings().contains("2025")){
						workinfo.removeWarning("2025");
					}
				}

				// Overload follows bit 15, the same bit that raises 2014.
				if (qpiws.charAt(15) == '1')
					workinfo.setOverLoad(true);
				else
					workinfo.setOverLoad(false);

				// Reached only when every bit above has been read without an exception.
				reconnectTimes = 0;
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
				workinfo.clear();
				// reconnectTimes counts failed status reads in a row, since every success path
				// above sets it back to 0.
				reconnectTimes++;
			}
		}
		return result;
	}

	@Override
	public boolean pollQuery() {
		// Main read for one poll. Returns false and closes this processor when there is no
		// handler, the parallel type has changed since the first call, or the handler reports a
		// different serial; in parallel mode it returns pollQueryParallel's result; otherwise it
		// reads mode, live values and unit 0's group data, returning false only if an exception
		// stops that.
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();

		if (handler == null) {
			close();
			return false;
		}

		// 主动获取一次产品信息， 以确保显示正确
		if (refreshConfig) {
			// Delay-changing is switched on for the re-read and switched off again below only when
			// ParameterJDialog.startQueryThread is false.
			getProtocol().setDelayChanging(true);
			queryMachineInfo();
			queryConfigData();
			queryCapability();
			refreshConfig = false;
		}

		// Example: the first call sees _paralleltype 0 and stores it; if queryConfigData later
		// reads a non-zero QPIRI field 21 and sets _paralleltype to 1, the next comparison closes
		// this processor and returns false.
		if (bfirsttime) {
			_preparalleltype = _paralleltype;
			bfirsttime = false;
		} else {
			if (_preparalleltype != _paralleltype) {
				close();
				return false;
			}
		}

		if (!ParameterJDialog.startQueryThread)
			getProtocol().setDelayChanging(false);

		// A handler serial that no longer matches this processor's closes it and skips the read.
		if (!getSerialNo().equals(handler.getSerialNo())) {
			close();
			return false;
		}

		// A non-zero parallel type goes to the group read. For Axpert "024" and "023", QPGS0 is
		// tried up to three times first; if all three reply "(NAK", try_i reaches 3 and the
		// single-unit read below runs instead.
		if (_paralleltype != 0) {
			if (getProtocol().getAxpert().equals("024") || getProtocol().getAxpert().equals("023")) {
				int try_i = 0;
				for (try_i = 0; try_i < 3; try_i++) {
					String ret = handler.excuteCommand("QPGS" + 0, true);
					if (!ret.equals("(NAK"))
						break;
				}

				if (try_i < 3)
					return pollQueryParallel();
			} else
				return pollQueryParallel();
		}

		WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
		try {
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(handler.getSerialNo());

			// Work mode changes only on a usable QMOD reply; otherwise the previous mode stays and
			// the load-source logic below uses it.
			String qmodStrs = handler.excuteCommand("QMOD", true);
			if (!"".equals(qmodStrs) && !qmodStrs.equals("(NAK")) {
				// The text after the leading character must equal a letter exactly, e.g. "(B"
				// gives "Battery Mode"; an unlisted letter gives "Standby Mode".
				String qmodStr = qmodStrs.substring(1);
				String workMode = "Standby Mode";
				if (qmodStr.equals("P"))
					workMode = "Power On Mode";
				else if (qmodStr.equals("S"))
					workMode = "Standby Mode";
				else if (qmodStr.equals("L"))
					workMode = "Line Mode";
				else if (qmodStr.equals("B"))
					workMode = "Battery Mode";
				else if (qmodStr.equals("Y"))
					workMode = "Bypass Mode";
				else if (qmodStr.equals("E"))
					workMode = "ECO Mode";
				else if (qmodStr.equals("F"))
					workMode = "Fault Mode";
				else if (qmodStr.equals("H"))
					workMode = "Power Saving Mode";

				workInfo.setWorkMode(workMode);
			}

			String qpigsStr = handler.excuteCommand("QPIGS", true);
			String qpigsStr2 = handler.excuteCommand("QPIGS2", true);

			// Both QPIGS and QPIGS2 must be usable; if either is not, none of the values read from
			// them change this poll, but QPGS0 is still read.
			if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK") && !"".equals(qpigsStr2) && !qpigsStr2.equals("(NAK")) {

				String[] qpigsArr = qpigsStr.split(" ");
				String[] qpigsArr2 = qpigsStr2.split(" ");

				// The first field of each reply carries the leading character, hence substring(1).
				// Fields 0 to 6 line up between the two replies; after that the positions differ.
				double gridVoltageR = VolUtil.parseDouble(qpigsArr[0].substring(1));
				workInfo.setGridVoltageR(gridVoltageR);

				double gridVoltageS = VolUtil.parseDouble(qpigsArr2[0].substring(1));
				workInfo.setGridVoltageS(gridVoltageS);

				double gridFrequency = VolUtil.parseDouble(qpigsArr[1]);
				workInfo.setGridFrequency(gridFrequency);

				double gridFrequencyS = VolUtil.parseDouble(qpigsArr2[1]);
				workInfo.setGridFrequencyS(gridFrequencyS);

				double acOutputVoltageR = VolUtil.parseDouble(qpigsArr[2]);
				workInfo.setAcOutputVoltageR(acOutputVoltageR);

				double acOutputVoltageS = VolUtil.parseDouble(qpigsArr2[2]);
				workInfo.setAcOutputVoltageS(acOutputVoltageS);

				double acOutputFrequency = VolUtil.parseDouble(qpigsArr[3]);
				workInfo.setAcOutputFrequency(acOutputFrequency);

				double acOutputFrequencyS = VolUtil.parseDouble(qpigsArr2[3]);
				workInfo.setAcOutputFrequencyS(acOutputFrequencyS);

				double acOutputApparentPower = VolUtil.parseDouble(qpigsArr[4]);
				workInfo.setAcOutputApparentPower(acOutputApparentPower);

				double acOutputApparentPowerS = VolUtil.parseDouble(qpigsArr2[4]);
				workInfo.setAcOutputApparentPowerS(acOutputApparentPowerS);

				double acOutputActivePower = VolUtil.parseDouble(qpigsArr[5]);
				workInfo.setAcOutputActivePower(acOutputActivePower);

				double acOutputActivePowerS = VolUtil.parseDouble(qpigsArr2[5]);
				workInfo.setAcOutputActivePowerS(acOutputActivePowerS);

				int outputLoadPercent = VolUtil.parseInt(qpigsArr[6]);
				workInfo.setOutputLoadPercent(outputLoadPercent);

				int outputLoadPercentS = VolUtil.parseInt(qpigsArr2[6]);
				workInfo.setOutputLoadPercentS(outputLoadPercentS);

				// Bus voltage comes from QPIGS only; the second battery voltage is QPIGS2 field 9,
				// PV voltage 2 is QPIGS2 field 8 and the second status string is QPIGS2 field 10.
				double pBusVoltage = VolUtil.parseDouble(qpigsArr[7]);
				workInfo.setPBUSVoltage(pBusVoltage);

				double pBatteryVoltage = VolUtil.parseDouble(qpigsArr[8]);
				workInfo.setPBatteryVoltage(pBatteryVoltage);

				double pBatteryVoltageS = VolUtil.parseDouble(qpigsArr2[9]);
				workInfo.setPBatteryVoltageS(pBatteryVoltageS);

				double chargingCurrent = VolUtil.parseDouble(qpigsArr[9]);
				workInfo.setChargingCurrent(chargingCurrent);

				int batteryCapacity = VolUtil.parseInt(qpigsArr[10]);
				workInfo.setBatteryCapacity(batteryCapacity);

				double pvInputVoltage1 = VolUtil.parseDouble(qpigsArr[13]);
				workInfo.setPvInputVoltage1(pvInputVoltage1);

				double pvInputVoltage2 = VolUtil.parseDouble(qpigsArr2[8]);
				workInfo.setPvInputVoltage2(pvInputVoltage2);

				// PV current is charging power divided by PV voltage, with 0.01 added so a zero
				// voltage does not divide by zero. Example: 500 W at 250 V gives 500 / 250.01 ≈
				// 1.99992 A; at 0 V it gives 50000 A.
				int pvChargingPower = VolUtil.parseInt(qpigsArr[19]);
				double pvInputCurrent = pvChargingPower / (pvInputVoltage1 + 0.01);
				workInfo.setPvInputCurrent(pvInputCurrent);

				// For Axpert "024" and "023", PV power is rebuilt from that current and rounded:
				// 250 × 1.99992 = 499.98, stored as 500.
				if (getProtocol().getAxpert().equals("024") || getProtocol().getAxpert().equals("023"))
					workInfo.setPvInputPower1((int) Math.round(pvInputVoltage1 * pvInputCurrent));

				int batDischargeCurrent = VolUtil.parseInt(qpigsArr[15]);
				workInfo.setBatDisCurrent(batDischargeCurrent);

				workInfo.setCurrentTime(new Date());

				String deviceStatus = qpigsArr[16];
				String deviceStatus2 = qpigsArr2[10];

				// 充电状态需综合QPIGS和QPIGS2的状态位
				char ch1 = deviceStatus.charAt(1);
				// Bit 1 of either status string turns AC charging on, bit 2 SCC charging and bit 6
				// the load flag, so both strings need at least 7 characters.
				char status1 = deviceStatus2.charAt(1);
				if ((ch1 == '1') || (status1 == '1'))
					workInfo.setACchargeOn(true);
				else
					workInfo.setACchargeOn(false);
				char ch2 = deviceStatus.charAt(2);
				char status2 = deviceStatus2.charAt(2);
				if ((ch2 == '1') || (status2 == '1'))
					workInfo.setSCCchargeOn(true);
				else
					workInfo.setSCCchargeOn(false);
				// Charging counts as on exactly when at least one of the two detail flags is set,
				// so a label is always picked below.
				if (workInfo.isSCCchargeOn() || workInfo.isACchargeOn())
					workInfo.setChargeOn(true);
				else
					workInfo.setChargeOn(false);

				// 加载判断需综合QPIGS2和QPIGS的状态位
				char ch6 = deviceStatus.charAt(6);
				char status6 = deviceStatus2.charAt(6);
				if ((ch6 == '1') || (status6 == '1')) {
					workInfo.setHasLoad(true);
				} else {
					workInfo.setHasLoad(false);
				}

				MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
				// This only sets the PV-charging mark to 1, when machine info exists and
				// P30.is4to5k accepts its rated apparent power; nothing in this method sets it
				// back.
				if (machineInfo != null && P30.is4to5k(machineInfo.getAcOutputRatingApparentPower())) {
					workInfo.setIsPVCharging(1);
				}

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

				// Same source labels as in explainQPGSN; here the work mode comes from QMOD, so
				// "Bypass Mode" can occur.
				if (workInfo.isHasLoad()) {
					if (workInfo.getWorkMode().equals("Line Mode"))
						workInfo.setLoadSource("Utility");
					else if (workInfo.getWorkMode().equals("Battery Mode"))
						workInfo.setLoadSource("Battery");
					else if (workInfo.getWorkMode().equals("Bypass Mode"))
						workInfo.setLoadSource("Utility");
				} else {
					workInfo.setLoadSource("---");
				}
			}

			// QPGS0 is read even in single-unit mode; when unit 0 is flagged present its values go
			// to the separate "workfault" bean through explainQPGSN0, not to "workinfo".
			String ret = handler.excuteCommand("QPGS0", true);
			if (!"".equals(ret) && !ret.equals("(NAK")) {
				String[] item = ret.split(" ");
				// A first field shorter than two characters throws here and makes the poll return
				// false after the live values were already stored.
				boolean isExsit = (item[0].charAt(1) == '1');
				if (isExsit) {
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
	 * Copies unit 0's QPGS values into the processor's "workfault" bean, a WorkInfo separate from
	 * "workinfo". Unlike explainQPGSN it sends no QP2GS command, reads no status bits and returns
	 * nothing: exceptions are only logged. Mode letters here add D for "Shutdown Mode" and leave
	 * out H.
	 */
	public void explainQPGSN0(AbstractProcessor processor, String[] retArr) {
		try {
			WorkInfo workInfo = (WorkInfo) processor.getBeanBag().getBean("workfault");
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(processor.getSerialNo());

			String workMode = retArr[2].trim();
			workInfo.setWorkMode("Standby Mode");
			if (workMode.equals("P"))
				workInfo.setWorkMode("Power On Mode");
			else if (workMode.equals("S"))
				workInfo.setWorkMode("Standby Mode");
			else if (workMode.equals("L"))
				workInfo.setWorkMode("Line Mode");
			else if (workMode.equals("B"))
				workInfo.setWorkMode("Battery Mode");
			else if (workMode.equals("F"))
				workInfo.setWorkMode("Fault Mode");
			else if (workMode.equals("D"))
				workInfo.setWorkMode("Shutdown Mode");

			double gridVoltageR = VolUtil.parseDouble(retArr[4]);
			workInfo.setGridVoltageR(gridVoltageR);

			double gridFrequency = VolUtil.parseDouble(retArr[5]);
			workInfo.setGridFrequency(gridFrequency);

			double acOutputVoltageR = VolUtil.parseDouble(retArr[6]);
			workInfo.setAcOutputVoltageR(acOutputVoltageR);

			double acOutputFrequency = VolUtil.parseDouble(retArr[7]);
			workInfo.setAcOutputFrequency(acOutputFrequency);

			double acOutputApparentPower = VolUtil.parseDouble(retArr[8]);
			workInfo.setAcOutputApparentPower(acOutputApparentPower);

			double acOutputActivePower = VolUtil.parseDouble(retArr[9]);
			workInfo.setAcOutputActivePower(acOutputActivePower);

			int outputLoadPercent = VolUtil.parseInt(retArr[10]);
			workInfo.setOutputLoadPercent(outputLoadPercent);

			double pBatteryVoltage = VolUtil.parseDouble(retArr[11]);
			workInfo.setPBatteryVoltage(pBatteryVoltage);

			double chargingCurrent = VolUtil.parseDouble(retArr[12]);
			workInfo.setChargingCurrent(chargingCurrent);

			int batteryCapacity = VolUtil.parseInt(retArr[13]);
			workInfo.setBatteryCapacity(batteryCapacity);

			double pvInputVoltage1 = VolUtil.parseDouble(retArr[14]);
			workInfo.setPvInputVoltage1(pvInputVoltage1);

			double ttlchargingCurrent = VolUtil.parseDouble(retArr[15]);
			workInfo.setTtlChargingCurrent(ttlchargingCurrent);

			double ttlAcoutputVA = VolUtil.parseDouble(retArr[16]);
			workInfo.setAcTtlOutputApparentPower(ttlAcoutputVA);

			double ttlAcoutputW = VolUtil.parseDouble(retArr[17]);
			workInfo.setAcTtlOutputActivePower(ttlAcoutputW);

			double ttlAcoutputPercent = VolUtil.parseDouble(retArr[18]);
			workInfo.setAcTtlOutputPercent(ttlAcoutputPercent);

			workInfo.setCurrentTime(new Date());

			// Fields 25 and 26 are optional; shorter replies keep the previous PV and discharge
			// currents.
			if (retArr.length > 25) {
				int pvInputCurrent = VolUtil.parseInt(retArr[25]);
				workInfo.setPvInputCurrent(pvInputCurrent);
			}
			if (retArr.length > 26) {
				int batDischargeCurrent = VolUtil.parseInt(retArr[26]);
				workInfo.setBatDisCurrent(batDischargeCurrent);
			}

			// The fault code reaches FaultHandler only for models other than Axpert "024", "023"
			// and VMIII types; for those the empty branch skips it.
			String faultcode = retArr[3];
			if (getProtocol().getAxpert().equals("024") || getProtocol().getAxpert().equals("023")
					|| getProtocol().getAxpertType().startsWith("VMIII")) {

			} else {
				FaultHandler.doFaultEvent(workInfo, faultcode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean queryMachineInfo() {
		// Fills "machineinfo" from QVFW, QVFW2, QVFW3, QPIGS, VERFW:, QPIRI, QBEQI and a second
		// QPIRI, sent in that order. Each empty or "(NAK" reply is skipped; an exception ends the
		// remaining steps and returns false. It also sets _outputmode, _paralleltype and
		// _parallelnum, which pollQuery uses to choose its path.
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		boolean result = true;
		MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
		try {
			machineInfo.setSerialno(handler.getSerialNo());

			// The version text is what follows the first 7 characters of the reply, trimmed; the
			// other version replies below drop 8 characters instead.
			String mainFirmwareVersion = handler.excuteCommand("QVFW", true);
			if (!"".equals(mainFirmwareVersion) && !mainFirmwareVersion.equals("(NAK"))
				machineInfo.setMainFirmwareVersion(mainFirmwareVersion.substring(7).trim());

			String slaveFirmwareVersion = handler.excuteCommand("QVFW2", true);
			if (!"".equals(slaveFirmwareVersion) && !slaveFirmwareVersion.equals("(NAK")) {
				String slaveFMVersion = slaveFirmwareVersion.substring(8).trim();
				// A remainder without a '.' is shown as "---".
				if (slaveFMVersion == null)
					slaveFMVersion = "---";
				else if (slaveFMVersion.indexOf(".") == -1)
					slaveFMVersion = "---";
				machineInfo.setSlaveFirmwareVersion(slaveFMVersion);
			}

			String remotePanelCPUVersion = handler.excuteCommand("QVFW3", true);
			if (!"".equals(remotePanelCPUVersion) && !remotePanelCPUVersion.equals("(NAK")) {
				String remotePnCPUVersion = remotePanelCPUVersion.substring(8).trim();
				if (remotePnCPUVersion == null)
					remotePnCPUVersion = "---";
				else if (remotePnCPUVersion.indexOf(".") == -1)
					remotePnCPUVersion = "---";
				machineInfo.setRemotePanelCPUVersion(remotePnCPUVersion);
			}

			String qpigsStr = handler.excuteCommand("QPIGS", true);
			if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK")) {
				String[] qpigsArr = qpigsStr.split(" ");
				// Feed-to-grid status and country regulation come from QPIGS fields 21 and 22 on
				// VMIII types and Axpert "022"; the inner catch keeps a bad or missing field from
				// aborting the rest, and codes other than those listed leave the previous text.
				if ((_protocol.getAxpertType().startsWith("VMIII") || _protocol.getAxpert().equals("022"))
						&& qpigsArr.length >= 22) {
					try {
						int solarFeedToGridStatus = VolUtil.parseInt(qpigsArr[21]);
						int countryCustomizedRegulation = VolUtil.parseInt(qpigsArr[22]);

						if (solarFeedToGridStatus == 0) {
							machineInfo.setSolarFeedToGridStatus("normal");
						} else if (solarFeedToGridStatus == 1) {
							machineInfo.setSolarFeedToGridStatus("solar feed to grid");
						}

						if (countryCustomizedRegulation == 0)
							machineInfo.setCountryCustomizedRegulation("India");
						else if (countryCustomizedRegulation == 1)
							machineInfo.setCountryCustomizedRegulation("Germany");
						else if (countryCustomizedRegulation == 2)
							machineInfo.setCountryCustomizedRegulation("South America");
					} catch (Exception e) {
						// ignore
					}
				}
			}

			String BLECPUVersion = handler.excuteCommand("VERFW:", true);
			if (!"".equals(BLECPUVersion) && !BLECPUVersion.equals("(NAK")) {
				String BlCPUVersion = BLECPUVersion.substring(8).trim();
				if (BlCPUVersion == null)
					BlCPUVersion = "---";
				else if (BlCPUVersion.indexOf(".") == -1)
					BlCPUVersion = "---";
				machineInfo.setBLECPUVersion(BlCPUVersion);
			}

			String qpiriStr = handler.excuteCommand("QPIRI", true);
			if (!"".equals(qpiriStr) && !qpiriStr.equals("(NAK")) {
				// QPIRI field 0 carries the leading character; fields 0 to 7 are numeric ratings,
				// and the later fields are codes turned into labels below, each "---" for an
				// unknown code.
				String[] ratingInfo = qpiriStr.split(" ");
				double gridRatingVoltage = VolUtil.parseDouble(ratingInfo[0].substring(1));
				double gridRatingCurrent = VolUtil.parseDouble(ratingInfo[1]);

				double acOutputRatingVoltage = VolUtil.parseDouble(ratingInfo[2]);
				double acOutputRatingFrequency = VolUtil.parseDouble(ratingInfo[3]);
				double acOutputRatingCurrent = VolUtil.parseDouble(ratingInfo[4]);
				double acOutputRatingApparentPower = VolUtil.parseDouble(ratingInfo[5]);
				double acOutputRatingActivePower = VolUtil.parseDouble(ratingInfo[6]);
				double batteryRatingVoltage = VolUtil.parseDouble(ratingInfo[7]);

				String batteryTypeStr = ratingInfo[12];
				double perMPPTRatingCurrent = VolUtil.parseDouble(ratingInfo[13]);
				String inputVoltageRangeStr = ratingInfo[15];
				String outputSourceStr = ratingInfo[16];
				String chargeSourceStr = ratingInfo[17];
				String machineTypeStr = ratingInfo[19];
				String topologyStr = ratingInfo[20];

				machineInfo.setGridRatingVoltage(gridRatingVoltage);
				machineInfo.setGridRatingCurrent(gridRatingCurrent);
				machineInfo.setAcOutputRatingVoltage(acOutputRatingVoltage);
				machineInfo.setAcOutputRatingFrequency(acOutputRatingFrequency);
				machineInfo.setAcOutputRatingCurrent(acOutputRatingCurrent);
				machineInfo.setAcOutputRatingApparentPower(acOutputRatingApparentPower);
				machineInfo.setAcOutputRatingActivePower(acOutputRatingActivePower);
				machineInfo.setBatteryRatingVoltage(batteryRatingVoltage);

				machineInfo.setPerMPPTRatingCurrent(perMPPTRatingCurrent);

				String batteryType = "---";
				if (batteryTypeStr.equals("0"))
					batteryType = "AGM";
				else if (batteryTypeStr.equals("1"))
					batteryType = "Flooded";
				machineInfo.setBatteryType(batteryType);

				String inputVoltageRange = "---";
				if (inputVoltageRangeStr.equals("0"))
					inputVoltageRange = "Appliance";
				else if (inputVoltageRangeStr.equals("1"))
					inputVoltageRange = "UPS";

				// Field 21 is the output mode: non-zero makes this a parallel setup with field 18
				// units, zero a single one. Example: field 21 = 2 and field 18 = 3 give
				// _paralleltype 1 and _parallelnum 3, so pollQueryParallel reads indexes 0 to 2. A
				// field 21 that does not parse leaves these values as they were.
				if (ratingInfo.length > 21) {
					try {
						int outputmode = Integer.parseInt(ratingInfo[21]);
						_protocol.setOutputMode(outputmode);
						_outputmode = outputmode;
						if (outputmode != 0) {
							_paralleltype = 1;
							_parallelnum = VolUtil.parseInt(ratingInfo[18]);
						} else
							_paralleltype = 0;
					} catch (Exception e) {
						// ignore
					}
				}

				machineInfo.setInputVoltageRange(inputVoltageRange);

				String outputSource = "---";
				// Code 0 becomes "Utility" except on Axpert "023" and "024", where it stays "---".
				if (outputSourceStr.equals("0")) {
					if (!_protocol.getAxpert().equals("023") && !_protocol.getAxpert().equals("024"))
						outputSource = "Utility";
				} else if (outputSourceStr.equals("1"))
					outputSource = "Solar";
				machineInfo.setOutputSource(outputSource);

				String chargeSource = "---";
				// Axpert "023" and "024" use their own label set for codes 0 to 3; other models
				// label 0 to 2 and leave 3 as "---".
				if (chargeSourceStr.equals("0")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SBL&UCB";
					else
						chargeSource = "Utility";
				} else if (chargeSourceStr.equals("1")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SBL&UDC";
					else
						chargeSource = "Solar";
				} else if (chargeSourceStr.equals("2")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SLB&UCB";
					else
						chargeSource = "Solar and Utility";
				} else if (chargeSourceStr.equals("3")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SLB&UDC";
				}
				machineInfo.setChargeSource(chargeSource);

				String machineType = "---";
				// Machine type codes are two characters; "30" and "31" give "Stand alone" like
				// "01".
				if (machineTypeStr.equals("00"))
					machineType = "Grid tie";
				else if (machineTypeStr.equals("01"))
					machineType = "Stand alone";
				else if (machineTypeStr.equals("10"))
					machineType = "Hybrid";
				else if (machineTypeStr.equals("30") || machineTypeStr.equals("31"))
					machineType = "Stand alone";
				machineInfo.setMachineType(machineType);

				String topology = "---";
				if (topologyStr.equals("0"))
					topology = "Transformerless";
				else if (topologyStr.equals("1"))
					topology = "Transformer";

				machineInfo.setTopology(topology);
			}

			String eqInfo = handler.excuteCommand("QBEQI", true);

			// EQ support needs a QBEQI reply that is neither empty, "(NAK", nor the command text
			// itself.
			if (!"".equals(eqInfo) && !eqInfo.equals("(NAK") && !eqInfo.equals("QBEQI"))
				machineInfo.setSupportEQ(true);
			else
				machineInfo.setSupportEQ(false);

			// 支持最大的CV充电时间
			String piriInfo = handler.excuteCommand("QPIRI", true);
			if (!"".equals(piriInfo) && !piriInfo.equals("(NAK")) {
				String[] CVtime = piriInfo.split(" ");
				// Max CV time counts as supported when QPIRI has 26 or more fields, the length
				// queryConfigData needs to read the CV time from field 25.
				if (CVtime.length >= 26) {
					machineInfo.setSupportMaxCVTime(true);
				} else
					machineInfo.setSupportMaxCVTime(false);
			} else
				machineInfo.setSupportMaxCVTime(false);

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean queryCapability() {
		// Sets capability flags from the QFLAG reply by letter presence, plus bypass and ECO
		// settings in config data. Only the part from the first 'E' up to the first 'D' counts,
		// except for allowFeedgrid, which looks at the whole reply. Example: "(EakxDbjuvyz" gives
		// the span "Eakx", so A, K and X are true and the other letter flags false. A reply
		// without 'E' or 'D', or with 'D' first, makes substring throw and the method return
		// false.
		boolean result = true;
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		Capability capability = (Capability) getBeanBag().getBean("capability");
		try {
			String qflagStr = handler.excuteCommand("QFLAG", true);

			if (!"".equals(qflagStr) && !qflagStr.equals("(NAK")) {
				String before = qflagStr.substring(qflagStr.indexOf("E"), qflagStr.indexOf("D"));
				if (before.indexOf('a') != -1)
					capability.setCapableA(true);
				else
					capability.setCapableA(false);
				// 'd' anywhere in the reply allows feeding the grid, while 'd' inside the span
				// also sets feedgrid and, below, ECO mode 1.
				if (qflagStr.indexOf('d') != -1)
					capability.setAllowFeedgrid(true);
				else
					capability.setAllowFeedgrid(false);
				if (before.indexOf('d') != -1)
					capability.setFeedgrid(true);
				else
					capability.setFeedgrid(false);
				if (before.indexOf('j') != -1)
					capability.setCapableJ(true);
				else
					capability.setCapableJ(false);
				if (before.indexOf('k') != -1)
					capability.setCapableK(true);
				else
					capability.setCapableK(false);
				if (before.indexOf('u') != -1)
					capability.setCapableU(true);
				else
					capability.setCapableU(false);
				if (before.indexOf('v') != -1)
					capability.setCapableV(true);
				else
					capability.setCapableV(false);
				if (before.indexOf('w') != -1)
					capability.setCapableW(true);
				else
					capability.setCapableW(false);
				if (before.indexOf('x') != -1)
					capability.setCapableX(true);
				else
					capability.setCapableX(false);
				if (before.indexOf('y') != -1)
					capability.setCapableY(true);
				else
					capability.setCapableY(false);
				if (before.indexOf('z') != -1)
					capability.setCapableZ(true);
				else
					capability.setCapableZ(false);
				if (before.indexOf('b') != -1)
					capability.setCapableB(true);
				else
					capability.setCapableB(false);

				// 判断产品是否支持ByPass功能
				if (before.indexOf('c') != -1) {
					// With 'c' present, only Axpert "024" and "023" set the bypass function, from
					// 'b'; other models keep their previous setting.
					if (_protocol.getAxpert().equals("024") || _protocol.getAxpert().equals("023")) {
						ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
						if (before.indexOf('b') != -1)
							configdata.setBypassFunction("Enable");
						else
							configdata.setBypassFunction("Disable");
					}
				} else {
					// Without 'c' the bypass function is "Forbidden" on every model.
					ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
					configdata.setBypassFunction("Forbidden");
				}
				if (before.indexOf('d') != -1) {
					ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
					configdata.setECOMode(1);
				} else {
					ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
					configdata.setECOMode(0);
				}
				if (before.indexOf('p') != -1)
					capability.setCapableP(true);
				else
					capability.setCapableP(false);
				if (before.indexOf('g') != -1)
					capability.setCapableG(true);
				else
					capability.setCapableG(false);
				if (before.indexOf('l') != -1)
					capability.setCapableL(true);
				else
					capability.setCapableL(false);

				// The listed VMII and VMIII types also send QEBGP; field 1 equal to 1 turns the
				// LBF capability on, and a reply equal to the command text is ignored.
				if (_protocol.getAxpertType().equals("VMII-3000") || _protocol.getAxpertType().equals("VMII-5000")
						|| _protocol.getAxpertType().equals("VMII-1500")
						|| _protocol.getAxpertType().equals("VMIII-1500")
						|| _protocol.getAxpertType().equals("VMIII-3000")
						|| _protocol.getAxpertType().equals("VMIII-3200")
						|| _protocol.getAxpertType().equals("VMIII-5000")
						|| _protocol.getAxpertType().equals("VMIII-5200")) {
					String qebgpstr = handler.excuteCommand("QEBGP", true);
					if (notEmpty(qebgpstr)) {
						if (!qebgpstr.equals("QEBGP")) {
							String[] qebgps = qebgpstr.split(" ");
							int activeLifeBattery = VolUtil.parseInt(qebgps[1]);
							capability.setCapableLBF((activeLifeBattery == 1) ? true : false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			System.err.println(e.getMessage());
		}
		return result;
	}

	@Override
	public boolean queryConfigData() {
		// Fills "configdata" from QPIRI and, only when QPIRI is usable, from QPIGS, QMCHGCR,
		// QMUCHGCR and QBEQI in that order. A null handler is turned into an exception so the
		// catch returns false. Like queryMachineInfo it updates _paralleltype and _parallelnum,
		// but not _outputmode.
		boolean result = true;
		try {
			ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
			MachineInfo machine = (MachineInfo) getBeanBag().getBean("machineinfo");
			IComUSBHandler handler = (IComUSBHandler) getHandler();
			if (handler == null)
				throw new Exception("handler is null");
			String qpiriStr = handler.excuteCommand("QPIRI", true);
			if (!"".equals(qpiriStr) && !qpiriStr.equals("(NAK")) {
				String[] ratingInfo = qpiriStr.split(" ");
				String outputVoltage = ratingInfo[2];
				// Only the leading characters are kept: "230.0" becomes "230" and "50.0" becomes
				// "50"; a shorter field throws and ends the method with false.
				configdata.setOutputVoltage(outputVoltage.substring(0, 3));
				String outputFrequency = ratingInfo[3];
				configdata.setOutputFrequency(outputFrequency.substring(0, 2));

				double acOutputRatingApparentPower = VolUtil.parseDouble(ratingInfo[5]);

				configdata.setBatteryVoltage(VolUtil.parseDouble(ratingInfo[7]));
				configdata.setRechargeVoltage(VolUtil.parseDouble(ratingInfo[8]));
				String batteryTypeStr = ratingInfo[12];
				String batteryType = "AGM";
				if (batteryTypeStr.equals("0"))
					batteryType = "AGM";
				else if (batteryTypeStr.equals("1"))
					batteryType = "Flooded";
				else if (batteryTypeStr.equals("2"))
					batteryType = "User";
				else if (batteryTypeStr.equals("3"))
					batteryType = "PYLON";
				configdata.setBatteryType(batteryType);

				// Field 14 is the configured charge current and field 13 a limit: models passing
				// the combo-box test, Axpert "023"/"024" and the listed VMII/VMIII types store
				// field 13 as the maximum AC charging current, others as the upper bound for the
				// charge current.
				double maxChargeCurrent = VolUtil.parseDouble(ratingInfo[13]);
				double currentChargeCurrent = VolUtil.parseDouble(ratingInfo[14]);

				configdata.setMaxChargeCurrent(currentChargeCurrent);
				configdata.setMinMaxChargeCurrent(10.0);
				if ((machine.isChargeCurrentComBox())
						|| getProtocol().getAxpert().equals("023")
						|| getProtocol().getAxpert().equals("024")
						|| getProtocol().getAxpertType().equals("VMII-5000")
						|| getProtocol().getAxpertType().equals("VMIII-5200")
						|| getProtocol().getAxpertType().equals("VMIII-5000")
						|| getProtocol().getAxpertType().equals("VMIII-3200")
						|| getProtocol().getAxpertType().equals("VMIII-3000")
						|| getProtocol().getAxpertType().equals("VMIII-1500")
						|| getProtocol().getAxpertType().equals("VMII-1500")) {
					configdata.setMaxacchargingcurrent(maxChargeCurrent);
				} else {
					configdata.setMaxMaxChargeCurrent(maxChargeCurrent);
				}

				double maxChargeVoltage = VolUtil.parseDouble(ratingInfo[10]);
				configdata.setMaxChargeVoltage(maxChargeVoltage);

				double floatChargVoltage = VolUtil.parseDouble(ratingInfo[11]);
				configdata.setFloatingChargeVoltage(floatChargVoltage);

				double batteryUnder = VolUtil.parseDouble(ratingInfo[9]);
				configdata.setBatteryUnder(batteryUnder);

				// Limits follow the nominal battery voltage: above 40 the 48 V set, above 20 the
				// 24 V set, otherwise the 12 V set. Example: 48.0 picks 48.0 to 58.4; exactly 40.0
				// falls into the 24 V set.
				if (configdata.getBatteryVoltage() > 40) {// min:BUT,max:EUD
					configdata.setMinMaxChargeVoltage(48.0);
					configdata.setMaxMaxChargeVoltage(58.4);
					configdata.setMinFloatingChargeVoltage(48.0);
					configdata.setMaxFloatingChargeVoltage(58.4);
					configdata.setMinBatteryUnder(40.0); // EUD
					configdata.setMaxBatteryUnder(48.0); // BUT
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

				String inputVoltageRangeStr = ratingInfo[15];
				String outputSourceStr = ratingInfo[16];
				String chargeSourceStr = ratingInfo[17];

				String inputVoltageRange = "Appliance";
				// Axpert "022" labels code 0 "APL range"; any code other than 0 or 1 keeps
				// "Appliance".
				if (inputVoltageRangeStr.equals("0")) {
					if (_protocol.getAxpert().equals("022"))
						inputVoltageRange = "APL range";
					else
						inputVoltageRange = "Appliance";
				} else if (inputVoltageRangeStr.equals("1"))
					inputVoltageRange = "UPS";

				// Same output-mode rule as queryMachineInfo, e.g. field 21 = 0 gives _paralleltype
				// 0; Axpert "023" and "024" also store the raw mode in config data.
				if (ratingInfo.length > 21) {
					try {
						int outputmode = Integer.parseInt(ratingInfo[21]);
						_protocol.setOutputMode(outputmode);

						if (outputmode != 0) {
							_paralleltype = 1;
							_parallelnum = VolUtil.parseInt(ratingInfo[18]);
						} else
							_paralleltype = 0;
						if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
							configdata.setOutputMode(outputmode);
					} catch (Exception e) {
						// ignore
					}
				}
				if (ratingInfo.length > 22) {
					// A field 22 that rounds to zero, such as "00.0", is shown as "FULL"; any
					// other value is kept as the raw text, and the same field is also stored as an
					// integer capacity.
					if (VolUtil.round(VolUtil.parseDouble(ratingInfo[22]), 0) == 0.0) {
						configdata.setReDischargeVoltage("FULL");
					} else
						configdata.setReDischargeVoltage(ratingInfo[22]);

					// 电池放电电量限制
					configdata.setBatReDischargeCapacity(VolUtil.parseInt(ratingInfo[22]));
				}
				// Fields 23 and 24 are read only when the reply has more than 24 fields; each flag
				// is true only for the value 1.
				if (ratingInfo.length > 24) {
					// ALL PV OK && Solar Battery Balance
					if (VolUtil.parseInt(ratingInfo[23]) == 1)
						configdata.setAllpvok(true);
					else
						configdata.setAllpvok(false);

					if (VolUtil.parseInt(ratingInfo[24]) == 1)
						configdata.setSolarbalance(true);
					else
						configdata.setSolarbalance(false);
				}

				configdata.setAcInputRange(inputVoltageRange);
				String outputSource = "Utility";

				// Output source labels differ by model: Axpert "023"/"024" spell out the order,
				// Axpert "022" with a 5200 apparent-power rating uses short codes for 0 and 1,
				// others the plain names; a code outside 0 to 2 keeps "Utility".
				if (outputSourceStr.equals("0")) {

					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						outputSource = "Utility->Solar->Battery";
					else if (_protocol.getAxpert().equals("022") && acOutputRatingApparentPower == 5200)
						outputSource = "USB";
					else
						outputSource = "Utility";
					try {
						// Constants.outputSource is global and is set only for codes 0 and 2 when
						// the current processor in GlobalProcessors, which may be another one, is
						// a VMIII type; any exception here, such as no current processor, is
						// ignored.
						if (GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().startsWith("VMIII")) {
							Constants.outputSource = "Utility";
						}
					} catch (Exception e) {
					}

				} else if (outputSourceStr.equals("1")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						outputSource = "Solar->Utility->Battery";
					else if (_protocol.getAxpert().equals("022") && acOutputRatingApparentPower == 5200)
						outputSource = "SUB";
					else
						outputSource = "Solar";

				} else if (outputSourceStr.equals("2")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						outputSource = "Solar->Battery->Utility";
					else
						outputSource = "SBU";
					try {
						if (GlobalProcessors.getCurrentProcessor().getProtocol().getAxpertType().startsWith("VMIII")) {
							Constants.outputSource = "SBU";
						}
					} catch (Exception e) {
					}
				}
				configdata.setOutputSource(outputSource);
				String chargeSource = "Utility";
				// Charge source uses similar model families to the output source; unknown codes
				// keep "Utility".
				if (chargeSourceStr.equals("0")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SBL&UCB";
					else
						chargeSource = "Utility";
				} else if (chargeSourceStr.equals("1")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SBL&UDC";
					else if (_protocol.getAxpert().equals("022") && acOutputRatingApparentPower == 5200)
						chargeSource = "CSO";
					else
						chargeSource = "Solar first";
				} else if (chargeSourceStr.equals("2")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SLB&UCB";
					else if (_protocol.getAxpert().equals("022") && acOutputRatingApparentPower == 5200)
						chargeSource = "SNU";
					else
						chargeSource = "Utility and Solar";
				} else if (chargeSourceStr.equals("3")) {
					if (_protocol.getAxpert().equals("023") || _protocol.getAxpert().equals("024"))
						chargeSource = "SLB&UDC";
					else if (_protocol.getAxpert().equals("022") && acOutputRatingApparentPower == 5200)
						chargeSource = "OSO";
					else
						chargeSource = "Solar only";
				}
				configdata.setChargerSource(chargeSource);

				try {
					// CV-stage time from field 25 is allowed 0 to 900; a reply without field 25
					// jumps to the empty catch, leaving the range and operation logic unchanged.
					configdata.setChargingTimeInCVStage(VolUtil.parseInt(ratingInfo[25]));
					configdata.setMinChargingTimeInCVStage(0);
					configdata.setMaxChargingTimeInCVStage(900);

					// Operation logic codes 0 to 2 map to labels; other values leave the previous
					// text.
					if (ratingInfo.length > 26) {
						switch (VolUtil.parseInt(ratingInfo[26])) {
						case 0:
							configdata.setOperationLogic("Automatically(AUT)");
							break;
						case 1:
							configdata.setOperationLogic("Online mode(ONL)");
							break;
						case 2:
							configdata.setOperationLogic("ECO Mode(ECO)");
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
				}
				// This country-regulation read also covers Axpert "023" and "024", which
				// queryMachineInfo leaves out, and writes to config data instead of machine info.
				String qpigsStr = handler.excuteCommand("QPIGS", true);
				if (!"".equals(qpigsStr) && !qpigsStr.equals("(NAK")) {
					String[] qpigsArr = qpigsStr.split(" ");
					if ((_protocol.getAxpertType().startsWith("VMIII") || _protocol.getAxpert().equals("023")
							|| _protocol.getAxpert().equals("024") || _protocol.getAxpert().equals("022"))
							&& qpigsArr.length >= 22) {
						try {
							int countryCustomizedRegulation = VolUtil.parseInt(qpigsArr[22]);
							if (countryCustomizedRegulation == 0)
								configdata.setCountryCustomizedRegulation("India");
							else if (countryCustomizedRegulation == 1)
								configdata.setCountryCustomizedRegulation("Germany");
							else if (countryCustomizedRegulation == 2)
								configdata.setCountryCustomizedRegulation("South America");
						} catch (Exception e) {
							// ignore
						}
					}
				}
				qpiriStr = handler.excuteCommand("QMCHGCR", true);
				if (notEmpty(qpiriStr)) {
					// ratingInfo is reused for the QMCHGCR list of allowed charge currents,
					// leading character dropped. Models passing the combo-box test keep the whole
					// list; others keep only its first and last items as lower and upper bounds,
					// e.g. "(010 020 030" gives 10 and 30.
					ratingInfo = qpiriStr.substring(1).split(" ");
					if ((machine.isChargeCurrentComBox())
							|| getProtocol().getAxpert().equals("023")
							|| getProtocol().getAxpert().equals("024")
							|| getProtocol().getAxpertType().equals("VMIII-5000")
							|| getProtocol().getAxpertType().equals("VMIII-5200")) {
						for (int index = 0; index < ratingInfo.length; index++) {
							try {
								// Each numeric item is rewritten without leading zeros, e.g. "010"
								// becomes "10"; items that do not parse stay as received.
								ratingInfo[index] = String.format("%d", Integer.parseInt(ratingInfo[index]));
							} catch (Exception e) {
							}
						}
						configdata.setChargingCurrentComBox(ratingInfo);
					} else {
						configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[0]));
						configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(ratingInfo[ratingInfo.length - 1]));
					}
				}
				// QMUCHGCR 市电最大充电电流
				String qpacchargstr = handler.excuteCommand("QMUCHGCR", true);
				if (notEmpty(qpacchargstr)) {
					// The QMUCHGCR list is normalised the same way and stored as the AC charging
					// current choices.
					ratingInfo = qpacchargstr.substring(1).split(" ");

					for (int index = 0; index < ratingInfo.length; index++) {
						try {
							ratingInfo[index] = String.format("%d", Integer.parseInt(ratingInfo[index]));
						} catch (Exception e) {
						}
					}

					configdata.setAcChargingCurrentComBox(ratingInfo);

					// The VM3000Plus global flag is reset, then set only when the last list item
					// is below 40: "(002 010 020 030" ends at 30 and sets it, while a non-numeric
					// last item leaves it false.
					GlobalVariables.setSPforVM3000Plus(false);
					try {
						int acChargingCurrent = Integer.parseInt(ratingInfo[ratingInfo.length - 1]);
						if (acChargingCurrent < 40) {
							GlobalVariables.setSPforVM3000Plus(true);
						}

					} catch (Exception e) {
						GlobalVariables.setSPforVM3000Plus(false);
					}

				}
				String qbeqiStr = handler.excuteCommand("QBEQI", true);
				if (notEmpty(qbeqiStr)) {
					// QBEQI fields used are 0 enable, 1 time, 2 period, 5 voltage, 7 over-time and
					// 8 activate; the min and max values set beside them are fixed ranges, not
					// read from the device.
					String[] qbeqi = qbeqiStr.substring(1).split(" ");
					configdata.setEnableEq(qbeqi[0].equals("1") ? true : false);
					configdata.setEqTime(VolUtil.parseInt(qbeqi[1]));
					configdata.setMinEqTime(5);
					configdata.setMaxEqTime(900);

					configdata.setEqPeriod(VolUtil.parseInt(qbeqi[2]));
					configdata.setMinEqPeriod(0);
					configdata.setMaxEqPeriod(90);

					configdata.setEqVoltage(VolUtil.parseDouble(qbeqi[5]));
					configdata.setMinEqVoltage(48.0);
					configdata.setMaxEqVoltage(61.000);

					configdata.setEqOverTime(VolUtil.parseInt(qbeqi[7]));
					configdata.setMinEqOverTime(5);
					configdata.setMaxEqOverTime(900);

					configdata.setActivateEq(qbeqi[8].equals("1") ? true : false);
				}

			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True for a rated apparent power from 1000 to 3000 inclusive together with a main firmware
	 * version from "00001.00" up to, but not including, "00010.00". The version test is a
	 * case-insensitive text comparison, which agrees with numeric order for zero-padded versions
	 * of the same width: "00005.20" passes, "00010.00" does not.
	 */
	protected boolean isMKSPF1_3K(MachineInfo machineInfo) {
		if (machineInfo == null)
			return false;
		if ((machineInfo.getAcOutputRatingApparentPower() >= 1000.0)
				&& (machineInfo.getAcOutputRatingApparentPower() <= 3000.0))

			if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00001.00") >= 0
					&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00010.00") < 0)
				return true;

		return false;
	}

	/**
	 * Same test as isMKSPF1_3K with the version window "00015.00" inclusive to "00018.00"
	 * exclusive, e.g. "00017.90" passes.
	 */
	protected boolean isKSPF1_3K(MachineInfo machineInfo) {
		if (machineInfo == null)
			return false;
		if ((machineInfo.getAcOutputRatingApparentPower() >= 1000.0)
				&& (machineInfo.getAcOutputRatingApparentPower() <= 3000.0))

			if (machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00015.00") >= 0
					&& machineInfo.getMainFirmwareVersion().compareToIgnoreCase("00018.00") < 0)
				return true;

		return false;
	}

	/**
	 * Has no body; together with supportSelfTest returning false, this processor offers no
	 * self-test.
	 */
	@Override
	public void querySelfTestResult() {

	}

	@Override
	public boolean queryDefaultData() {
		// Fills "defaultdata" from the QDI reply. Fields 0 to 18 are required and a failure there
		// returns false; fields 19 to 25 sit in an inner try, so a shorter reply still keeps the
		// required values and returns true.
		IComUSBHandler handler = (IComUSBHandler) getHandler();
		if (handler == null)
			return false;
		DefaultData defaultData = (DefaultData) getBeanBag().getBean("defaultdata");
		boolean result = true;
		try {
			String qdiStr = handler.excuteCommand("QDI", true);
			if (!"".equals(qdiStr) && !qdiStr.equals("(NAK")) {
				String[] qdiArr = qdiStr.split(" ");
				// Field 0 carries the leading character, so it is cut off before parsing.
				double acOutputVoltage = VolUtil.parseDouble(qdiArr[0].substring(1));
				double acOutputFrequency = VolUtil.parseDouble(qdiArr[1]);
				defaultData.setMaxACChargingCurrent(VolUtil.parseInt(qdiArr[2]));
				defaultData.setBatteryCutoffVoltage(VolUtil.parseDouble(qdiArr[3]));
				defaultData.setFloatChargingVoltage(VolUtil.parseDouble(qdiArr[4]));
				double maxChargingVoltage = VolUtil.parseDouble(qdiArr[5]);
				defaultData.setReChangingVoltage(VolUtil.parseDouble(qdiArr[6]));
				int maxChargingCurrent = VolUtil.parseInt(qdiArr[7]);
				int acInputVoltage = VolUtil.parseInt(qdiArr[8]);
				int outputSourcePriority = VolUtil.parseInt(qdiArr[9]);
				int chargerSourcePriority = VolUtil.parseInt(qdiArr[10]);
				int batteryType = VolUtil.parseInt(qdiArr[11]);
				int capableA = VolUtil.parseInt(qdiArr[12]);
				int capableJ = VolUtil.parseInt(qdiArr[13]);
				int capableU = VolUtil.parseInt(qdiArr[14]);
				int capableV = VolUtil.parseInt(qdiArr[15]);
				int capableX = VolUtil.parseInt(qdiArr[16]);
				int capableY = VolUtil.parseInt(qdiArr[17]);
				int capableZ = VolUtil.parseInt(qdiArr[18]);

				defaultData.setAcOutputVoltage(acOutputVoltage);
				defaultData.setAcOutputFrequency(acOutputFrequency);
				defaultData.setMaxChargingVoltage(maxChargingVoltage);
				defaultData.setMaxChargingCurrent(maxChargingCurrent);

				// Zero gives "Appliance" here and "Disable" for the capability flags, and any
				// non-zero value the other label; priority and battery codes outside the listed
				// ones leave the previous text.
				if (acInputVoltage == 0)
					defaultData.setAcInputVoltage("Appliance");
				else
					defaultData.setAcInputVoltage("UPS");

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

				if (batteryType == 0) {
					defaultData.setBatteryType("AGM");
				} else if (batteryType == 1) {
					defaultData.setBatteryType("Flooded");
				} else if (batteryType == 2) {
					defaultData.setBatteryType("User");
				}
				if (capableA == 0)
					defaultData.setCapableA("Disable");
				else
					defaultData.setCapableA("Enable");

				if (capableJ == 0)
					defaultData.setCapableJ("Disable");
				else
					defaultData.setCapableJ("Enable");

				if (capableU == 0)
					defaultData.setCapableU("Disable");
				else
					defaultData.setCapableU("Enable");

				if (capableV == 0)
					defaultData.setCapableV("Disable");
				else
					defaultData.setCapableV("Enable");

				if (capableX == 0)
					defaultData.setCapableX("Disable");
				else
					defaultData.setCapableX("Enable");

				if (capableY == 0)
					defaultData.setCapableY("Disable");
				else
					defaultData.setCapableY("Enable");

				if (capableZ == 0)
					defaultData.setCapableZ("Disable");
				else
					defaultData.setCapableZ("Enable");
				try {
					int capableB = VolUtil.parseInt(qdiArr[19]);
					if (capableB == 0)
						defaultData.setCapableB("Disable");
					else
						defaultData.setCapableB("Enable");

					int capableK = VolUtil.parseInt(qdiArr[20]);
					if (capableK == 0)
						defaultData.setCapableK("Disable");
					else
						defaultData.setCapableK("Enable");

					// The output mode number indexes this table, e.g. 5 gives "parallel
					// output(120°)"; numbers outside the table leave the previous text.
					String modes[] = { "Single", "parallel output(0°)", "Phase R of 3 phase output",
							"Phase S of 3 phase output", "Phase T of 3 phase output", "parallel output(120°)",
							"parallel output(180°)" };
					// Modes 0 ("Single") to 6 are stored.
					int outputmode = VolUtil.parseInt(qdiArr[21]);
					if (outputmode >= 0 && outputmode <= 6)
						defaultData.setOutputMode(modes[outputmode]);

					// 放电电压限制
					defaultData.setReDischargeVoltage(VolUtil.parseDouble(qdiArr[22]));
					// 电池放电电量限制
					defaultData.setBatReDischargeCapacity(VolUtil.parseInt(qdiArr[22]));
					// ALL PV OK && Solar Battery Balance
					int allpvok = VolUtil.parseInt(qdiArr[23]);
					int solarbalance = VolUtil.parseInt(qdiArr[24]);
					if (allpvok == 0)
						defaultData.setAllpvok("Disable");
					else
						defaultData.setAllpvok("Enable");
					if (solarbalance == 0)
						defaultData.setSolarbalance("Disable");
					else
						defaultData.setSolarbalance("Enable");

					// CV-stage time is field 25, present only with 26 or more fields; 0 is shown
					// as "Auto", other values as the number text, e.g. 60 gives "60".
					if (qdiArr.length >= 26) {
						// The field count and the field value are also printed to standard output.
						System.out.println(qdiArr.length + "");
						System.out.println(qdiArr[25] + "");
						int ChargingTimeInCVStage = VolUtil.parseInt(qdiArr[25]);

						if (ChargingTimeInCVStage == 0)
							defaultData.setChargingTimeInCVStage("Auto");
						else
							defaultData.setChargingTimeInCVStage(ChargingTimeInCVStage + "");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean supportSelfTest() {
		return false;
	}

}
