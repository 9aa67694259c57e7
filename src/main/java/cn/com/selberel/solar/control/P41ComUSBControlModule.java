/*
 * Turns each inverter setting into a text command, made of a command name and a formatted
 * parameter, and sends it through the IComUSBHandler. excuteCommand does the sending: it resends
 * while the device answers "(NAK", and only an "(ACK" reply counts as success. Some setters try
 * other command forms when the first one fails, so one call can send up to three commands.
 * Exceptions become false. Setters with no command in this module return false without sending
 * anything.
 */
package cn.com.selberel.solar.control;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.util.VolUtil;

public class P41ComUSBControlModule extends AbstractControlModule implements
		IP30ControlModule {

	public P41ComUSBControlModule(Object handler) {
		super(handler);
	}

	@Override
	public IComUSBHandler getHandler() {
		// The cast is not guarded, so a handler of another type throws ClassCastException.
		// excuteCommand passes it on, and the setters' catch blocks turn it into false.
		return (IComUSBHandler) super.getHandler();
	}

	@Override
	public boolean setBatteryLow(double value) {
		// This starting value is never returned, because excuteCommand or the catch always
		// overwrites it.
		boolean result = true;
		try {
			result = excuteCommand("BATLOW", getFomatStr(value + "", 4));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setBatteryType(String value) {
		boolean result = true;
		try {
			result = excuteCommand("PBT", getFomatStr(value + "", 2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setBatteryUnder(double value) {
		boolean result = true;
		try {
			// "%04.01f" gives one decimal, zero-padded to four characters, so 2 becomes "02.0" and
			// 48.25 becomes "48.3". The decimal separator follows the default locale.
			result = excuteCommand("PSDV", String.format("%04.01f", value));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setChargerSource(String value) {
		boolean result = true;
		try {
			result = excuteCommand("PCP", getFomatStr(value + "", 2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setGridWorkRange(String value) {
		boolean result = true;
		try {
			result = excuteCommand("PGR", getFomatStr(value + "", 2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setMaxChargingCurrent(int value) {
		boolean result = true;
		try {
			result = excuteCommand("MCHGC", getFomatStr(value + "", 3));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setMaxChargingVoltage(double value) {
		boolean result = true;
		try {
			result = excuteCommand("PCVV", String.format("%04.01f", value));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setOutputFrequency(int value) {
		boolean result = true;
		try {
			result = excuteCommand("F", getFomatStr(value + "", 2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	public boolean setOperationLogic(int commandNO) {
		boolean result = true;
		try {
			// The command number goes through getFomatStr with width 2 and is appended to "POPLG".
			result = excuteCommand("POPLG", getFomatStr(commandNO + "", 2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	public boolean setBypassFunction(int commandNO) {
		boolean result = true;
		try {
			// Case 0 sends only "PDc". Cases 1 and 2 send "PEc", wait, and then send "PDb" or
			// "PEb" only if that first command succeeded. Any other number sends nothing and
			// returns true.
			switch(commandNO){
				case 0:result = excuteCommand("PD", "c");
					   break;
				case 1:result = excuteCommand("PE", "c");
				// This spins on the clock for about one second between the two commands and blocks
				// the calling thread for that time.
				long end1 = System.currentTimeMillis() + 1000;
				while (System.currentTimeMillis() < end1)
				{
					
				}
				if(result){
					result = excuteCommand("PD", "b");
				}
					   break;
				case 2:result = excuteCommand("PE", "c");
				       long end2 = System.currentTimeMillis() + 1000;
				       while (System.currentTimeMillis() < end2)
				       {
					
				       }
				       if(result){
					   result = excuteCommand("PE", "b");
				}
					   break;
			}
					
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	@Override
	public boolean setOutputVoltage(int value) {
		boolean result = true;
		try {
			result = excuteCommand("V", getFomatStr(value + "", 3));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setCapability(String capability, boolean isEnable) {
		boolean result = true;
		try {
			// The capability letter is the whole parameter, so "a" gives "PEa" or "PDa". A null or
			// empty letter sends "PE" or "PD" alone.
			result = excuteCommand(isEnable ? "PE" : "PD", capability);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean setECO(String value) {
		boolean result = true;
		try {
			// Values other than "1" and "0" send nothing and return true. A null value throws, and the
			// catch turns that into false.
			if(value.equals("1"))
			{
				result = excuteCommand("PE", "d");
			}
			else if(value.equals("0"))
			{
				result = excuteCommand("PD", "d");
			}
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean setPF() {
		boolean result = true;
		try {
			// A null parameter makes excuteCommand send "PF" alone. The log line shows it as
			// "PFnull".
			result = excuteCommand("PF", null);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean excuteCommand(String command, String parmeter)
			throws Exception {

		IComUSBHandler handler = getHandler();
		boolean result = false;
		// Starting at "(NAK" forces at least one send. With a null handler, reply never changes, so
		// nothing is sent and the result is false.
		String reply = "(NAK";
		int times = 0;
		// resend up to three times while the device answers NAK
		while (reply.equals("(NAK") && times < 3) {
			if (handler != null) {
				// An empty or null parameter sends the bare command. Otherwise the two parts are
				// joined with no separator, so "PBT" and "01" give "PBT01".
				if (parmeter == null || "".equals(parmeter)) {
					reply = handler.excuteCommand(command, true);
				} else {
					reply = handler.excuteCommand(command + parmeter, true);
				}
			}
			times++;
		}

		times = 0;
		// Any reply other than "(ACK" gives false, and that includes a third "(NAK".
		if (reply.equals("(ACK")) {
			result = true;
		} else {
			result = false;
		}
		// Every call prints to standard output, and a null parameter prints as "null".
		System.out.println("command:" + command + parmeter + ",result:"
				+ result);
		return result;
	}

	@Override
	public boolean setRechargingVol(double value) {
		boolean result = true;
		try {
			result = excuteCommand("PBCV", String.format("%04.01f", value));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setReDisChargeVoltage(double value) {
		boolean result = true;
		try {
			result = excuteCommand("PBDV", String.format("%04.01f", value));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	public boolean setPPVOKC(int value) {
		boolean result = true;
		try {
			// The value is sent as plain decimal digits with no padding.
			result = excuteCommand("PPVOKC", value+"");
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public boolean setPSPB(int value) {
		boolean result = true;
		try {
			result = excuteCommand("PSPB", value+"");
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setFloatingVoltage(double value) {
		boolean result = true;
		try {
			result = excuteCommand("PBFT", String.format("%04.01f", value));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setOutputMode(int key, int mode) {
		boolean result = true;
		// The mode is sent one higher than given, so key 2 with mode 0 gives "POPM21".
		mode++;
		try {
			result = excuteCommand("POPM", key + "" + mode);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPChargerSource(int key,String value) {
		boolean result = true;
		try {
			// If the keyed "PPCP" form fails, this falls back to "PCP" with the value alone. Each
			// form gets its own NAK retries.
			result = excuteCommand("PPCP", key + value);
		} catch (Exception e) {
			result = false;
		}
		if(!result){
			try {
				result = excuteCommand("PCP", value + "");
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean setPMaxChargingCurrent(int key, int maxChargeCurrent) {
		boolean result = true;
		try {
			// Only the current is sent, padded to three digits, so 60 gives "MCHGC060".
			result = excuteCommand("MCHGC",
					String.format("%03d", maxChargeCurrent));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setNPMaxChargingCurrent(int key, int maxChargeCurrent) {
		boolean result = true;
		try {
			// This tries three forms in turn until one returns true. Key 1 with 40 first sends
			// "MNCHGC1040", then "MNCHGC040", then "MCHGC040".
			result = excuteCommand("MNCHGC", key
					+ String.format("%03d", maxChargeCurrent));
		} catch (Exception e) {
			result = false;
		}
		if(!result){
			try {
				result = excuteCommand("MNCHGC", String.format("%03d", maxChargeCurrent));
			} catch (Exception e) {
				result = false;
			}
		}
		if(!result){
			try {
				result = excuteCommand("MCHGC", String.format("%03d", maxChargeCurrent));
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	public boolean setVNPMaxChargingCurrent(int maxChargeCurrent){
		boolean result = true;
		try {
			result = excuteCommand("MNCHGC", String.format("%03d", maxChargeCurrent));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public boolean setPMaxACChargeCurrent(int key, int maxChargeCurrent){
		boolean result = true;
		try{
			// The keyed form pads to two digits after the key, so key 0 with 30 gives "MUCHGC030".
			// setVPMaxACChargeCurrent pads to three with no key, so 30 also gives "MUCHGC030".
			result = excuteCommand("MUCHGC", key + String.format("%02d", maxChargeCurrent));
		}catch (Exception e){
			result = false;
		}
		return result;
	}

	public boolean setVPMaxACChargeCurrent(int maxACChargeCurrent){
		boolean result = true;
		try{
			result = excuteCommand("MUCHGC", String.format("%03d", maxACChargeCurrent));
		}catch (Exception e){
			result = false;
		}
		return result;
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
		boolean result = true;
		try {
			// A zero is appended, so 230 is first sent as "POPV2300". If that fails, it is sent as
			// "V230".
			result = excuteCommand("POPV", value + "0");
		} catch (Exception e) {
			result = false;
		}
		if(!result){
			try {
				result = excuteCommand("V", value + "");
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean setPBEQA(int value) {
		boolean result = true;
		try {
			result = excuteCommand("PBEQA", value + "");
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPBEQE(int value) {
		boolean result = true;
		try {
			result = excuteCommand("PBEQE", value + "");
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPBEQOT(double value) {
		boolean result = true;
		try {
			int val = (int)value;
			// The cast truncates, so 60.9 is sent as "PBEQOT060".
			String varStr = String.format("%03d", val);
			result = excuteCommand("PBEQOT", varStr);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPBEQP(double value) {
		boolean result = true;
		try {
			int val = (int)value;
			result = excuteCommand("PBEQP", String.format("%03d", val));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPBEQT(double value) {
		boolean result = true;
		try {
			int val = (int)value;
			result = excuteCommand("PBEQT", String.format("%03d", val));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPBEQV(double value) {
		boolean result = true;
		try {
			// A "0" is appended to Java's double text, so 2.25 is sent as "2.250" and 2.0 as
			// "2.00".
			String val = value + "0";
			result = excuteCommand("PBEQV", val);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setBatReDischargeCapacity(double value) {
		// The value is divided by a hundred and passed to VolUtil.round with 1. The result is then
		// sent as "PBDV" through the "%04.01f" format of setReDisChargeVoltage.
		value = VolUtil.round((value/100),1);
 		return setReDisChargeVoltage(value);
	}

	@Override
	public boolean setPCVT(double value) {
		boolean result = true;
		try {
			int val = (int)value;
			// The value is truncated and then padded to three digits, so 50.7 gives "PCVT050".
			result = excuteCommand("PCVT", String.format("%03d", val));
			System.out.println("PCVT---:"+result);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setLBF(int value) {
		boolean result = true;
		try {
			result = excuteCommand("LBF", value+"");
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	@Override
	public boolean setOutputSource(String value) {
		boolean result = true;
		try {
			// The value goes through getFomatStr with width 2 and is appended to "POP".
			result = excuteCommand("POP",getFomatStr(value+"",2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean setCountryRegulation(String value) {
		boolean result = true;
		try {
			// The value goes through getFomatStr with width 2 and is appended to "SRS".
			result = excuteCommand("SRS",getFomatStr(value+"",2));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
