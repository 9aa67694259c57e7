/*
 * Polls one inverter over Modbus and copies its live readings into the shared "workinfo" bean. It
 * also derives text fields such as work mode, charge source and load source from raw registers and
 * status bits. pollQuery first refreshes configuration when the inherited refreshConfig flag is
 * set. It then checks that the parallel type and serial number still match the ones the processor
 * started with, and closes the processor and returns false if either changed. Registers are then
 * read one request at a time, scaled and stored; status bits in the block at 295 can also trigger
 * further machine, capability and config queries.
 */
package cn.com.selberel.solar.modbusprocessor;

import static cn.com.selberel.solar.modbusprocessor.P30ModbusAddress.*;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.protocol.P30;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

public class P301TO3KWModbusProcessor extends P30ModbusProcessor {

	public P301TO3KWModbusProcessor(ModbusHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Returns true only after every read below succeeds; any exception is printed and turns into
	 * false without closing the processor.
	 */
	public boolean pollQuery() {
		try {
			ModbusHandler handler = this.getHandler();
			if (handler == null) {
				close();
				return false;
			}
			
			// The flag is cleared only after all three queries return, so an exception midway
			// leaves it set and the refresh runs again on the next poll.
			if(refreshConfig == true){
				this.getProtocol().setDelayChanging(true);
				//Query machine info
				queryMachineInfo();
				//query config data
				queryConfigData();
				//query capability parameter
				queryCapability();
				refreshConfig = false;
			}
			
			// While ParameterJDialog.startQueryThread is true, delayed changes keep whatever
			// setting they already have.
			if(ParameterJDialog.startQueryThread == false){
				this.getProtocol().setDelayChanging(false);
			}
			
			// The first poll records the parallel type as a baseline; any later poll that sees a
			// different value closes the processor instead of reading registers.
			if (bfirsttime == true) {
				_preparalleltype = _paralleltype;
				bfirsttime = false;
			} else if (_preparalleltype != _paralleltype) {
				close();
				return false;
			}
			// A handler serial number that no longer equals this processor's own closes the
			// processor, so readings are never stored under a mismatched serial.
			if (!getSerialNo().equals(handler.getSerialNo())) {
				close();
				return false;
			}
			WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(handler.getSerialNo());

			Register[] regs = handler.readMultipleRegisters(ADDR_208, LENGTH_ONE);
			// The register's two bytes become a string, and trim strips padding at or below a
			// space, so the bytes 'P' and 0 give "P"; an unrecognised letter keeps the "Standby
			// Mode" set just below.
			String workMode = new String(regs[0].toBytes()).trim();

			workInfo.setWorkMode("Standby Mode");
			if (workMode.equals("P")) {
				workInfo.setWorkMode("Power On Mode");
			} else if (workMode.equals("S")) {
				workInfo.setWorkMode("Standby Mode");
			} else if (workMode.equals("L")) {
				workInfo.setWorkMode("Line Mode");
			} else if (workMode.equals("B")) {
				workInfo.setWorkMode("Battery Mode");
			} else if (workMode.equals("F")) {
				workInfo.setWorkMode("Fault Mode");
			} else if (workMode.equals("D")) {
				workInfo.setWorkMode("Shutdown Mode");
			} else if (workMode.equals("H")) {
				workInfo.setWorkMode("Power Saving Mode");
			}

			regs = handler.readMultipleRegisters(ADDR_209, LENGTH_ONE);
			// Values arrive in tenths, so a raw 2301 becomes 230.1.
			workInfo.setGridVoltageR(regs[0].getValue() / 10.0);

			regs = handler.readMultipleRegisters(ADDR_213,LENGTH_ONE);
			workInfo.setGridFrequency(regs[0].getValue() / 10.0);

			// One request covers registers 216 to 222; index 4 of the block is read but not
			// stored.
			regs = handler.readMultipleRegisters(ADDR_216, LENGTH_SEVEN);
			workInfo.setAcOutputVoltageR(regs[0].getValue() / 10.0);
			workInfo.setAcOutputFrequency(regs[3].getValue() / 10.0);
			workInfo.setAcOutputActivePower((int) convert2Regiters(regs[1],regs[2]));
			workInfo.setOutputLoadPercent(regs[5].getValue());
			workInfo.setPBUSVoltage(regs[6].getValue());

			regs = handler.readMultipleRegisters(ADDR_389, LENGTH_TWO);
			workInfo.setAcOutputApparentPower((int) convert2Regiters(regs[0],regs[1]));

			regs = handler.readMultipleRegisters(ADDR_224, LENGTH_ONE);
			// Battery voltage uses hundredths, unlike the tenths elsewhere: a raw 5312 gives
			// 53.12.
			workInfo.setPBatteryVoltage(regs[0].getValue() / 100.0);

			regs = handler.readMultipleRegisters(ADDR_226, LENGTH_ONE);
			workInfo.setBatteryCapacity(regs[0].getValue());

			regs = handler.readMultipleRegisters(ADDR_227, LENGTH_ONE);
			workInfo.setChargingCurrent(regs[0].getValue() / 10.0);

			regs = handler.readMultipleRegisters(ADDR_234, LENGTH_ONE);
			workInfo.setPvInputVoltage1(regs[0].getValue() / 10.0);

			regs = handler.readMultipleRegisters(ADDR_785, LENGTH_ONE);
			workInfo.setPvInputPower1(regs[0].getValue());

			workInfo.setCurrentTime(new Date());

			Register[] register = handler.readMultipleRegisters(ADDR_295,LENGTH_FIVE);
			workInfo.setPvInputCurrent(register[0].getValue());
			workInfo.setBatDisCurrent((int) convert2Regiters(register[2],register[3]));

			// Status flags come from the fifth register of the 295 block, and each bit tested
			// below is taken from this 16-bit vector.
			BitVector bits = new BitVector(16);
			bits.setBytes(register[4].toBytes(), 16);
			bits.toggleAccess(true);

			if (bits.getBit(0)) {
				workInfo.setCustomerV("1");
			} else {
				workInfo.setCustomerV("0");
			}
			// Bit 1 re-runs all three configuration queries, with capability before config; bit 2
			// re-reads machine info only.
			if (bits.getBit(1)) {
				this.getProtocol().setDelayChanging(true);
				queryMachineInfo();
				queryCapability();
				queryConfigData();
			}
			if (bits.getBit(2)) {
				queryMachineInfo();
			}
			if (bits.getBit(3)) {
				workInfo.setHasLoad(true);
			} else {
				workInfo.setHasLoad(false);
			}

			if (bits.getBit(5)) {
				workInfo.setChargeOn(true);
			} else {
				workInfo.setChargeOn(false);
			}
			if (bits.getBit(6)) {
				workInfo.setSCCchargeOn(true);
			} else {
				workInfo.setSCCchargeOn(false);
			}
			if (bits.getBit(7)) {
				workInfo.setACchargeOn(true);
			} else {
				workInfo.setACchargeOn(false);
			}
			
			// Charging plus the solar-charger bit marks PV charging; when the AC bit is also set,
			// the charging-current display is turned off for machines that P30.isALFAM accepts.
			if (bits.getBit(5) && bits.getBit(6) && !(bits.getBit(7))) {
				workInfo.setIsPVCharging(1);
				workInfo.setIsShowChargingCurrent(1);
			} else if (bits.getBit(5) && bits.getBit(6) && bits.getBit(7)) {
				workInfo.setIsPVCharging(1);
				workInfo.setIsShowChargingCurrent(1);

				MachineInfo machineInfo = (MachineInfo) getBeanBag().getBean("machineinfo");
				if(P30.isALFAM(machineInfo)) {
					workInfo.setIsShowChargingCurrent(0);
				}
			} else {
				workInfo.setIsPVCharging(0);
				workInfo.setIsShowChargingCurrent(0);		
			}

			// If charging is on but neither source bit is set, chargeSource keeps whatever value
			// the bean held before this poll.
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

			// A load in any mode other than Line or Battery likewise leaves loadSource at its
			// previous value.
			if (workInfo.isHasLoad()) {
				if (workInfo.getWorkMode().equals("Line Mode")) {
					workInfo.setLoadSource("Utility");
				} else if (workInfo.getWorkMode().equals("Battery Mode")) {
					workInfo.setLoadSource("Battery");
				}
			} else {
				workInfo.setLoadSource("---");
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
