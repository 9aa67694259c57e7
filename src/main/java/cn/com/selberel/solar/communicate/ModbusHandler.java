package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.modbusprocessor.P30ModbusAddress;
import cn.com.selberel.solar.processor.AbstractProcessor;

import java.util.HashMap;
import java.util.Map;

import net.wimpi.modbus.Modbus;
import net.wimpi.modbus.facade.ModbusSerialMaster;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.SerialParameters;

/**
 * One Modbus RTU unit (slave id) on a serial port. The units of one port share one jamod master,
 * opened at the first read and closed with the port's last handler; the master's synchronized calls
 * keep one request at a time on the line. Addresses are the register numbers as written in the
 * code (holding registers, function 03/16).
 */
public class ModbusHandler implements ICommunicateDevice {

	private static final Map<String, ModbusSerialMaster> masters = new HashMap<String, ModbusSerialMaster>();
	private static final Map<String, Integer> users = new HashMap<String, Integer>();

	private final SerialParameters params;
	private final int unitId;
	private ModbusSerialMaster master;
	protected AbstractProcessor notifyProcesser;

	public ModbusHandler(SerialParameters params, int unitId) {
		this.params = params;
		this.unitId = unitId;
		params.setEncoding(Modbus.SERIAL_ENCODING_RTU);
	}

	private ModbusSerialMaster master() throws Exception {
		synchronized (masters) {
			if (master == null) {
				String port = params.getPortName();
				ModbusSerialMaster shared = masters.get(port);
				if (shared == null) {
					shared = new ModbusSerialMaster(params);
					shared.connect();
					masters.put(port, shared);
					users.put(port, 0);
				}
				users.put(port, users.get(port) + 1);
				master = shared;
			}
			return master;
		}
	}

	/**
	 * Throws on a timeout or an exception reply.
	 */
	public Register[] readMultipleRegisters(int ref, int count) throws Exception {
		return master().readMultipleRegisters(unitId, ref, count);
	}

	public void writeMultipleRegisters(int ref, Register[] registers) throws Exception {
		master().writeMultipleRegisters(unitId, ref, registers);
	}

	/**
	 * Read afresh from the seven QID registers (two characters each, trimmed, as the parallel slots
	 * give it); "" when the unit does not answer.
	 */
	public String getSerialNo() {
		try {
			Register[] regs = readMultipleRegisters(P30ModbusAddress.QID_START, P30ModbusAddress.QID_LENGTH);
			StringBuilder serial = new StringBuilder();
			for (Register reg : regs) {
				serial.append(new String(reg.toBytes()).trim());
			}
			return serial.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The port and the unit id, e.g. "COM3#1".
	 */
	@Override
	public String getDeviceName() {
		return params.getPortName() + "#" + unitId;
	}

	@Override
	public void close() {
		synchronized (masters) {
			if (master == null) {
				return;
			}
			String port = params.getPortName();
			int left = users.get(port) - 1;
			if (left <= 0) {
				masters.remove(port);
				users.remove(port);
				master.disconnect();
			} else {
				users.put(port, left);
			}
			master = null;
		}
	}

	@Override
	public void setNotifyProcess(AbstractProcessor process) {
		notifyProcesser = process;
	}
}
