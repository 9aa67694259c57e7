/*
 * Holds one unit's factory default settings as plain fields, each with one getter and one setter
 * that store and return the value unchanged. There are no checks, conversions or links between
 * fields. A processor fills the bean through the setters, and the page reads the values back by
 * naming the getters in its expressions, so renaming a getter breaks every expression that names
 * it. A value passed in stays exactly as given, including null for a text field.
 */
package cn.com.selberel.solar.data.bean;

/**
 * The unit's factory defaults, kept in the bean bag under "defaultdata" and filled by the
 * processors' queryDefaultData(). The restore-defaults page shows them through expressions such as
 * "{defaultData.getBatteryType}", so most are display text (the capable flags as
 * "Enable"/"Disable", the output mode as its option text). Text starts as "", numbers as 0.
 */
public class DefaultData {

	private String outputSourcePriority = "";
	private String chargerSourcePriority = "";
	private double acOutputVoltage;
	private double acOutputFrequency;
	/**
	 * acInputVoltage is text, unlike the double output voltage and frequency just above, so its
	 * setter takes the string as it is to be shown rather than a number.
	 */
	private String acInputVoltage = "";
	/**
	 * The three current limits are ints, and nothing here rounds, so a caller holding a fractional
	 * current must round or cut it before calling the setter.
	 */
	private int maxChargingCurrent;
	private int maxACChargingCurrent;
	private int maxSolarChargingCurrent;
	/**
	 * The five battery voltages are doubles and keep their decimals, unlike the int currents above
	 * and the int capacity below.
	 */
	private double maxChargingVoltage;
	private double floatChargingVoltage;
	private double batteryCutoffVoltage;
	/**
	 * Any expression naming this value must spell it getReChangingVoltage, exactly as the accessor
	 * is written.
	 */
	private double reChangingVoltage;
	private double reDischargeVoltage;
	private int batReDischargeCapacity;
	private String batteryType = "";
	private String outputMode = "";
	private String allpvok = "";
	private String solarbalance = "";
	/**
	 * The two charging-time fields are separate, each with its own accessors, so setting one
	 * leaves the other at its last value or at "".
	 */
	private String chargingStage = "";
	private String chargingTimeInCvMode = "";
	private String chargingTimeInCVStage = "";
	private String bypassFunction = "";
	private String operationLogic = "";
	/**
	 * The capable flags are strings rather than booleans, so code testing one must compare text
	 * with equals(). A flag never set reads as "", which matches neither "Enable" nor "Disable".
	 */
	private String capableA = "";
	private String capableB = "";
	private String capableJ = "";
	private String capableK = "";
	private String capableU = "";
	private String capableV = "";
	private String capableX = "";
	private String capableY = "";
	private String capableZ = "";

	/**
	 * Each getter below returns its field as stored and each setter overwrites it; no setter
	 * checks range, null or the other fields.
	 */
	public String getOutputSourcePriority() {
		return outputSourcePriority;
	}

	public void setOutputSourcePriority(String outputSourcePriority) {
		this.outputSourcePriority = outputSourcePriority;
	}

	public String getChargerSourcePriority() {
		return chargerSourcePriority;
	}

	public void setChargerSourcePriority(String chargerSourcePriority) {
		this.chargerSourcePriority = chargerSourcePriority;
	}

	public double getAcOutputVoltage() {
		return acOutputVoltage;
	}

	public void setAcOutputVoltage(double acOutputVoltage) {
		this.acOutputVoltage = acOutputVoltage;
	}

	public double getAcOutputFrequency() {
		return acOutputFrequency;
	}

	public void setAcOutputFrequency(double acOutputFrequency) {
		this.acOutputFrequency = acOutputFrequency;
	}

	public String getAcInputVoltage() {
		return acInputVoltage;
	}

	public void setAcInputVoltage(String acInputVoltage) {
		this.acInputVoltage = acInputVoltage;
	}

	public int getMaxChargingCurrent() {
		return maxChargingCurrent;
	}

	public void setMaxChargingCurrent(int maxChargingCurrent) {
		this.maxChargingCurrent = maxChargingCurrent;
	}

	public int getMaxACChargingCurrent() {
		return maxACChargingCurrent;
	}

	public void setMaxACChargingCurrent(int maxACChargingCurrent) {
		this.maxACChargingCurrent = maxACChargingCurrent;
	}

	public int getMaxSolarChargingCurrent() {
		return maxSolarChargingCurrent;
	}

