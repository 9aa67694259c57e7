package cn.com.selberel.solar.control;

/**
 * The settings every PI30-family control module sends (COM/USB, SNMP, Modbus); each answers
 * whether the device accepted it. The parameter dialog reaches them by name through
 * AbstractControlModule.execute.
 */
public interface IP30ControlModule {

	boolean setBatReDischargeCapacity(double value);

	boolean setBatteryLow(double value);

	boolean setBatteryType(String value);

	boolean setBatteryUnder(double value);

	/**
	 * The cut-off voltage the settings spinner names is the battery-under voltage.
	 */
	default boolean setBatteryCutoffVoltage(double value) {
		return setBatteryUnder(value);
	}

	boolean setCapability(String capability, boolean isEnable);

	boolean setChargerSource(String value);

	boolean setCountryRegulation(String value);

	boolean setFloatingVoltage(double value);

	boolean setGridWorkRange(String value);

	boolean setLBF(int value);

	boolean setMaxChargingCurrent(int value);

	boolean setMaxChargingVoltage(double value);

	boolean setMSCHGC(String value);

	boolean setNPMaxChargingCurrent(int key, int maxChargeCurrent);

	boolean setOutputFrequency(int value);

	boolean setOutputMode(int key, int mode);

	boolean setOutputSource(String value);

	boolean setOutputVoltage(int value);

	boolean setPBEQA(int value);

	boolean setPBEQE(int value);

	boolean setPBEQOT(double value);

	boolean setPBEQP(double value);

	boolean setPBEQT(double value);

	boolean setPBEQV(double value);

	boolean setPChargerSource(int key, String value);

	boolean setPCST(String value);

	boolean setPCVT(double value);

	boolean setPCVT(String value);

	boolean setPF();

	boolean setPMaxChargingCurrent(int key, int maxChargeCurrent);

	boolean setPOPV(int value);

	boolean setRechargingVol(double value);

	boolean setReDisChargeVoltage(double value);
}
