/*
 * Holds one unit's live readings as plain fields that the poll writes through setters and that
 * screens and the history writer read through getters. No getter computes anything except the time
 * fallback, and no setter checks its value or touches another field. A poll sets the fields one by
 * one, so a reading is only as new as its last setter call. Alongside the readings sit the list of
 * active warning codes, changed in place by addWarning, removeWarning and clear, and a reset that
 * returns the readings to their declared start values.
 */
package cn.com.selberel.solar.data.bean;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live readings of one unit, kept in the bean bag under "workinfo" (and, for the slot-0 parallel
 * snapshot, under "workfault"). The processors fill it on every poll; the screens read it through
 * expressions such as "{workInfo.getGridVoltageR}" and the history writer stores it. Text fields
 * start as "" (work mode, charge and load source as "---", the text the processors use for "none"),
 * numbers as 0. The warnings are the event codes now active; the poll thread changes them while the
 * screens read them, so the list is a copy-on-write list.
 */
public class WorkInfo {

	/**
	 * prodid, serialno and machineType are also held by ProtocolInfo or MachineInfo as separate
	 * fields, so setting them here does not update those beans, nor the reverse.
	 */
	private String prodid = "";
	private String serialno = "";
	private String machineType = "";

	/**
	 * clear() restores these same "---" values, so a screen cannot tell a unit never polled from
	 * one whose last poll failed.
	 */
	private String workMode = "---";
	/**
	 * customerV starts and resets to "", unlike the three "---" fields around it.
	 */
	private String customerV = "";
	private String chargeSource = "---";
	private String loadSource = "---";
	/**
	 * Null until setCurrentTime runs. Because the getter then returns a fresh Date, the getter
	 * alone cannot reveal whether any poll has set the time.
	 */
	private Date currentTime;
	/**
	 * Grid values come in two naming sets: the R and S suffixed fields here and the r, s, t
	 * prefixed ones below. They are separate fields, so writing one set leaves the other at its
	 * last value or 0.
	 */
	private double gridVoltageR;
	private double gridVoltageS;
	private double gridFrequency;
	private double gridFrequencyS;
	private double gridCurrentR;
	private double gridPowerR;
	/**
	 * gridPower is an int though gridPowerR is a double; a caller converts before calling the
	 * setter, and any fraction is lost there.
	 */
	private int gridPower;
	/**
	 * A one-letter lower-case prefix puts the letter upper-case in the accessor names
	 * (getRGridVoltage, setRGridVoltage and so on), and an expression must name them that way.
	 */
	private double rGridVoltage;
	private double sGridVoltage;
	private double tGridVoltage;
	private double acOutputVoltageR;
	private double acOutputVoltageS;
	private double rPhaseACOutputVoltage;
	private double sPhaseACOutputVoltage;
	private double tPhaseACOutputVoltage;
	private double acOutputFrequency;
	private double acOutputFrequencyS;
	private double acOutputApparentPower;
	private double acOutputApparentPowerS;
	private double acOutputActivePower;
	private double acOutputActivePowerS;
	/**
	 * The per-phase output powers are ints, unlike the double acOutput powers above, so fractions
	 * are lost in the caller's conversion.
	 */
	private int outputApparentPowerR;
	private int outputApparentPowerS;
	private int outputApparentPowerT;
	private int outputActivePowerR;
	private int outputActivePowerS;
	private int outputActivePowerT;
	/**
	 * The load percents are ints, while acTtlOutputPercent further down is a double.
	 */
	private int outputLoadPercent;
	private int outputLoadPercentS;
	/**
	 * pBUSVoltage and the two battery voltages are doubles and keep the decimals the poll gives
	 * them.
	 */
	private double pBUSVoltage;
	private double pBatteryVoltage;
	private double pBatteryVoltageS;
	/**
	 * The capacities are ints, and nothing here limits them to 0 to 100.
	 */
	private int batteryCapacity;
	private int batteryCapacityS;
	private double chargingCurrent;
	private double chargingCurrentS;
	/**
	 * batDisCurrent is an int, whereas chargingCurrent just above is a double.
	 */
	private int batDisCurrent;
	/**
	 * One battery voltage per SCC, numbered 1 to 3 as in MachineInfo's SCC versions; any the poll
	 * does not set stays 0.
	 */
	private double batVolSCC1;
	private double batVolSCC2;
	private double batVolSCC3;
	/**
	 * The numbered PV voltages are doubles and the numbered currents and powers are ints.
	 * pvInputCurrent, with no number, is a further double kept apart from the three.
	 */
	private double pvInputVoltage1;
	private double pvInputVoltage2;
	private double pvInputVoltage3;
	private double pvInputCurrent;
	private int pvInputCurrent1;
	private int pvInputCurrent2;
	private int pvInputCurrent3;
	private double pvInputCurrentForBatttery;
	private int pvInputPower1;
	private int pvInputPower2;
	private int pvInputPower3;
	/**
	 * The total fields are set by the poll like any other; nothing here adds up the per-phase or
	 * per-input fields to fill them.
	 */
	private double ttlChargingCurrent;
	private double acTtlOutputApparentPower;
	private double acTtlOutputActivePower;
	private double acTtlOutputPercent;
	/**
	 * Every boolean starts false and clear() sets it false again, so after a failed poll each
	 * status reads as off.
	 */
	private boolean hasLoad;
	private boolean chargeOn;
	/**
	 * The three SCC flags are numbered like batVolSCC1 to 3, except the first, which has no
	 * number.
	 */
	private boolean SCCchargeOn;
	private boolean SCCchargeOn2;
	private boolean SCCchargeOn3;
	private boolean ACchargeOn;
	private boolean lineLoss;
	private boolean overLoad;
	private boolean noBattery;
	private boolean pvLoss;
	/**
	 * pvfeedstatus and pvfeedpower are set independently, so a true status can sit beside a power
	 * of 0.
	 */
	private boolean pvfeedstatus;
	private int pvfeedpower;
	/**
	 * These three are ints, not booleans, so readers compare numbers rather than test truth, and
	 * their getters start with get, as in getIsPVCharging.
	 */
	private int isPVCharging;
	private int isShowChargingCurrent;
	private int loadFrom;

