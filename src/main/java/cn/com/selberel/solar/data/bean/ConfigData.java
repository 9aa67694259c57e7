/*
 * Only carries values: the fields are set and read through plain accessors with no range checks,
 * and nothing here synchronizes, so a reader sees whatever was last set. Settings that a spinner
 * bounds come as value, min and max fields side by side, all 0 until a unit has been read. Two int
 * getters round the charge currents to match the combos' whole-number texts. The setters that take
 * a serial number forward to the plain ones. getMaxChargeCurrentCombox either hands back the
 * unit's own list or builds one from the stored bounds.
 */
package cn.com.selberel.solar.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The unit's current settings and the ranges they may take, kept in the bean bag under
 * "configdata". The processors' queryConfigData() fills it; the parameter dialog reads it through
 * expressions such as "{configData.getOutputSource}" (current values, spinner bounds, combo values)
 * and the protocols call the combo-list getters. Text values are the option texts of the combos
 * ("SBU", "230", "FULL"); outputMode is the index of the chosen output-mode option. Text starts as
 * "", numbers as 0, lists as empty.
 */
public class ConfigData {

	private String outputVoltage = "";
	private String outputFrequency = "";
	private String outputSource = "";
	private String chargerSource = "";
	private String acInputRange = "";
	private String batteryType = "";
	/**
	 * An index into the output-mode options, not their text; 0 means both "not read yet" and
	 * "first option", which cannot be told apart.
	 */
	private int outputMode;
	private double batteryVoltage;
	private double rechargeVoltage;
	/**
	 * Kept as text, unlike rechargeVoltage beside it, so its setter takes the option text rather
	 * than a number.
	 */
	private String reDischargeVoltage = "";
	private int batReDischargeCapacity;
	/**
	 * The cut-off voltage, with its spinner bounds in the two fields after it. Before a processor
	 * stores them all three are 0, so min and max are equal.
	 */
	private double batteryUnder;
	private double minBatteryUnder;
	private double maxBatteryUnder;
	/**
	 * Same value/min/max layout as batteryUnder. The setters do not compare the three, so a value
	 * outside its bounds is stored as given.
	 */
	private double maxChargeVoltage;
	private double minMaxChargeVoltage;
	private double maxMaxChargeVoltage;
	private double floatingChargeVoltage;
	private double minFloatingChargeVoltage;
	private double maxFloatingChargeVoltage;
	/**
	 * Kept as double although the combo offers whole numbers; getMaxChargeCurrentInt and
	 * getMaxChargeCurrentCombox round this value and its bounds.
	 */
	private double maxChargeCurrent;
	private double minMaxChargeCurrent;
	private double maxMaxChargeCurrent;
	/**
	 * The current AC charging limit, a double like maxChargeCurrent; getMaxacchargingcurrentInt
	 * rounds it for the AC combo.
	 */
	private double maxacchargingcurrent;
	private int maxDischargeCurrent;
	/**
	 * Starts as an empty array, not null, because getMaxChargeCurrentCombox reads its length to
	 * choose between this list and the bounds; a null stored here makes that call throw
	 * NullPointerException.
	 */
	private String[] chargingCurrentComBox = new String[0];
	/**
	 * Both lists start empty, and their getters return the stored array itself, so changing an
	 * element changes what every later caller sees.
	 */
	private String[] acChargingCurrentComBox = new String[0];
	private String[] maxSolarChargingCurrentCombox = new String[0];
	private int maxSolarChargingCurrent;
	private boolean allpvok;
	private boolean solarbalance;
	private String chargingStage = "";
	private String chargingTimeInCvMode = "";
	/**
	 * The constant-voltage stage time with its spinner bounds, laid out like batteryUnder.
	 */
	private int chargingTimeInCVStage;
	private int minChargingTimeInCVStage;
	private int maxChargingTimeInCVStage;
	/**
	 * Two separate flags: enableEq turns equalization on, and activateEq has its own radio item
	 * and getter.
	 */
	private boolean enableEq;
	private boolean activateEq;
	/**
	 * Four value/min/max groups for the equalization spinners (time, period, voltage, over-time),
	 * each laid out like batteryUnder.
	 */
	private int eqTime;
	private int minEqTime;
	private int maxEqTime;
	private int eqPeriod;
	private int minEqPeriod;
	private int maxEqPeriod;
	private double eqVoltage;
	private double minEqVoltage;
	private double maxEqVoltage;
	private int eqOverTime;
	private int minEqOverTime;
	private int maxEqOverTime;
	/**
	 * The field keeps its upper-case name, so its accessors are getECOMode and setECOMode, and an
	 * expression must spell them that way.
	 */
	private int ECOMode;
	private String bypassFunction = "";
	private String operationLogic = "";
	private String countryCustomizedRegulation = "";

	public String getOutputVoltage() {
		return outputVoltage;
	}

