/*
 * Holds the fixed facts of one connected unit (ratings, versions, sources and capability flags) as
 * plain fields with one getter and one setter each; nothing is computed, checked or linked between
 * fields. A processor writes them after querying the unit. Other code reads them to word screens,
 * to compare firmware and to choose how a charging current setting is offered. Each value is only
 * as current as the last setter call, and a setter stores whatever it is given, null included for
 * text.
 */
package cn.com.selberel.solar.data.bean;

/**
 * Ratings, firmware versions and feature flags of one unit, kept in the bean bag under
 * "machineinfo" and filled by the processors' queryMachineInfo(). Versions keep the device's
 * zero-padded form ("00052.27"), which the protocols compare as strings. Text fields start as "",
 * numbers as 0 and flags as false, so a new bean (built when there is no processor) can be read
 * safely. The MPPT count starts at 1, as in DeviceBean. chargeCurrentComBox tells that the unit
 * offers its max charging current as a list of choices (QMCHGCR) and reports its AC charging
 * current in QPIRI field 13; while it is false, the first and last QMCHGCR entries are the bounds
 * and field 13 the upper bound.
 */
public class MachineInfo {

	/**
	 * serialno is also kept in WorkInfo and ProtocolInfo, and machineType in WorkInfo. These are
	 * separate fields, so each bean must be set on its own and the copies can differ.
	 */
	private String serialno = "";
	private String machineType = "";
	private String topology = "";
	/**
	 * The version strings must stay padded for string comparison to order them. "00052.27" sorts
	 * before "00100.00", but with the zeros removed "52.27" would sort after "100.00", because '5'
	 * comes after '1'.
	 */
	private String mainFirmwareVersion = "";
	private String slaveFirmwareVersion = "";
	private String scc1CpuFirmwareVersion = "";
	private String scc2CpuFirmwareVersion = "";
	private String scc3CpuFirmwareVersion = "";
	private String remotePanelCPUVersion = "";
	/**
	 * BLECPUVersion keeps its upper-case field name, so its accessors are getBLECPUVersion and
	 * setBLECPUVersion.
	 */
	private String BLECPUVersion = "";
	/**
	 * The feed-to-grid status and country regulation are kept as text; nothing here turns them
	 * into flags or codes.
	 */
	private String solarFeedToGridStatus = "";
	private String countryCustomizedRegulation = "";
	/**
	 * The ratings are doubles that stay 0 until set. A reader dividing by one, for example to get
	 * a share of rated power, must handle zero first.
	 */
	private double gridRatingVoltage;
	private double gridRatingCurrent;
	private double acOutputRatingVoltage;
	private double acOutputRatingFrequency;
	private double acOutputRatingCurrent;
	private double acOutputRatingApparentPower;
	private double acOutputRatingActivePower;
	private double batteryRatingVoltage;
	private double perMPPTRatingCurrent;
	/**
	 * This is a double, while DefaultData's maxSolarChargingCurrent is an int, so moving a value
	 * between the two needs a conversion.
	 */
	private double maxSolarChargingCurrent;
	/**
	 * Starting at 1 means an unfilled bean still reports one tracker. A setter may store any int,
	 * 0 or negative included, and nothing restores the 1.
	 */
	private int mpptTrackNumber = 1;
	private String batteryType = "";
	/**
	 * The range and source fields are strings, so a test against them needs equals(), and a
	 * never-set field reads as "".
	 */
	private String inputVoltageRange = "";
	private String outputSource = "";
	private String chargeSource = "";
	/**
	 * All three flags start false, so an unfilled bean reads as a unit without EQ support, without
	 * a max CV time, and with its charging current given as bounds rather than choices.
	 */
	private boolean supportEQ;
	private boolean supportMaxCVTime;
	/**
	 * Example: with this false and QMCHGCR entries 10, 20, 30, the range offered is 10 to 30 and
	 * QPIRI field 13 is the upper bound. With it true, 10, 20 and 30 are offered as the three
	 * choices and field 13 is the AC charging current.
	 */
	private boolean chargeCurrentComBox;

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

	public String getTopology() {
		return topology;
	}

	public void setTopology(String topology) {
		this.topology = topology;
	}

	public String getMainFirmwareVersion() {
		return mainFirmwareVersion;
	}

	public void setMainFirmwareVersion(String mainFirmwareVersion) {
		this.mainFirmwareVersion = mainFirmwareVersion;
	}

	public String getSlaveFirmwareVersion() {
		return slaveFirmwareVersion;
	}

	public void setSlaveFirmwareVersion(String slaveFirmwareVersion) {
		this.slaveFirmwareVersion = slaveFirmwareVersion;
	}

	public String getScc1CpuFirmwareVersion() {
		return scc1CpuFirmwareVersion;
	}

	public void setScc1CpuFirmwareVersion(String scc1CpuFirmwareVersion) {
		this.scc1CpuFirmwareVersion = scc1CpuFirmwareVersion;
	}

	public String getScc2CpuFirmwareVersion() {
		return scc2CpuFirmwareVersion;
	}

	public void setScc2CpuFirmwareVersion(String scc2CpuFirmwareVersion) {
		this.scc2CpuFirmwareVersion = scc2CpuFirmwareVersion;
	}