	/**
	 * Each add or remove copies the backing array, and an iteration walks the array as it was when
	 * it began. A screen looping over the warnings therefore never throws
	 * ConcurrentModificationException and never sees a change made mid-loop.
	 */
	private List<String> warnings = new CopyOnWriteArrayList<String>();

	/**
	 * Time of the reading; "now" while no poll has set it, so an event raised before the first
	 * reading still gets a time.
	 */
	public Date getCurrentTime() {
		// Each call while the field is null builds a new Date, so two reads a moment apart give
		// two different times; clear() brings this back by nulling the field.
		return currentTime == null ? new Date() : currentTime;
	}

	/**
	 * The getters and setters that follow each return or overwrite one field, with no check on
	 * range or null.
	 */
	public String getProdid() {
		return prodid;
	}

	public void setProdid(String prodid) {
		this.prodid = prodid;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getMachineType() {
		return machineType;
	}

	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public String getWorkMode() {
		return workMode;
	}

	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}

	public String getCustomerV() {
		return customerV;
	}

	public void setCustomerV(String customerV) {
		this.customerV = customerV;
	}

	public String getChargeSource() {
		return chargeSource;
	}

	public void setChargeSource(String chargeSource) {
		this.chargeSource = chargeSource;
	}

	public String getLoadSource() {
		return loadSource;
	}

	public void setLoadSource(String loadSource) {
		this.loadSource = loadSource;
	}

	/**
	 * Passing null is allowed and makes getCurrentTime fall back to the time of each read again.
	 */
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	public double getGridVoltageR() {
		return gridVoltageR;
	}

	public void setGridVoltageR(double gridVoltageR) {
		this.gridVoltageR = gridVoltageR;
	}

	public double getGridVoltageS() {
		return gridVoltageS;
	}

	public void setGridVoltageS(double gridVoltageS) {
		this.gridVoltageS = gridVoltageS;
	}

	public double getGridFrequency() {
		return gridFrequency;
	}

	public void setGridFrequency(double gridFrequency) {
		this.gridFrequency = gridFrequency;
	}

	public double getGridFrequencyS() {
		return gridFrequencyS;
	}

	public void setGridFrequencyS(double gridFrequencyS) {
		this.gridFrequencyS = gridFrequencyS;
	}

	public double getGridCurrentR() {
		return gridCurrentR;
	}

	public void setGridCurrentR(double gridCurrentR) {
		this.gridCurrentR = gridCurrentR;
	}

	public double getGridPowerR() {
		return gridPowerR;
	}

	public void setGridPowerR(double gridPowerR) {
		this.gridPowerR = gridPowerR;
	}

	public int getGridPower() {
		return gridPower;
	}

