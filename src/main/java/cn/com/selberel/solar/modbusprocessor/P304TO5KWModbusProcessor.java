/*
 * Polls a 4 to 5 kW inverter over Modbus into the shared "workinfo" bean. It uses the same
 * refresh, baseline and serial checks and the same single-unit register reads as the 1 to 3 kW
 * processor. When the inherited parallel type is non-zero, the whole poll is handed to
 * pollQueryParallel after those checks, so none of the single-unit reads run. The class also
 * installs its own control module. The last step uses that module to select parallel index 0
 * before reading register 351, and calls explainQPGSN0 when the register holds "1".
 */
package cn.com.selberel.solar.modbusprocessor;

import static cn.com.selberel.solar.modbusprocessor.P30ModbusAddress.*;

import cn.com.selberel.solar.communicate.ModbusHandler;
import cn.com.selberel.solar.control.P304TO5KWModbusControlModule;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.IProtocol;
import cn.com.selberel.solar.view.ParameterJDialog;

import java.util.Date;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

public class P304TO5KWModbusProcessor extends P30ModbusProcessor {
	public P304TO5KWModbusProcessor(ModbusHandler handler, IProtocol protocol) {
		super(handler, protocol);
	}

	/**
	 * Replaces the inherited control module, so the executeControl call below goes to the 4 to 5
	 * kW module bound to this handler.
	 */
	protected void initControlModule() {
		_control = new P304TO5KWModbusControlModule(getHandler());
	}

	public boolean pollQuery() {
		try {
			ModbusHandler handler = this.getHandler();
			if (handler == null) {
				close();
				return false;
			}

			// The flag is cleared only after all three queries succeed; an exception leaves it
			// set, so the next poll retries the refresh.
			if (refreshConfig == true) {
				this.getProtocol().setDelayChanging(true);
				// Query machine info
				queryMachineInfo();
				// query config data
				queryConfigData();
				// query capability parameter
				queryCapability();
				
				refreshConfig = false;
			}

			if (ParameterJDialog.startQueryThread == false) {
				this.getProtocol().setDelayChanging(false);
			}

			// The first poll stores the parallel type as a baseline; a later change closes the
			// processor.
			if (bfirsttime == true) {
				_preparalleltype = _paralleltype;
				bfirsttime = false;
			} else if (_preparalleltype != _paralleltype) {
				close();
				return false;
			}
			if (!getSerialNo().equals(handler.getSerialNo())) {
				close();
				return false;
			}
			
			// Parallel Query mode
			if(_paralleltype != 0){
				// This runs only after the baseline and serial checks, so a change of parallel
				// type still closes the processor rather than switching path; any non-zero type
				// counts as parallel.
				return pollQueryParallel();
			}

			WorkInfo workInfo = (WorkInfo) getBeanBag().getBean("workinfo");
			workInfo.setProdid(_protocol.getProtocolID());
			workInfo.setSerialno(handler.getSerialNo());

			Register[] regs = handler.readMultipleRegisters(ADDR_208, LENGTH_ONE);
			// The two register bytes are trimmed of padding, so 'B' followed by 0 gives "B" and
			// "Battery Mode"; unknown letters keep "Standby Mode".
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
			workInfo.setGridVoltageR(regs[0].getValue() / 10.0);

			regs = handler.readMultipleRegisters(ADDR_213, LENGTH_ONE);
			workInfo.setGridFrequency(regs[0].getValue() / 10.0);

			// A block of seven covering 216 to 222 gives voltage and frequency in tenths, active
			// power from indexes 1 and 2, and load percent and bus voltage as raw integers.
			regs = handler.readMultipleRegisters(ADDR_216, LENGTH_SEVEN);
			workInfo.setAcOutputVoltageR(regs[0].getValue() / 10.0);
			workInfo.setAcOutputFrequency(regs[3].getValue() / 10.0);
			workInfo.setAcOutputActivePower((int) convert2Regiters(regs[1], regs[2]));
			workInfo.setOutputLoadPercent(regs[5].getValue());
			workInfo.setPBUSVoltage(regs[6].getValue());

			regs = handler.readMultipleRegisters(ADDR_389, LENGTH_TWO);
			workInfo.setAcOutputApparentPower((int) convert2Regiters(regs[0], regs[1]));

			regs = handler.readMultipleRegisters(ADDR_224, LENGTH_ONE);
			// Hundredths here, so a raw 2650 reads as 26.50.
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

			Register[] register = handler.readMultipleRegisters(ADDR_295, LENGTH_FIVE);
			workInfo.setPvInputCurrent(register[0].getValue());
			workInfo.setBatDisCurrent((int) convert2Regiters(register[2], register[3]));

			// Unlike the 1 to 3 kW processor, this one derives no PV-charging or charging-current
			// display flags from these bits.
			BitVector bits = new BitVector(16);
			bits.setBytes(register[4].toBytes(), 16);
			bits.toggleAccess(true);

			if (bits.getBit(0)) {
				workInfo.setCustomerV("1");
			} else {
				workInfo.setCustomerV("0");
			}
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

			// Charging with neither source bit set, or a load in a mode other than Line or
			// Battery, leaves the previous chargeSource or loadSource in place.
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

			if (workInfo.isHasLoad()) {
				if (workInfo.getWorkMode().equals("Line Mode")) {
					workInfo.setLoadSource("Utility");
				} else if (workInfo.getWorkMode().equals("Battery Mode")) {
					workInfo.setLoadSource("Battery");
				}
			} else {
				workInfo.setLoadSource("---");
			}

			// Register 351 is read only when executeControl reports that parallel index 0 was set;
			// if that call returns false the check is skipped and the poll still returns true.
			if (executeControl("setParallelIndex", new Object[] { 0 })) { // Query
																			// current
																			// sn
																			// parallel
																			// number
				Register[] reg = handler.readMultipleRegisters(ADDR_351, LENGTH_ONE);
				// Only a register whose bytes trim to exactly "1" leads to explainQPGSN0.
				String isParallelNumExist = new String(reg[0].toBytes()).trim();

				if (isParallelNumExist.equals("1")) { // If there's a parallel
					// number
					explainQPGSN0(this);
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
}