	public String getScc3CpuFirmwareVersion() {
		return scc3CpuFirmwareVersion;
	}

	public void setScc3CpuFirmwareVersion(String scc3CpuFirmwareVersion) {
		this.scc3CpuFirmwareVersion = scc3CpuFirmwareVersion;
	}

	public String getRemotePanelCPUVersion() {
		return remotePanelCPUVersion;
	}

	public void setRemotePanelCPUVersion(String remotePanelCPUVersion) {
		this.remotePanelCPUVersion = remotePanelCPUVersion;
	}

	public String getBLECPUVersion() {
		return BLECPUVersion;
	}

	public void setBLECPUVersion(String BLECPUVersion) {
		this.BLECPUVersion = BLECPUVersion;
	}

	public String getSolarFeedToGridStatus() {
		return solarFeedToGridStatus;
	}

	public void setSolarFeedToGridStatus(String solarFeedToGridStatus) {
		this.solarFeedToGridStatus = solarFeedToGridStatus;
	}

	public String getCountryCustomizedRegulation() {
		return countryCustomizedRegulation;
	}

	public void setCountryCustomizedRegulation(String countryCustomizedRegulation) {
		this.countryCustomizedRegulation = countryCustomizedRegulation;
	}

	public double getGridRatingVoltage() {
		return gridRatingVoltage;
	}

	public void setGridRatingVoltage(double gridRatingVoltage) {
		this.gridRatingVoltage = gridRatingVoltage;
	}

	public double getGridRatingCurrent() {
		return gridRatingCurrent;
	}

	public void setGridRatingCurrent(double gridRatingCurrent) {
		this.gridRatingCurrent = gridRatingCurrent;
	}

	public double getAcOutputRatingVoltage() {
		return acOutputRatingVoltage;
	}

	public void setAcOutputRatingVoltage(double acOutputRatingVoltage) {
		this.acOutputRatingVoltage = acOutputRatingVoltage;
	}

	public double getAcOutputRatingFrequency() {
		return acOutputRatingFrequency;
	}

	public void setAcOutputRatingFrequency(double acOutputRatingFrequency) {
		this.acOutputRatingFrequency = acOutputRatingFrequency;
	}

	public double getAcOutputRatingCurrent() {
		return acOutputRatingCurrent;
	}

	public void setAcOutputRatingCurrent(double acOutputRatingCurrent) {
		this.acOutputRatingCurrent = acOutputRatingCurrent;
	}

	public double getAcOutputRatingApparentPower() {
		return acOutputRatingApparentPower;
	}

	public void setAcOutputRatingApparentPower(double acOutputRatingApparentPower) {
		this.acOutputRatingApparentPower = acOutputRatingApparentPower;
	}

	public double getAcOutputRatingActivePower() {
		return acOutputRatingActivePower;
	}

	public void setAcOutputRatingActivePower(double acOutputRatingActivePower) {
		this.acOutputRatingActivePower = acOutputRatingActivePower;
	}

	public double getBatteryRatingVoltage() {
		return batteryRatingVoltage;
	}

	public void setBatteryRatingVoltage(double batteryRatingVoltage) {
		this.batteryRatingVoltage = batteryRatingVoltage;
	}

	public double getPerMPPTRatingCurrent() {
		return perMPPTRatingCurrent;
	}

	public void setPerMPPTRatingCurrent(double perMPPTRatingCurrent) {
		this.perMPPTRatingCurrent = perMPPTRatingCurrent;
	}

	public double getMaxSolarChargingCurrent() {
		return maxSolarChargingCurrent;
	}

	public void setMaxSolarChargingCurrent(double maxSolarChargingCurrent) {
		this.maxSolarChargingCurrent = maxSolarChargingCurrent;
	}

	public int getMpptTrackNumber() {
		return mpptTrackNumber;
	}

	public void setMpptTrackNumber(int mpptTrackNumber) {
		this.mpptTrackNumber = mpptTrackNumber;
	}

	public String getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

	public String getInputVoltageRange() {
		return inputVoltageRange;
	}

	public void setInputVoltageRange(String inputVoltageRange) {
		this.inputVoltageRange = inputVoltageRange;
	}

	public String getOutputSource() {
		return outputSource;
	}

	public void setOutputSource(String outputSource) {
		this.outputSource = outputSource;
	}

	public String getChargeSource() {
		return chargeSource;
	}

	public void setChargeSource(String chargeSource) {
		this.chargeSource = chargeSource;
	}

	public boolean isSupportEQ() {
		return supportEQ;
	}

	public void setSupportEQ(boolean supportEQ) {
		this.supportEQ = supportEQ;
	}

	public boolean isSupportMaxCVTime() {
		return supportMaxCVTime;
	}

	public void setSupportMaxCVTime(boolean supportMaxCVTime) {
		this.supportMaxCVTime = supportMaxCVTime;
	}

	/**
	 * Check this flag before reading QMCHGCR or QPIRI field 13. The same numbers mean a list of
	 * choices when it is true and bounds when it is false.
	 */
	public boolean isChargeCurrentComBox() {
		return chargeCurrentComBox;
	}

	public void setChargeCurrentComBox(boolean chargeCurrentComBox) {
		this.chargeCurrentComBox = chargeCurrentComBox;
	}
}