	public void setGridPower(int gridPower) {
		this.gridPower = gridPower;
	}

	public double getRGridVoltage() {
		return rGridVoltage;
	}

	public void setRGridVoltage(double rGridVoltage) {
		this.rGridVoltage = rGridVoltage;
	}

	public double getSGridVoltage() {
		return sGridVoltage;
	}

	public void setSGridVoltage(double sGridVoltage) {
		this.sGridVoltage = sGridVoltage;
	}

	public double getTGridVoltage() {
		return tGridVoltage;
	}

	public void setTGridVoltage(double tGridVoltage) {
		this.tGridVoltage = tGridVoltage;
	}

	public double getAcOutputVoltageR() {
		return acOutputVoltageR;
	}

	public void setAcOutputVoltageR(double acOutputVoltageR) {
		this.acOutputVoltageR = acOutputVoltageR;
	}

	public double getAcOutputVoltageS() {
		return acOutputVoltageS;
	}

	public void setAcOutputVoltageS(double acOutputVoltageS) {
		this.acOutputVoltageS = acOutputVoltageS;
	}

	public double getRPhaseACOutputVoltage() {
		return rPhaseACOutputVoltage;
	}

	public void setRPhaseACOutputVoltage(double rPhaseACOutputVoltage) {
		this.rPhaseACOutputVoltage = rPhaseACOutputVoltage;
	}

	public double getSPhaseACOutputVoltage() {
		return sPhaseACOutputVoltage;
	}

	public void setSPhaseACOutputVoltage(double sPhaseACOutputVoltage) {
		this.sPhaseACOutputVoltage = sPhaseACOutputVoltage;
	}

	public double getTPhaseACOutputVoltage() {
		return tPhaseACOutputVoltage;
	}

	public void setTPhaseACOutputVoltage(double tPhaseACOutputVoltage) {
		this.tPhaseACOutputVoltage = tPhaseACOutputVoltage;
	}

	public double getAcOutputFrequency() {
		return acOutputFrequency;
	}

	public void setAcOutputFrequency(double acOutputFrequency) {
		this.acOutputFrequency = acOutputFrequency;
	}

	public double getAcOutputFrequencyS() {
		return acOutputFrequencyS;
	}

	public void setAcOutputFrequencyS(double acOutputFrequencyS) {
		this.acOutputFrequencyS = acOutputFrequencyS;
	}

	public double getAcOutputApparentPower() {
		return acOutputApparentPower;
	}

	public void setAcOutputApparentPower(double acOutputApparentPower) {
		this.acOutputApparentPower = acOutputApparentPower;
	}

	public double getAcOutputApparentPowerS() {
		return acOutputApparentPowerS;
	}

	public void setAcOutputApparentPowerS(double acOutputApparentPowerS) {
		this.acOutputApparentPowerS = acOutputApparentPowerS;
	}

	public double getAcOutputActivePower() {
		return acOutputActivePower;
	}

	public void setAcOutputActivePower(double acOutputActivePower) {
		this.acOutputActivePower = acOutputActivePower;
	}

	public double getAcOutputActivePowerS() {
		return acOutputActivePowerS;
	}

	public void setAcOutputActivePowerS(double acOutputActivePowerS) {
		this.acOutputActivePowerS = acOutputActivePowerS;
	}

	public int getOutputApparentPowerR() {
		return outputApparentPowerR;
	}

	public void setOutputApparentPowerR(int outputApparentPowerR) {
		this.outputApparentPowerR = outputApparentPowerR;
	}

	public int getOutputApparentPowerS() {
		return outputApparentPowerS;
	}

	public void setOutputApparentPowerS(int outputApparentPowerS) {
		this.outputApparentPowerS = outputApparentPowerS;
	}

	public int getOutputApparentPowerT() {
		return outputApparentPowerT;
	}

	public void setOutputApparentPowerT(int outputApparentPowerT) {
		this.outputApparentPowerT = outputApparentPowerT;
	}

	public int getOutputActivePowerR() {
		return outputActivePowerR;
	}

	public void setOutputActivePowerR(int outputActivePowerR) {
		this.outputActivePowerR = outputActivePowerR;
	}

	public int getOutputActivePowerS() {
		return outputActivePowerS;
	}

	public void setOutputActivePowerS(int outputActivePowerS) {
		this.outputActivePowerS = outputActivePowerS;
	}

	public int getOutputActivePowerT() {
		return outputActivePowerT;
	}

	public void setOutputActivePowerT(int outputActivePowerT) {
		this.outputActivePowerT = outputActivePowerT;
	}