	public void setOutputVoltage(String outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	public String getOutputFrequency() {
		return outputFrequency;
	}

	public void setOutputFrequency(String outputFrequency) {
		this.outputFrequency = outputFrequency;
	}

	public String getOutputSource() {
		return outputSource;
	}

	public void setOutputSource(String outputSource) {
		this.outputSource = outputSource;
	}

	public String getChargerSource() {
		return chargerSource;
	}

	public void setChargerSource(String chargerSource) {
		this.chargerSource = chargerSource;
	}

	public String getAcInputRange() {
		return acInputRange;
	}

	public void setAcInputRange(String acInputRange) {
		this.acInputRange = acInputRange;
	}

	public String getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

	public int getOutputMode() {
		return outputMode;
	}

	public void setOutputMode(int outputMode) {
		this.outputMode = outputMode;
	}

	public double getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(double batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public double getRechargeVoltage() {
		return rechargeVoltage;
	}

	public void setRechargeVoltage(double rechargeVoltage) {
		this.rechargeVoltage = rechargeVoltage;
	}

	public String getReDischargeVoltage() {
		return reDischargeVoltage;
	}

	public void setReDischargeVoltage(String reDischargeVoltage) {
		this.reDischargeVoltage = reDischargeVoltage;
	}

	public int getBatReDischargeCapacity() {
		return batReDischargeCapacity;
	}

	public void setBatReDischargeCapacity(int batReDischargeCapacity) {
		this.batReDischargeCapacity = batReDischargeCapacity;
	}

	public double getBatteryUnder() {
		return batteryUnder;
	}

	public void setBatteryUnder(double batteryUnder) {
		this.batteryUnder = batteryUnder;
	}

	public double getMinBatteryUnder() {
		return minBatteryUnder;
	}

	public void setMinBatteryUnder(double minBatteryUnder) {
		this.minBatteryUnder = minBatteryUnder;
	}

	public double getMaxBatteryUnder() {
		return maxBatteryUnder;
	}

	public void setMaxBatteryUnder(double maxBatteryUnder) {
		this.maxBatteryUnder = maxBatteryUnder;
	}

	public double getMaxChargeVoltage() {
		return maxChargeVoltage;
	}

	public void setMaxChargeVoltage(double maxChargeVoltage) {
		this.maxChargeVoltage = maxChargeVoltage;
	}

	public double getMinMaxChargeVoltage() {
		return minMaxChargeVoltage;
	}

	public void setMinMaxChargeVoltage(double minMaxChargeVoltage) {
		this.minMaxChargeVoltage = minMaxChargeVoltage;
	}

	public double getMaxMaxChargeVoltage() {
		return maxMaxChargeVoltage;
	}

	public void setMaxMaxChargeVoltage(double maxMaxChargeVoltage) {
		this.maxMaxChargeVoltage = maxMaxChargeVoltage;
	}

	public double getFloatingChargeVoltage() {
		return floatingChargeVoltage;
	}

	public void setFloatingChargeVoltage(double floatingChargeVoltage) {
		this.floatingChargeVoltage = floatingChargeVoltage;
	}

	public double getMinFloatingChargeVoltage() {
		return minFloatingChargeVoltage;
	}

	public void setMinFloatingChargeVoltage(double minFloatingChargeVoltage) {
		this.minFloatingChargeVoltage = minFloatingChargeVoltage;
	}

	public double getMaxFloatingChargeVoltage() {
		return maxFloatingChargeVoltage;
	}

	public void setMaxFloatingChargeVoltage(double maxFloatingChargeVoltage) {
		this.maxFloatingChargeVoltage = maxFloatingChargeVoltage;
	}

	/**
	 * The setters of this field and the next three sit near the end of the class, each beside an
	 * overload that also takes a serial number.
	 */
	public double getMaxChargeCurrent() {
		return maxChargeCurrent;
	}

	public double getMinMaxChargeCurrent() {
		return minMaxChargeCurrent;
	}

	public double getMaxMaxChargeCurrent() {
		return maxMaxChargeCurrent;
	}

	public double getMaxacchargingcurrent() {
		return maxacchargingcurrent;
	}

	public int getMaxDischargeCurrent() {
		return maxDischargeCurrent;
	}

	public void setMaxDischargeCurrent(int maxDischargeCurrent) {
		this.maxDischargeCurrent = maxDischargeCurrent;
	}

	public String[] getChargingCurrentComBox() {
		return chargingCurrentComBox;
	}

	public void setChargingCurrentComBox(String[] chargingCurrentComBox) {
		this.chargingCurrentComBox = chargingCurrentComBox;
	}

	public String[] getAcChargingCurrentComBox() {
		return acChargingCurrentComBox;
	}

	public void setAcChargingCurrentComBox(String[] acChargingCurrentComBox) {
		this.acChargingCurrentComBox = acChargingCurrentComBox;
	}

	public String[] getMaxSolarChargingCurrentCombox() {
		return maxSolarChargingCurrentCombox;
	}

	public void setMaxSolarChargingCurrentCombox(String[] maxSolarChargingCurrentCombox) {
		this.maxSolarChargingCurrentCombox = maxSolarChargingCurrentCombox;
	}

	public int getMaxSolarChargingCurrent() {
		return maxSolarChargingCurrent;
	}

	public void setMaxSolarChargingCurrent(int maxSolarChargingCurrent) {
		this.maxSolarChargingCurrent = maxSolarChargingCurrent;
	}

	public boolean isAllpvok() {
		return allpvok;
	}

	public void setAllpvok(boolean allpvok) {
		this.allpvok = allpvok;
	}

	public boolean isSolarbalance() {
		return solarbalance;
	}

	public void setSolarbalance(boolean solarbalance) {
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

	public int getChargingTimeInCVStage() {
		return chargingTimeInCVStage;
	}

	public void setChargingTimeInCVStage(int chargingTimeInCVStage) {
		this.chargingTimeInCVStage = chargingTimeInCVStage;
	}

	public int getMinChargingTimeInCVStage() {
		return minChargingTimeInCVStage;
	}

	public void setMinChargingTimeInCVStage(int minChargingTimeInCVStage) {
		this.minChargingTimeInCVStage = minChargingTimeInCVStage;
	}

	public int getMaxChargingTimeInCVStage() {
		return maxChargingTimeInCVStage;
	}

	public void setMaxChargingTimeInCVStage(int maxChargingTimeInCVStage) {
		this.maxChargingTimeInCVStage = maxChargingTimeInCVStage;
	}

	public boolean isEnableEq() {
		return enableEq;
	}

	public void setEnableEq(boolean enableEq) {
		this.enableEq = enableEq;
	}

	/**
	 * Named getActivateEq rather than isActivateEq; value expressions name the method, so renaming
	 * it breaks any expression that uses it.
	 */
	public boolean getActivateEq() {
		return activateEq;
	}

	public void setActivateEq(boolean activateEq) {
		this.activateEq = activateEq;
	}

	public int getEqTime() {
		return eqTime;
	}

	public void setEqTime(int eqTime) {
		this.eqTime = eqTime;
	}

	public int getMinEqTime() {
		return minEqTime;
	}

	public void setMinEqTime(int minEqTime) {
		this.minEqTime = minEqTime;
	}

	public int getMaxEqTime() {
		return maxEqTime;
	}

	public void setMaxEqTime(int maxEqTime) {
		this.maxEqTime = maxEqTime;
	}

	public int getEqPeriod() {
		return eqPeriod;
	}

	public void setEqPeriod(int eqPeriod) {
		this.eqPeriod = eqPeriod;
	}

	public int getMinEqPeriod() {
		return minEqPeriod;
	}

	public void setMinEqPeriod(int minEqPeriod) {
		this.minEqPeriod = minEqPeriod;
	}

	public int getMaxEqPeriod() {
		return maxEqPeriod;
	}

	public void setMaxEqPeriod(int maxEqPeriod) {
		this.maxEqPeriod = maxEqPeriod;
	}

	public double getEqVoltage() {
		return eqVoltage;
	}

	public void setEqVoltage(double eqVoltage) {
		this.eqVoltage = eqVoltage;
	}

	public double getMinEqVoltage() {
		return minEqVoltage;
	}

	public void setMinEqVoltage(double minEqVoltage) {
		this.minEqVoltage = minEqVoltage;
	}

	public double getMaxEqVoltage() {
		return maxEqVoltage;
	}

	public void setMaxEqVoltage(double maxEqVoltage) {
		this.maxEqVoltage = maxEqVoltage;
	}

	public int getEqOverTime() {
		return eqOverTime;
	}

	public void setEqOverTime(int eqOverTime) {
		this.eqOverTime = eqOverTime;
	}

	public int getMinEqOverTime() {
		return minEqOverTime;
	}

	public void setMinEqOverTime(int minEqOverTime) {
		this.minEqOverTime = minEqOverTime;
	}

	public int getMaxEqOverTime() {
		return maxEqOverTime;
	}

	public void setMaxEqOverTime(int maxEqOverTime) {
		this.maxEqOverTime = maxEqOverTime;
	}

	public int getECOMode() {
		return ECOMode;
	}

	public void setECOMode(int ECOMode) {
		this.ECOMode = ECOMode;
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

	public String getCountryCustomizedRegulation() {
		return countryCustomizedRegulation;
	}

	public void setCountryCustomizedRegulation(String countryCustomizedRegulation) {
		this.countryCustomizedRegulation = countryCustomizedRegulation;
	}

	/**
	 * The plain setters the serial overloads forward to; getMaxChargeCurrentCombox reads the
	 * bounds these store.
	 */
	public void setMaxChargeCurrent(double maxChargeCurrent) {
		this.maxChargeCurrent = maxChargeCurrent;
	}

	public void setMinMaxChargeCurrent(double minMaxChargeCurrent) {
		this.minMaxChargeCurrent = minMaxChargeCurrent;
	}

	public void setMaxMaxChargeCurrent(double maxMaxChargeCurrent) {
		this.maxMaxChargeCurrent = maxMaxChargeCurrent;
	}

	public void setMaxacchargingcurrent(double maxacchargingcurrent) {
		this.maxacchargingcurrent = maxacchargingcurrent;
	}

	/**
	 * The current max charging current as a whole number, the form the choices of
	 * getMaxChargeCurrentCombox take ("60"), so the combo finds it among them.
	 */
	public int getMaxChargeCurrentInt() {
		// Math.round of a double gives a long, narrowed here to int: 59.6 becomes 60, and 0 before
		// any read stays 0.
		return (int) Math.round(maxChargeCurrent);
	}

	/**
	 * The current max AC charging current as a whole number, the form of getAcChargingCurrentComBox.
	 */
	public int getMaxacchargingcurrentInt() {
		// Rounded the same way as getMaxChargeCurrentInt: 24.5 becomes 25.
		return (int) Math.round(maxacchargingcurrent);
	}

	// The setters below take the serial number of a parallel unit. Every unit, the sub-processors
	// too, has a bean bag of its own, and the serial passed is always that of the bag's unit, so
	// they set this bean's own value.

	public void setSubOutputMode(String serialno, int outputMode) {
		// serialno is never read, so a call for any serial overwrites this bean's own output mode.
		setOutputMode(outputMode);
	}

	/**
	 * Overloaded by argument count: with two arguments this one is chosen, and it drops the serial
	 * and calls the one-argument setter.
	 */
	public void setChargerSource(String serialno, String chargerSource) {
		setChargerSource(chargerSource);
	}

	/**
	 * An int argument widens to double, so setMaxChargeCurrent(sn, 60) lands here and stores 60.0.
	 */
	public void setMaxChargeCurrent(String serialno, double maxChargeCurrent) {
		setMaxChargeCurrent(maxChargeCurrent);
	}

	public void setMinMaxChargeCurrent(String serialno, double minMaxChargeCurrent) {
		setMinMaxChargeCurrent(minMaxChargeCurrent);
	}

	public void setMaxMaxChargeCurrent(String serialno, double maxMaxChargeCurrent) {
		setMaxMaxChargeCurrent(maxMaxChargeCurrent);
	}

	public void setMaxacchargingcurrent(String serialno, double maxacchargingcurrent) {
		setMaxacchargingcurrent(maxacchargingcurrent);
	}

	/**
	 * Choices offered for the max charging current. A unit that lists its allowed values
	 * (QMCHGCR, stored by setChargingCurrentComBox) gets that list. Otherwise the processors store
	 * only the bounds (min/maxMaxChargeCurrent), and the choices run from the lower to the upper
	 * bound in steps of 10 A (the step P30KING derives from the same range), upper bound included:
	 * 10..60 gives "10","20",...,"60". Before the bounds are read there are no choices. The
	 * choices are the same in every output mode: each parallel unit is set on its own
	 * (NPMaxChargeCurrent carries the unit's index).
	 */
	public String[] getMaxChargeCurrentCombox(MachineInfo machineInfo, int outputmode) {
		// The unit's own list wins even when bounds are also stored; neither machineInfo nor
		// outputmode is read anywhere in this method.
		if (chargingCurrentComBox.length > 0) {
			return chargingCurrentComBox;
		}
		// The bounds are doubles, so they are rounded first: 9.6 becomes 10.
		int min = (int) Math.round(minMaxChargeCurrent);
		int max = (int) Math.round(maxMaxChargeCurrent);
		// Covers the state before a read (both bounds 0) and an inverted range; both give an empty
		// array, not null.
		if (max <= 0 || max < min) {
			return new String[0];
		}
		// The step is capped at 10 and raised to at least 1. With bounds 10..15 the step is 5,
		// giving "10","15". With min equal to max, say 30, the step is 1, the loop never runs, and
		// only "30" is offered.
		int step = Math.max(1, Math.min(10, max - min));
		List<String> items = new ArrayList<String>();
		// Stops before max so max is added once after the loop. With 10..65 this gives 10..60 and
		// then 65, so the last gap can be shorter than the step.
		for (int value = min; value < max; value += step) {
			items.add(String.valueOf(value));
		}
		items.add(String.valueOf(max));
		// A new array on each call, unlike the stored list, which is returned as the same array
		// object.
		return items.toArray(new String[items.size()]);
	}
}
