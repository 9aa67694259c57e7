/*
 * Reads live status and setting registers from a Modbus-connected inverter-charger and writes them
 * into the shared "workinfo" and "configdata" beans held in the bean bag. pollQuery can first
 * refresh machine info, configuration and capability. It drops the connection when the parallel
 * type or the serial number changes. It then reads the measurement registers, decodes a mode
 * character and a 16-bit status word, and derives charge-source and load-source labels.
 * queryConfigData reads rating and charging registers, picks voltage limits by model name or by
 * battery voltage class, and parses space-separated register text into charging-current option
 * lists.
 */
package cn.com.selberel.solar.modbusprocessor;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.system.GlobalVariables;
import cn.com.selberel.solar.util.VolUtil;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

/**
 * Inherits the handler, protocol, bean bag and state flags from P301TO3KWModbusProcessor and
 * overrides pollQuery and queryConfigData with this model family's register map.
 */
public class P30VModbusProcessor extends P301TO3KWModbusProcessor{
	public P30VModbusProcessor(ModbusHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Returns true only after a full poll. It closes the connection and returns false when the
	 * handler is null, the parallel type changed or the serial number changed. Any exception is
	 * printed and returns false without closing.
	 */
	@Override
	public boolean pollQuery() {
		try {
			ModbusHandler handler = this.getHandler();
			if (null == handler) {
				this.close();
				return false;
			}
			// Delay changing is switched on before the three queries, and refreshConfig is cleared
			// only after they return.
			if (refreshConfig) {
				getProtocol().setDelayChanging(true);
				this.queryMachineInfo();
				this.queryConfigData();
				this.queryCapability();
				refreshConfig = false;
			}
			// Delay changing stays on only while the parameter dialog's query thread runs;
			// otherwise each poll switches it off again.
			if (!ParameterJDialog.startQueryThread) {
				getProtocol().setDelayChanging(false);
			}
			// The first poll records the parallel type as the reference; any later poll that sees
			// a different value disconnects.
			if (bfirsttime) {
				_preparalleltype = _paralleltype;
				bfirsttime = false;
			} else if (_preparalleltype != _paralleltype) {
				close();
				return false;
			}
			
			// 如果序列号发生了变化，则断开设备
			if (!this.getSerialNo().equals(handler.getSerialNo())) {
				this.close();
				return false;
			}
			
			WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(handler.getSerialNo());
			
			// Register 0xD0 carries the work mode as text in its two bytes, and trim strips
			// padding such as zero bytes. A code not listed below keeps the "Standby Mode"
			// default. Example: "B" gives "Battery Mode".
			Register[] regs = handler.readMultipleRegisters(0xD0, 1);
			String workMode = new String(regs[0].toBytes()).trim();
			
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
			else if (workMode.equals("H"))
				workInfo.setWorkMode("Power Saving Mode");	
	
			regs = handler.readMultipleRegisters(0xD1, 1);
			// Raw values are in tenths, so a raw 2300 gives 230.0.
			workInfo.setGridVoltageR(regs[0].getValue() / 10.0);
			
			regs = handler.readMultipleRegisters(0xD5, 1);
			workInfo.setGridFrequency(regs[0].getValue() / 10.0);
	
			// In this block, index 0 is output voltage, indices 1 and 2 are active power joined by
			// convert2Regiters, index 3 is frequency, index 5 is load percent and index 6 is bus
			// voltage.
			regs = handler.readMultipleRegisters(0xD8, 7);
			workInfo.setAcOutputVoltageR(regs[0].getValue() / 10.0);
			workInfo.setAcOutputFrequency(regs[3].getValue() / 10.0);
			workInfo.setAcOutputActivePower((int) convert2Regiters(regs[1],regs[2]));
			workInfo.setOutputLoadPercent(regs[5].getValue());		
			workInfo.setPBUSVoltage(regs[6].getValue());
			
			regs = handler.readMultipleRegisters(0x185, 2);
			workInfo.setAcOutputApparentPower((int) convert2Regiters(regs[0],regs[1]));
			
			regs = handler.readMultipleRegisters(0xE0, 1);
			// Battery voltage is in hundredths, so a raw 2650 gives 26.5.
			workInfo.setPBatteryVoltage(regs[0].getValue()/100.0);
	
			regs = handler.readMultipleRegisters(0xE2, 1);
			workInfo.setBatteryCapacity(regs[0].getValue());
	
			regs = handler.readMultipleRegisters(0xE3, 1);
			workInfo.setChargingCurrent(regs[0].getValue()/10.0);
			
			regs = handler.readMultipleRegisters(0xEA, 1);
			workInfo.setPvInputVoltage1(regs[0].getValue()/10.0);
			
			regs = handler.readMultipleRegisters(0x311, 1);
			workInfo.setPvInputPower1(regs[0].getValue());
			workInfo.setCurrentTime(new Date());
			
			// In this block, index 0 is PV current, indices 2 and 3 form the discharge current and
			// index 4 is the status bit word decoded below.
			Register[] register = handler.readMultipleRegisters(0x127, 5);
			workInfo.setPvInputCurrent(register[0].getValue());
			workInfo.setBatDisCurrent((int) convert2Regiters(register[2],register[3]));
			
			// toggleAccess(true) switches the BitVector to its MSB access mode, which decides
			// which physical bit each getBit index reads. Every bit index below depends on this
			// mode.
			BitVector bits = new BitVector(16); 
			bits.setBytes(register[4].toBytes(), 16);
			bits.toggleAccess(true);
			
			// Bit 0 sets customerV for every model, and also sets loadFrom on VMII and VMIII.
			if(bits.getBit(0))
				workInfo.setCustomerV("1");
			else 
				workInfo.setCustomerV("0");
			
			if(_protocol.isVMII() || _protocol.isVMIII())
			{
				if(bits.getBit(0))
					workInfo.setLoadFrom(1);
				else
					workInfo.setLoadFrom(0);
			}
			
			// Bit 1 asks for a full re-read with delay changing on. Here capability is queried
			// before config data, which is the reverse of the refreshConfig path. Bit 2 re-reads
			// machine info only.
			if(bits.getBit(1)) 
			{
				getProtocol().setDelayChanging(true);
				this.queryMachineInfo();
				this.queryCapability();
				this.queryConfigData();
			}
			if(bits.getBit(2))
				this.queryMachineInfo();
						
			if(bits.getBit(3))
				workInfo.setHasLoad(true);
			else
				workInfo.setHasLoad(false);
			
			if(bits.getBit(5))
				workInfo.setChargeOn(true);
			else
				workInfo.setChargeOn(false);
			
			if(bits.getBit(6))
				workInfo.setSCCchargeOn(true);
			else
				workInfo.setSCCchargeOn(false);

			if(bits.getBit(7))
				workInfo.setACchargeOn(true);
			else
				workInfo.setACchargeOn(false);
			
			// The listed VMII and VMIII types always show PV charging and charging current. Other
			// types derive PV charging from bits 5, 6 and 7. Example: bits 5, 6 and 7 all set on
			// "VM-3000" match neither listed type, so isPVCharging keeps its value from the
			// previous poll.
			String axpertType = _protocol.getAxpertType();
			if(axpertType.equals("VMII-3000") || axpertType.equals("VMII-5000") || axpertType.equals("VMII-1500") ||
					axpertType.equals("VMIII-1500") || axpertType.equals("VMIII-3000") || axpertType.equals("VMIII-3200") || 
					axpertType.equals("VMIII-5000") || axpertType.equals("VMIII-5200"))
			{
				workInfo.setIsPVCharging(1);
				workInfo.setIsShowChargingCurrent(1);
			}
			else
			{
				if ((bits.getBit(5)) && (bits.getBit(6)) && (!bits.getBit(7)))
					workInfo.setIsPVCharging(1);
				else if ((bits.getBit(5)) && (bits.getBit(6)) && (bits.getBit(7))) {
					if ((axpertType.equals("VP-5000")) || (axpertType.equals("VM-5000"))
							|| (axpertType.equals("VP-2000")) || (axpertType.equals("VM-2000"))
							|| (axpertType.equals("VP-1000"))) {
						workInfo.setIsPVCharging(1);
					}
					
				} else {
					workInfo.setIsPVCharging(0);
				}
				
				workInfo.setIsShowChargingCurrent(0);
			}
			
			// The source comes from the flags set just above. If charging is on but neither SCC
			// nor AC charging is on, chargeSource keeps its previous value.
			if(workInfo.isChargeOn())
			{
				if(workInfo.isSCCchargeOn() && workInfo.isACchargeOn())
					workInfo.setChargeSource("Solar and Utility");
				else if(workInfo.isSCCchargeOn())
					workInfo.setChargeSource("Solar");
				else if(workInfo.isACchargeOn())
					workInfo.setChargeSource("Utility");
				
			}
			else
			{
				workInfo.setChargeSource("---");
			}
			// Only Line Mode and Battery Mode set a load source. In other modes with a load
			// present, the previous label remains.
			if(workInfo.isHasLoad())
			{
				if(workInfo.getWorkMode().equals("Line Mode"))
				{
					ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
					
					// For VMII and VMIII with PV present, every branch gives "Solar and Utility",
					// except when loadFrom is not 1 and the output source is "Utility". With PV
					// lost, any positive discharge current gives "Utility and Battery".
					if(_protocol.isVMII() || _protocol.isVMIII())
					{
						if(!workInfo.isPvLoss())
						{
							if(workInfo.getLoadFrom()==1)
							{
								workInfo.setLoadSource("Solar and Utility");
							}
							else if(((workInfo.getChargingCurrent()>0) && (!configdata.getOutputSource().equals("Utility"))) || (workInfo.isNoBattery() && (!configdata.getOutputSource().equals("Utility"))))
							{
								workInfo.setLoadSource("Solar and Utility");
							}
							else
							{
								if(!configdata.getOutputSource().equals("Utility"))
								{
									workInfo.setLoadSource("Solar and Utility");
								}
								else
								{
									workInfo.setLoadSource("Utility");
								}
							}
						}
						else if(workInfo.getBatDisCurrent()>0)
						{
							workInfo.setLoadSource("Utility and Battery");
						}
						else
						{
							workInfo.setLoadSource("Utility");
						}
					}
					else
					{
						if(!workInfo.isPvLoss())
						{
							if(!configdata.getOutputSource().equals("Utility"))
								workInfo.setLoadSource("Solar and Utility");
							else
								workInfo.setLoadSource("Utility");
						}
						else
						{
							workInfo.setLoadSource("Utility");
						}
					}
				}
				else if(workInfo.getWorkMode().equals("Battery Mode"))
				{
					// For VMII and VMIII with a battery and PV present, the label is "Solar and
					// Battery" when discharge current is positive and either charging current is
					// not positive or PV power is zero; every other case is "Solar". Example:
					// charging 0 and discharge 5 gives "Solar and Battery". Charging 3 with PV
					// power 200 gives "Solar".
					if(_protocol.isVMII() || _protocol.isVMIII())
					{
						if(workInfo.isNoBattery())
						{
							workInfo.setLoadSource("Solar");
						}
						else
						{
							if(!workInfo.isPvLoss())
							{
								if(workInfo.getChargingCurrent()>0)
								{
									if(((workInfo.getPvInputPower1()>0) && (workInfo.getAcOutputActivePower()>workInfo.getPvInputPower1()) && (workInfo.getBatDisCurrent()>0)) || (workInfo.getPvInputPower1()!=0))
										workInfo.setLoadSource("Solar");
									else if(workInfo.getBatDisCurrent()>0)
										workInfo.setLoadSource("Solar and Battery");
									else
										workInfo.setLoadSource("Solar");
								}
								else
								{
									if(!workInfo.isNoBattery() && !(workInfo.getChargingCurrent()>0))
									{
										if(workInfo.getBatDisCurrent()>0)
											workInfo.setLoadSource("Solar and Battery");
										else
											workInfo.setLoadSource("Solar");
									}
									else
									{
										workInfo.setLoadSource("Solar");
									}
								}
							}
							else
							{
								if(!workInfo.isNoBattery())
								{
									workInfo.setLoadSource("Battery");
								}
								else
								{
									workInfo.setLoadSource("Battery");							
								}
							}

						}
					}
					else
					{
						workInfo.setLoadSource("Battery");
					}
				}
			}
			else
			{
				workInfo.setLoadSource("---");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean queryConfigData() {
		try {

			ModbusHandler handler = this.getHandler();

			if (null == handler)
				return false;

			MachineInfo machine = (MachineInfo) getBeanBag().getBean("machineinfo");
			ConfigData configdata = (ConfigData) getBeanBag().getBean("configdata");
			Register[] outputVoltage = handler.readMultipleRegisters(0x493, 1);
			// Voltage is divided by 10.0 and keeps its decimal, for example "230.0". Frequency
			// uses integer division, so a raw 505 gives "50".
			configdata.setOutputVoltage(String.valueOf(outputVoltage[0].getValue() / 10.0));

			Register[] outputFrequency = handler.readMultipleRegisters(0x492, 1);
			configdata.setOutputFrequency(String.valueOf(outputFrequency[0].getValue() / 10));

			Register[] batteryRatingVoltage = handler.readMultipleRegisters(0x498, 1);
			configdata.setBatteryVoltage(batteryRatingVoltage[0].getValue() / 10.0);

			// These are the starting under-voltage bounds from the battery rating, for example
			// 48.0 gives 40 to 48. The model branches below overwrite them for the listed types.
			if (configdata.getBatteryVoltage() > 40) {
				configdata.setMinBatteryUnder(40.0D);
				configdata.setMaxBatteryUnder(48.0D);
			} else if (configdata.getBatteryVoltage() > 20) {
				configdata.setMinBatteryUnder(20.0D);
				configdata.setMaxBatteryUnder(24.0D);
			} else {
				configdata.setMinBatteryUnder(10.0D);
				configdata.setMaxBatteryUnder(12.0D);
			}

			// Indices: 0 max charge current, 1 under-voltage, 2 battery type, 3 output source, 4
			// charger source, 6 recharge voltage, 7 input range, 8 all-PV-ok, 9 solar balance, 10
			// re-discharge voltage.
			Register[] chargingInfo = handler.readMultipleRegisters(0x5c4, 11);
			double maxChargeCurrent = chargingInfo[0].getValue();
			
			// On the non-combo-box path, this upper bound can be replaced later by the last token
			// of the charging-current list.
			if (machine.isChargeCurrentComBox())
				configdata.setMaxacchargingcurrent(maxChargeCurrent);
			else
				configdata.setMaxMaxChargeCurrent(maxChargeCurrent);

			configdata.setBatteryUnder(chargingInfo[1].getValue() / 10.0);

			// The model-specific limits set here stand; the limits chosen from battery voltage
			// further down apply only to the other models.
			boolean byBatteryClass = false;
			if((_protocol.getAxpertType().equals("VP-3000")) || (_protocol.getAxpertType().equals("VM-3000"))
					|| (_protocol.getAxpertType().equals("VMII-3000")) || (_protocol.getAxpertType().equals("VMII-1500")) 
					|| (_protocol.getAxpertType().equals("VMIII-1500")) || (_protocol.getAxpertType().equals("VMIII-3000")) 
					|| (_protocol.getAxpertType().equals("VMIII-3200")) || (_protocol.getAxpertType().equals("VM-3200")))
			{
				configdata.setMinMaxChargeVoltage(25.0D);
				configdata.setMaxMaxChargeVoltage(31.5D);
				configdata.setMinFloatingChargeVoltage(25.0D);
				configdata.setMaxFloatingChargeVoltage(31.5D);
				configdata.setMinBatteryUnder(21.0D);
				configdata.setMaxBatteryUnder(24.0D);
			}
			else if((_protocol.getAxpertType().equals("VM-1000")) || (_protocol.getAxpertType().equals("VM-1200")))
			{
				configdata.setMinMaxChargeVoltage(12.5D);
				configdata.setMaxMaxChargeVoltage(15.0D);
				configdata.setMinFloatingChargeVoltage(12.5D);
				configdata.setMaxFloatingChargeVoltage(15.0D);
				configdata.setMinBatteryUnder(10.5D);
				configdata.setMaxBatteryUnder(12.0D);
			}
			else if((_protocol.getAxpertType().equals("VP-5000")) || (_protocol.getAxpertType().equals("VM-5000")) || 
					(_protocol.getAxpertType().equals("VMII-5000")) || (_protocol.getAxpertType().equals("VMIII-5000")) ||
					(_protocol.getAxpertType().equals("VMIII-5200")))
			{
				configdata.setMinMaxChargeVoltage(48.0D);
				configdata.setMaxMaxChargeVoltage(61.0D);
				configdata.setMinFloatingChargeVoltage(48.0D);
				configdata.setMaxFloatingChargeVoltage(61.0D);
				configdata.setMinBatteryUnder(42.0D);
				configdata.setMaxBatteryUnder(48.0D);
			}
			else if((_protocol.getAxpertType().equals("VP-2000")) || (_protocol.getAxpertType().equals("VM-2000"))
					|| (_protocol.getAxpertType().equals("VM-2200")))
			{
				configdata.setMinMaxChargeVoltage(25.0D);
				configdata.setMaxMaxChargeVoltage(30.0D);
				configdata.setMinFloatingChargeVoltage(25.0D);
				configdata.setMaxFloatingChargeVoltage(30.0D);
				configdata.setMinBatteryUnder(21.0D);
				configdata.setMaxBatteryUnder(24.0D);
			}
			else if(_protocol.getAxpertType().equals("VP-1000"))
			{
				configdata.setMinMaxChargeVoltage(12.5D);
				configdata.setMaxMaxChargeVoltage(15.0D);
				configdata.setMinFloatingChargeVoltage(12.5D);
				configdata.setMaxFloatingChargeVoltage(15.0D);
				configdata.setMinBatteryUnder(10.5D);
				configdata.setMaxBatteryUnder(12.0D);
			}
			else
				byBatteryClass = true;
			
			// Codes outside the listed values keep the defaults chosen here; the same holds for
			// output source, charger source and input range below.
			String batteryType = "AGM";
			if (chargingInfo[2].getValue() == 0)
				batteryType = "AGM";
			else if (chargingInfo[2].getValue() == 1)
				batteryType = "Flooded";
			else if (chargingInfo[2].getValue() == 2)
				batteryType = "User";

			configdata.setBatteryType(batteryType);

			String outputSource = "Utility";
			if (chargingInfo[3].getValue() == 0)
				outputSource = "Utility";
			else if (chargingInfo[3].getValue() == 1)
				outputSource = "Solar";
			else if (chargingInfo[3].getValue() == 2) {
				outputSource = "SBU";
			}
			configdata.setOutputSource(outputSource);

			String chargeSource = "Utility";
			if (chargingInfo[4].getValue() == 0)
				chargeSource = "Utility";
			else if (chargingInfo[4].getValue() == 1)
				chargeSource = "Solar first";
			else if (chargingInfo[4].getValue() == 2)
				chargeSource = "Utility and Solar";
			else if (chargingInfo[4].getValue() == 3) {
				chargeSource = "Solar only";
			}

			configdata.setChargerSource(chargeSource);

			configdata.setRechargeVoltage(chargingInfo[6].getValue() / 10.0);

			String inputVoltageRange = "Appliance";
			if (chargingInfo[7].getValue() == 0)
				inputVoltageRange = "Appliance";
			else if (chargingInfo[7].getValue() == 1) {
				inputVoltageRange = "UPS";
			}

			configdata.setAcInputRange(inputVoltageRange);
			if (chargingInfo[8].getValue() == 1)
				configdata.setAllpvok(true);
			else
				configdata.setAllpvok(false);
			if (chargingInfo[9].getValue() == 1)
				configdata.setSolarbalance(true);
			else {
				configdata.setSolarbalance(false);
			}
			// A value that rounds to zero is shown as "FULL"; otherwise the tenths value is shown,
			// so a raw 480 gives "48.0".
			if (VolUtil.round(chargingInfo[10].getValue() / 10.0, 0) == 0.0D) {
				configdata.setReDischargeVoltage("FULL");
			} else {
				String reDisChargeVol = String.valueOf(chargingInfo[10].getValue() / 10.0D);
				configdata.setReDischargeVoltage(reDisChargeVol);
			}
			Register[] bulkChargingVoltage = handler.readMultipleRegisters(0x5d5, 1);
			configdata.setMaxChargeVoltage(bulkChargingVoltage[0].getValue() / 10.0D);

			// For types not listed above, the bulk-voltage bounds follow the battery rating, so a
			// 24.0 rating gives 24 to 29.21.
			if (byBatteryClass)
			if (configdata.getBatteryVoltage() > 40.0D) {
				configdata.setMinMaxChargeVoltage(48.0D);
				configdata.setMaxMaxChargeVoltage(58.4D);
			} else if (configdata.getBatteryVoltage() > 20.0D) {
				configdata.setMinMaxChargeVoltage(24.0D);
				configdata.setMaxMaxChargeVoltage(29.21D);
			} else {
				configdata.setMinMaxChargeVoltage(12.0D);
				configdata.setMaxMaxChargeVoltage(14.6D);
			}

			Register[] chargeCurAndChargeVol = handler.readMultipleRegisters(0x5b0, 2);
			configdata.setFloatingChargeVoltage(chargeCurAndChargeVol[0].getValue() / 10.0D);

			if (byBatteryClass)
			if (configdata.getBatteryVoltage() > 40.0D) {
				configdata.setMinFloatingChargeVoltage(48.0D);
				configdata.setMaxFloatingChargeVoltage(58.4D);
			} else if (configdata.getBatteryVoltage() > 20.0D) {
				configdata.setMinFloatingChargeVoltage(24.0D);
				configdata.setMaxFloatingChargeVoltage(29.21D);
			} else {
				configdata.setMinFloatingChargeVoltage(12.0D);
				configdata.setMaxFloatingChargeVoltage(14.6D);
			}
			configdata.setMaxChargeCurrent(chargeCurAndChargeVol[1].getValue());

			// This lower bound can be replaced by the first list token on the non-combo-box path.
			configdata.setMinMaxChargeCurrent(10.0D);

			// A failed CV-time read is only printed. The method goes on, and the 0 to 900 bounds
			// are then not set.
			try {
				Register[] chargingTime = handler.readMultipleRegisters(0x5cf, 1);

				configdata.setChargingTimeInCVStage(chargingTime[0].getValue());

				configdata.setMinChargingTimeInCVStage(0);
				configdata.setMaxChargingTimeInCVStage(900);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String chargingCurrentStr = "";
			// The 25 registers are joined as text, two bytes each, then trimmed and split on
			// single spaces. Example: "10 20 30" gives three options, or bounds 10 and 30 on the
			// non-combo-box path.
			Register[] chargingCurrentComBox = handler.readMultipleRegisters(0x12c, 25);
			for (int i = 0; i < chargingCurrentComBox.length; i++) {
				byte[] data = chargingCurrentComBox[i].toBytes();

				chargingCurrentStr = chargingCurrentStr + new String(data);
			}
			chargingCurrentStr = chargingCurrentStr.trim();

			if (!"".equals(chargingCurrentStr)) {
				String[] chargingCurrent = chargingCurrentStr.split(" ");

				if (machine.isChargeCurrentComBox()) {
					for (int i = 0; i < chargingCurrent.length; i++) {
						try {
							// parseInt drops leading zeros, so "010" becomes "10". A token that
							// fails to parse is kept unchanged.
							chargingCurrent[i] = String.format("%d", Integer.parseInt(chargingCurrent[i]));
						} catch (Exception e) {
						}
					}
					configdata.setChargingCurrentComBox(chargingCurrent);
				} else {
					// The first and the last token are the bounds.
					configdata.setMinMaxChargeCurrent(VolUtil.parseDouble(chargingCurrent[0]));
					configdata.setMaxMaxChargeCurrent(VolUtil.parseDouble(chargingCurrent[chargingCurrent.length - 1]));
				}
			}

			String acChargingCurrentStr = "";
			// The AC charging-current options are read as 25 registers of text starting at 0x145
			// and parsed the same way as the list above.
			Register[] acComBox = handler.readMultipleRegisters(0x145, 25);

			for (int i = 0; i < chargingCurrentComBox.length; i++) {
				byte[] data = acComBox[i].toBytes();

				acChargingCurrentStr = acChargingCurrentStr + new String(data);
			}
			acChargingCurrentStr = acChargingCurrentStr.trim();

			if (!"".equals(acChargingCurrentStr)) {
				String[] acChargingCurrent = acChargingCurrentStr.split(" ");

				for (int i = 0; i < acChargingCurrent.length; i++) {
					try {
						acChargingCurrent[i] = String.format("%d", Integer.parseInt(acChargingCurrent[i]));
					} catch (Exception e) {
					}
				}
				configdata.setAcChargingCurrentComBox(acChargingCurrent);

				// The flag is reset first, then set when the last AC option parses below 40.
				// Example: "30" sets it, "60" clears it, and unparsable text clears it. If the
				// list is empty, the flag keeps its previous value.
				GlobalVariables.setSPforVM3000Plus(false);
				try {
					int acChraingCurrentSP = Integer.parseInt(acChargingCurrent[(acChargingCurrent.length - 1)]);
					if (acChraingCurrentSP < 40)
						GlobalVariables.setSPforVM3000Plus(true);
					else
						GlobalVariables.setSPforVM3000Plus(false);
				} catch (Exception e) {
					GlobalVariables.setSPforVM3000Plus(false);
				}
			}

			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}return false;
	}
}