	public int getOutputLoadPercent() {
		return outputLoadPercent;
	}

	public void setOutputLoadPercent(int outputLoadPercent) {
		this.outputLoadPercent = outputLoadPercent;
	}

	public int getOutputLoadPercentS() {
		return outputLoadPercentS;
	}

	public void setOutputLoadPercentS(int outputLoadPercentS) {
		this.outputLoadPercentS = outputLoadPercentS;
	}

	/**
	 * The P of the field's p prefix is upper-cased in the accessor names: getPBUSVoltage,
	 * getPBatteryVoltage and getPBatteryVoltageS.
	 */
	public double getPBUSVoltage() {
		return pBUSVoltage;
	}

	public void setPBUSVoltage(double pBUSVoltage) {
		this.pBUSVoltage = pBUSVoltage;
	}

	public double getPBatteryVoltage() {
		return pBatteryVoltage;
	}

	public void setPBatteryVoltage(double pBatteryVoltage) {
		this.pBatteryVoltage = pBatteryVoltage;
	}

	public double getPBatteryVoltageS() {
		return pBatteryVoltageS;
	}

	public void setPBatteryVoltageS(double pBatteryVoltageS) {
		this.pBatteryVoltageS = pBatteryVoltageS;
	}

	public int getBatteryCapacity() {
		return batteryCapacity;
	}

	public void setBatteryCapacity(int batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}

	public int getBatteryCapacityS() {
		return batteryCapacityS;
	}

	public void setBatteryCapacityS(int batteryCapacityS) {
		this.batteryCapacityS = batteryCapacityS;
	}

	public double getChargingCurrent() {
		return chargingCurrent;
	}

	public void setChargingCurrent(double chargingCurrent) {
		this.chargingCurrent = chargingCurrent;
	}

	public double getChargingCurrentS() {
		return chargingCurrentS;
	}

	public void setChargingCurrentS(double chargingCurrentS) {
		this.chargingCurrentS = chargingCurrentS;
	}

	public int getBatDisCurrent() {
		return batDisCurrent;
	}

	public void setBatDisCurrent(int batDisCurrent) {
		this.batDisCurrent = batDisCurrent;
	}

	public double getBatVolSCC1() {
		return batVolSCC1;
	}

	public void setBatVolSCC1(double batVolSCC1) {
		this.batVolSCC1 = batVolSCC1;
	}

	public double getBatVolSCC2() {
		return batVolSCC2;
	}

	public void setBatVolSCC2(double batVolSCC2) {
		this.batVolSCC2 = batVolSCC2;
	}

	public double getBatVolSCC3() {
		return batVolSCC3;
	}

	public void setBatVolSCC3(double batVolSCC3) {
		this.batVolSCC3 = batVolSCC3;
	}

	public double getPvInputVoltage1() {
		return pvInputVoltage1;
	}

	public void setPvInputVoltage1(double pvInputVoltage1) {
		this.pvInputVoltage1 = pvInputVoltage1;
	}

	public double getPvInputVoltage2() {
		return pvInputVoltage2;
	}

	public void setPvInputVoltage2(double pvInputVoltage2) {
		this.pvInputVoltage2 = pvInputVoltage2;
	}

	public double getPvInputVoltage3() {
		return pvInputVoltage3;
	}

	public void setPvInputVoltage3(double pvInputVoltage3) {
		this.pvInputVoltage3 = pvInputVoltage3;
	}

	public double getPvInputCurrent() {
		return pvInputCurrent;
	}

	public void setPvInputCurrent(double pvInputCurrent) {
		this.pvInputCurrent = pvInputCurrent;
	}

	public int getPvInputCurrent1() {
		return pvInputCurrent1;
	}

	public void setPvInputCurrent1(int pvInputCurrent1) {
		this.pvInputCurrent1 = pvInputCurrent1;
	}

	public int getPvInputCurrent2() {
		return pvInputCurrent2;
	}

	public void setPvInputCurrent2(int pvInputCurrent2) {
		this.pvInputCurrent2 = pvInputCurrent2;
	}

	public int getPvInputCurrent3() {
		return pvInputCurrent3;
	}

	public void setPvInputCurrent3(int pvInputCurrent3) {
		this.pvInputCurrent3 = pvInputCurrent3;
	}

	/**
	 * The accessors keep the field's three t's in Batttery, so an expression naming this value
	 * must spell it the same way.
	 */
	public double getPvInputCurrentForBatttery() {
		return pvInputCurrentForBatttery;
	}