	public void setMaxSolarChargingCurrent(int maxSolarChargingCurrent) {
		this.maxSolarChargingCurrent = maxSolarChargingCurrent;
	}

	public double getMaxChargingVoltage() {
		return maxChargingVoltage;
	}

	public void setMaxChargingVoltage(double maxChargingVoltage) {
		this.maxChargingVoltage = maxChargingVoltage;
	}

	public double getFloatChargingVoltage() {
		return floatChargingVoltage;
	}

	public void setFloatChargingVoltage(double floatChargingVoltage) {
		this.floatChargingVoltage = floatChargingVoltage;
	}

	public double getBatteryCutoffVoltage() {
		return batteryCutoffVoltage;
	}

	public void setBatteryCutoffVoltage(double batteryCutoffVoltage) {
		this.batteryCutoffVoltage = batteryCutoffVoltage;
	}

	public double getReChangingVoltage() {
		return reChangingVoltage;
	}

	public void setReChangingVoltage(double reChangingVoltage) {
		this.reChangingVoltage = reChangingVoltage;
	}

	public double getReDischargeVoltage() {
		return reDischargeVoltage;
	}

	public void setReDischargeVoltage(double reDischargeVoltage) {
		this.reDischargeVoltage = reDischargeVoltage;
	}

	public int getBatReDischargeCapacity() {
		return batReDischargeCapacity;
	}

	public void setBatReDischargeCapacity(int batReDischargeCapacity) {
		this.batReDischargeCapacity = batReDischargeCapacity;
	}

	/**
	 * batteryType here is a separate field from MachineInfo's batteryType, so setting one never
	 * changes the other.
	 */
	public String getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

	public String getOutputMode() {
		return outputMode;
	}

	public void setOutputMode(String outputMode) {
		this.outputMode = outputMode;
	}

	public String getAllpvok() {
		return allpvok;
	}

	public void setAllpvok(String allpvok) {
		this.allpvok = allpvok;
	}

	public String getSolarbalance() {
		return solarbalance;
	}

	public void setSolarbalance(String solarbalance) {
		this.solarbalance = solarbalance;
	}

	public String getChargingStage() {
		return chargingStage;
	}

	public void setChargingStage(String chargingStage) {
		this.chargingStage = chargingStage;
	}

	public String getChargingTimeInCvMode() {
		return chargingTimeInCvMode;
	}

	public void setChargingTimeInCvMode(String chargingTimeInCvMode) {
		this.chargingTimeInCvMode = chargingTimeInCvMode;
	}

	public String getChargingTimeInCVStage() {
		return chargingTimeInCVStage;
	}

	public void setChargingTimeInCVStage(String chargingTimeInCVStage) {
		this.chargingTimeInCVStage = chargingTimeInCVStage;
	}

	public String getBypassFunction() {
		return bypassFunction;
	}

	public void setBypassFunction(String bypassFunction) {
		this.bypassFunction = bypassFunction;
	}

	public String getOperationLogic() {
		return operationLogic;
	}

	public void setOperationLogic(String operationLogic) {
		this.operationLogic = operationLogic;
	}

	/**
	 * An expression names these as getCapableA to getCapableZ, with the letter in upper case as in
	 * the field.
	 */
	public String getCapableA() {
		return capableA;
	}

	public void setCapableA(String capableA) {
		this.capableA = capableA;
	}

	public String getCapableB() {
		return capableB;
	}

	public void setCapableB(String capableB) {
		this.capableB = capableB;
	}

	public String getCapableJ() {
		return capableJ;
	}

	public void setCapableJ(String capableJ) {
		this.capableJ = capableJ;
	}

	public String getCapableK() {
		return capableK;
	}

	public void setCapableK(String capableK) {
		this.capableK = capableK;
	}

	public String getCapableU() {
		return capableU;
	}

	public void setCapableU(String capableU) {
		this.capableU = capableU;
	}

	public String getCapableV() {
		return capableV;
	}

	public void setCapableV(String capableV) {
		this.capableV = capableV;
	}

	public String getCapableX() {
		return capableX;
	}

	public void setCapableX(String capableX) {
		this.capableX = capableX;
	}

	public String getCapableY() {
		return capableY;
	}

	public void setCapableY(String capableY) {
		this.capableY = capableY;
	}

	public String getCapableZ() {
		return capableZ;
	}

	/**
	 * As with every text setter here, null is accepted and stored, so the getter then returns null
	 * instead of the starting "".
	 */
	public void setCapableZ(String capableZ) {
		this.capableZ = capableZ;
	}
}
