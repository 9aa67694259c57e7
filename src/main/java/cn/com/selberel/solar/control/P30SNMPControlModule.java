/*
 * Maps each inverter setting onto an SNMP write through the handler from getHandler, which casts
 * the handler given to the constructor to SNMPHandler on every call. Before the write, most
 * setters turn the value into digits: voltages times ten, one equalization voltage times a
 * hundred, and times padded to three digits. Keyed settings put the key in front of the value. The
 * boolean that set returns is passed back unchanged. Setters with no OID in this module return
 * false without sending anything.
 */
package cn.com.selberel.solar.control;

import static cn.com.selberel.solar.snmp4j.SnmpUtil.SNMP_DATA_TYPE_INTEGER32;

import cn.com.selberel.solar.communicate.SNMPHandler;
import cn.com.selberel.solar.util.VolUtil;

/**
 * Every setting becomes one SNMP set on an OID under .1.2, with the value sent as a string and the
 * same type argument SNMP_DATA_TYPE_INTEGER32. Any exception is printed and turns into false.
 */
public class P30SNMPControlModule extends AbstractControlModule implements
		IP30ControlModule {

	/**
	 * The handler is stored by the superclass and only cast when getHandler is called, so a
	 * handler of the wrong type shows up at the first setter call rather than here.
	 */
	public P30SNMPControlModule(Object handler) {
		super(handler);
	}

	@Override
	public boolean setBatteryLow(double value) {
		// Nothing is sent, and the caller always gets false.
		return false;
	}

	@Override
	public boolean setBatteryType(String value) {
		try {
			// An exception from VolUtil.parseInt skips the set, and the method returns false.
			int mibValue = VolUtil.parseInt(value);
			return getHandler().set(".1.2.11.5", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setBatteryUnder(double value) {
		try {
			// The value is scaled by ten and the cast drops the fraction, so 10.5 is sent as "105"
			// and 10.57 also becomes "105".
			int mibValue = (int) (value * 10);
			return getHandler().set(".1.2.14.68", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setCapability(String capability, boolean isEnable) {
		try {
			String oid = "";
			int mibValue = isEnable ? 1 : 0;
			// Each capability letter has its own OID. A null capability throws here, and the catch
			// returns false.
			if (capability.equals("a")) {
				oid = ".1.2.14.19";
			} else if (capability.equals("b")) {
				oid = ".1.2.14.61";
			} else if (capability.equals("j")) {
				oid = ".1.2.14.62";
			} else if (capability.equals("k")) {
				oid = ".1.2.14.10";
			} else if (capability.equals("u")) {
				oid = ".1.2.14.63";
			} else if (capability.equals("v")) {
				oid = ".1.2.14.64";
			} else if (capability.equals("x")) {
				oid = ".1.2.14.65";
			} else if (capability.equals("y")) {
				oid = ".1.2.14.66";
			} else if (capability.equals("z")) {
				oid = ".1.2.14.67";
			} else if (capability.equals("l")) {
				oid = ".1.2.14.81";
			}
			// A letter that is not listed leaves oid as the empty string, and that OID is passed
			// to set as it is.
			return getHandler().set(oid, mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setChargerSource(String value) {
		try {
			// The concatenation turns a null argument into the text "null" before it reaches
			// getFomatStr with width 2.
			return getHandler().set(".1.2.11.8", getFomatStr(value + "", 2), SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setFloatingVoltage(double value) {
		try {
			// This uses the same times-ten scaling with truncation, so 27.0 is sent as "270".
			int mibValue = (int) (value * 10);
			return getHandler().set(".1.2.14.57", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setGridWorkRange(String value) {
		try {
			int mibValue = VolUtil.parseInt(value);
			return getHandler().set(".1.2.11.6", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}



	@Override
	public boolean setMaxChargingCurrent(int value) {
		try {
			// The value is sent without scaling. setPMaxChargingCurrent writes to this same OID
			// but puts a key in front.
			return getHandler().set(".1.2.14.34", value + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setMaxChargingVoltage(double value) {
		try {
			int mibValue = (int) (value * 10);
			return getHandler().set(".1.2.14.54", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setNPMaxChargingCurrent(int key, int maxChargeCurrent) {
		try {
			// The key comes first, then the current padded to three digits, so key 1 with 60 gives
			// "1060". A current above 999 adds more digits.
			return getHandler().set(".1.2.15.3",
					key + String.format("%03d", maxChargeCurrent), SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setOutputFrequency(int mibValue) {
		try {
			return getHandler().set(".1.2.2.4", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setOutputMode(int key,int mode) {
		try {
			// The key and mode are joined with no padding, so key 0 with mode 2 gives "02". Unlike
			// the USB module, this one does not increment the mode.
			return getHandler()
					.set(".1.2.11.9", key + "" + mode, SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setOutputSource(String value) {
		try {
			int mibValue = VolUtil.parseInt(value);
			return getHandler().set(".1.2.11.7", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setOutputVoltage(int value) {
		try {
			int mibValue = value * 10;
			// An integer is scaled here, so 230 is sent as "2300" with no rounding step.
			return getHandler().set(".1.2.2.8", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPChargerSource(int key,String value) {
		try {
			// The key and the string are joined as they are, so key 2 with "01" gives "201".
			return getHandler().set(".1.2.15.4", key + value, SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPF() {
		try {
			// A fixed value of "1" is written, and the method takes no argument.
			return getHandler().set(".1.2.14.17", "1", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPMaxChargingCurrent(int key, int maxChargeCurrent) {
		try {
			// This uses two-digit padding on the same OID as setMaxChargingCurrent, so key 1 with
			// 30 gives "130".
			return getHandler().set(".1.2.14.34",
					key + String.format("%02d", maxChargeCurrent), SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setReDisChargeVoltage(double value) {
		try {
			int mibValue = (int) (value * 10);
			return getHandler().set(".1.2.14.58", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setRechargingVol(double value) {
		try {
			int mibValue = (int) (value * 10);
			return getHandler().set(".1.2.14.49", mibValue + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean setParallelIndex(int value){
		try {
			return getHandler().set(".1.2.15.2", value + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setPPVOKC(int value) {
		try {
			return getHandler().set(".1.2.14.59", value + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setPSPB(int value) {
		try {
			return getHandler().set(".1.2.14.60", value + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean setPMaxACChargeCurrent(int key, int maxChargeCurrent){
		try{
			// Key 0 with 30 gives "030".
			return getHandler().set(".1.2.14.69",
					key + String.format("%02d", maxChargeCurrent), SNMP_DATA_TYPE_INTEGER32);
		 }catch (Exception e) {
			e.printStackTrace();
		 }
		return false;
		}

	@Override
	public SNMPHandler getHandler() {

		// If the cast fails, the exception is printed and null is returned. Each caller then
		// throws a NullPointerException on set, and its own catch turns that into false.
		SNMPHandler handler = null;
		try {
			handler = (SNMPHandler) super.getHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return handler;
	}



	@Override
	public boolean setMSCHGC(String value) {
		return false;
	}

	@Override
	public boolean setPCST(String value) {
		return false;
	}

	@Override
	public boolean setPCVT(String value) {
		return false;
	}

	@Override
	public boolean setPOPV(int value) {
		// This delegates to setOutputVoltage, so 230 goes out as "2300" to OID .1.2.2.8.
		return setOutputVoltage(value);
	}

	@Override
	public boolean setPBEQA(int value) {
		try {
			return getHandler().set(".1.2.14.80",value + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPBEQE(int value) {
		try {
			return getHandler().set(".1.2.14.72",value + "", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPBEQOT(double value) {
		try {
			// The cast truncates before padding, so 60.9 is sent as "060".
			int time = (int)value;
			return getHandler().set(".1.2.14.78",String.format("%03d", time), SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPBEQP(double value) {
		try {
			int time = (int)value;
			return getHandler().set(".1.2.14.74",String.format("%03d", time), SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPBEQT(double value) {
		try {
			int time = (int)value;
			return getHandler().set(".1.2.14.73",String.format("%03d", time), SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setPBEQV(double value) {
		try {
			// This value is scaled by a hundred, not ten, so 2.25 is sent as "225"; rounding keeps
			// 2.29 from becoming 228.
			int mibValue = (int) Math.round(value * 100);
			return getHandler().set(".1.2.14.76", mibValue+"", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setBatReDischargeCapacity(double value) {
		return false;
	}

	@Override
	public boolean setPCVT(double value) {
		try {
			// The value is truncated but not padded, unlike the other time setters, so 50.7 is
			// sent as "50".
			int mibValue = (int) value;
			return getHandler().set(".1.2.14.83",mibValue+"", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean setLBF(int value) {
		return false;
	}

	@Override
	public boolean setCountryRegulation(String value) {
		return false;
	}

}