	public void setPvInputCurrentForBatttery(double pvInputCurrentForBatttery) {
		this.pvInputCurrentForBatttery = pvInputCurrentForBatttery;
	}

	public int getPvInputPower1() {
		return pvInputPower1;
	}

	public void setPvInputPower1(int pvInputPower1) {
		this.pvInputPower1 = pvInputPower1;
	}

	public int getPvInputPower2() {
		return pvInputPower2;
	}

	public void setPvInputPower2(int pvInputPower2) {
		this.pvInputPower2 = pvInputPower2;
	}

	public int getPvInputPower3() {
		return pvInputPower3;
	}

	public void setPvInputPower3(int pvInputPower3) {
		this.pvInputPower3 = pvInputPower3;
	}

	public double getTtlChargingCurrent() {
		return ttlChargingCurrent;
	}

	public void setTtlChargingCurrent(double ttlChargingCurrent) {
		this.ttlChargingCurrent = ttlChargingCurrent;
	}

	public double getAcTtlOutputApparentPower() {
		return acTtlOutputApparentPower;
	}

	public void setAcTtlOutputApparentPower(double acTtlOutputApparentPower) {
		this.acTtlOutputApparentPower = acTtlOutputApparentPower;
	}

	public double getAcTtlOutputActivePower() {
		return acTtlOutputActivePower;
	}

	public void setAcTtlOutputActivePower(double acTtlOutputActivePower) {
		this.acTtlOutputActivePower = acTtlOutputActivePower;
	}

	public double getAcTtlOutputPercent() {
		return acTtlOutputPercent;
	}

	public void setAcTtlOutputPercent(double acTtlOutputPercent) {
		this.acTtlOutputPercent = acTtlOutputPercent;
	}

	public boolean isHasLoad() {
		return hasLoad;
	}

	public void setHasLoad(boolean hasLoad) {
		this.hasLoad = hasLoad;
	}

	public boolean isChargeOn() {
		return chargeOn;
	}

	public void setChargeOn(boolean chargeOn) {
		this.chargeOn = chargeOn;
	}

	/**
	 * The field's upper-case start is kept, giving isSCCchargeOn and setSCCchargeOn; isACchargeOn
	 * below follows the same pattern.
	 */
	public boolean isSCCchargeOn() {
		return SCCchargeOn;
	}

	public void setSCCchargeOn(boolean SCCchargeOn) {
		this.SCCchargeOn = SCCchargeOn;
	}

	public boolean isSCCchargeOn2() {
		return SCCchargeOn2;
	}

	public void setSCCchargeOn2(boolean SCCchargeOn2) {
		this.SCCchargeOn2 = SCCchargeOn2;
	}

	public boolean isSCCchargeOn3() {
		return SCCchargeOn3;
	}

	public void setSCCchargeOn3(boolean SCCchargeOn3) {
		this.SCCchargeOn3 = SCCchargeOn3;
	}

	public boolean isACchargeOn() {
		return ACchargeOn;
	}

	public void setACchargeOn(boolean ACchargeOn) {
		this.ACchargeOn = ACchargeOn;
	}

	public boolean isLineLoss() {
		return lineLoss;
	}

	public void setLineLoss(boolean lineLoss) {
		this.lineLoss = lineLoss;
	}

	public boolean isOverLoad() {
		return overLoad;
	}

	public void setOverLoad(boolean overLoad) {
		this.overLoad = overLoad;
	}

	public boolean isNoBattery() {
		return noBattery;
	}

	public void setNoBattery(boolean noBattery) {
		this.noBattery = noBattery;
	}

	public boolean isPvLoss() {
		return pvLoss;
	}

	public void setPvLoss(boolean pvLoss) {
		this.pvLoss = pvLoss;
	}

	public boolean isPvfeedstatus() {
		return pvfeedstatus;
	}

	public void setPvfeedstatus(boolean pvfeedstatus) {
		this.pvfeedstatus = pvfeedstatus;
	}

	public int getPvfeedpower() {
		return pvfeedpower;
	}

	public void setPvfeedpower(int pvfeedpower) {
		this.pvfeedpower = pvfeedpower;
	}

	public int getIsPVCharging() {
		return isPVCharging;
	}

	public void setIsPVCharging(int isPVCharging) {
		this.isPVCharging = isPVCharging;
	}

	public int getIsShowChargingCurrent() {
		return isShowChargingCurrent;
	}

	public void setIsShowChargingCurrent(int isShowChargingCurrent) {
		this.isShowChargingCurrent = isShowChargingCurrent;
	}

	public int getLoadFrom() {
		return loadFrom;
	}

	public void setLoadFrom(int loadFrom) {
		this.loadFrom = loadFrom;
	}

	/**
	 * Returns the live list, not a copy. Changes through addWarning, removeWarning or clear show
	 * up in a reference taken earlier, since the field is never reassigned.
	 */
	public List<String> getWarnings() {
		return warnings;
	}

	/**
	 * There is no check for a code already present, so the same code added twice is listed twice.
	 */
	public void addWarning(String warning) {
		warnings.add(warning);
	}

	public void removeWarning(String warning) {
		// CopyOnWriteArrayList.remove removes only the first entry equal to the code and does
		// nothing when none matches, so a code added twice needs two removals to go away.
		warnings.remove(warning);
	}

	/**
	 * Called when a poll fails part way: every reading and warning goes back to its start value, so
	 * no half-updated or stale values are shown. The unit's identity (prodid, serialno, machine
	 * type) stays, since the unit is the same one.
	 */
	public void clear() {
		// Each reset below matches the field's declared start value. A field added to this class
		// needs a line here too, or it keeps its last poll value after a failed poll.
		workMode = "---";
		customerV = "";
		chargeSource = "---";
		loadSource = "---";
		// Null rather than a new Date, so getCurrentTime goes back to giving the time of each
		// read.
		currentTime = null;
		gridVoltageR = 0;
		gridVoltageS = 0;
		gridFrequency = 0;
		gridFrequencyS = 0;
		gridCurrentR = 0;
		gridPowerR = 0;
		// Numbers reset to 0, the same as their declaration default, for ints and doubles alike.
		gridPower = 0;
		rGridVoltage = 0;
		sGridVoltage = 0;
		tGridVoltage = 0;
		acOutputVoltageR = 0;
		acOutputVoltageS = 0;
		rPhaseACOutputVoltage = 0;
		sPhaseACOutputVoltage = 0;
		tPhaseACOutputVoltage = 0;
		acOutputFrequency = 0;
		acOutputFrequencyS = 0;
		acOutputApparentPower = 0;
		acOutputApparentPowerS = 0;
		acOutputActivePower = 0;
		acOutputActivePowerS = 0;
		outputApparentPowerR = 0;
		outputApparentPowerS = 0;
		outputApparentPowerT = 0;
		outputActivePowerR = 0;
		outputActivePowerS = 0;
		outputActivePowerT = 0;
		outputLoadPercent = 0;
		outputLoadPercentS = 0;
		pBUSVoltage = 0;
		pBatteryVoltage = 0;
		pBatteryVoltageS = 0;
		batteryCapacity = 0;
		batteryCapacityS = 0;
		chargingCurrent = 0;
		chargingCurrentS = 0;
		batDisCurrent = 0;
		batVolSCC1 = 0;
		batVolSCC2 = 0;
		batVolSCC3 = 0;
		pvInputVoltage1 = 0;
		pvInputVoltage2 = 0;
		pvInputVoltage3 = 0;
		pvInputCurrent = 0;
		pvInputCurrent1 = 0;
		pvInputCurrent2 = 0;
		pvInputCurrent3 = 0;
		pvInputCurrentForBatttery = 0;
		pvInputPower1 = 0;
		pvInputPower2 = 0;
		pvInputPower3 = 0;
		ttlChargingCurrent = 0;
		acTtlOutputApparentPower = 0;
		acTtlOutputActivePower = 0;
		acTtlOutputPercent = 0;
		// Booleans reset to false, which is also their declaration default.
		hasLoad = false;
		chargeOn = false;
		SCCchargeOn = false;
		SCCchargeOn2 = false;
		SCCchargeOn3 = false;
		ACchargeOn = false;
		lineLoss = false;
		overLoad = false;
		noBattery = false;
		pvLoss = false;
		pvfeedstatus = false;
		pvfeedpower = 0;
		// isPVCharging, isShowChargingCurrent and loadFrom go back to 0, the value of an int field
		// before any poll.
		isPVCharging = 0;
		isShowChargingCurrent = 0;
		loadFrom = 0;
		// Cleared in place, not replaced, so a screen holding the list from getWarnings sees it
		// empty. The clear swaps in an empty array in one step, so a loop already running finishes
		// over the old entries.
		warnings.clear();
	}
}
