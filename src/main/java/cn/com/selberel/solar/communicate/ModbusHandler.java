package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.modbusprocessor.P30ModbusAddress;
import cn.com.selberel.solar.processor.AbstractProcessor;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.Modbus;
import net.wimpi.modbus.io.ModbusRTUTransport;
import net.wimpi.modbus.io.ModbusSerialTransaction;
import net.wimpi.modbus.io.ModbusTransport;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.net.SerialConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.SerialParameters;

/**
 * One Modbus RTU unit (slave id) on a serial port. The units of one port share one jamod line (a
 * serial connection and its transaction), opened at the first read and closed with the port's
 * last handler; one request at a time goes over a line. Addresses are the register numbers as
 * written in the code (holding registers, function 03/16).
 */
public class ModbusHandler implements ICommunicateDevice {

	private static final Map<String, NrSerialConnection> lines = new HashMap<String, NrSerialConnection>();

	private final SerialParameters params;
	private final int unitId;
	private NrSerialConnection line;
	protected AbstractProcessor notifyProcesser;

	public ModbusHandler(SerialParameters params, int unitId) {
		this.params = params;
		this.unitId = unitId;
		params.setEncoding(Modbus.SERIAL_ENCODING_RTU);
	}

	/**
	 * A unit on a port saved in the Modbus settings (parity 0/1/2 = SerialPort.PARITY_NONE/ODD/EVEN).
	 */
	public ModbusHandler(ModbusSet set, int unitId) {
		this(new SerialParameters(), unitId);
		params.setPortName(set.getPortName());
		params.setBaudRate(set.getBaudrate());
		params.setDatabits(set.getDataBit());
		params.setStopbits(set.getStopBit());
		params.setParity(set.getParity());
	}

	/**
	 * One handler for each device id of a saved port ("3,7," gives units 3 and 7).
	 */
	public static List<ModbusHandler> forModbusSet(ModbusSet set) {
		List<ModbusHandler> handlers = new ArrayList<ModbusHandler>();
		for (String id : set.getDeviceIds().split(",")) {
			if (id.trim().length() > 0) {
				handlers.add(new ModbusHandler(set, Integer.parseInt(id.trim())));
			}
		}
		return handlers;
	}

	private ModbusSerialTransaction line() throws Exception {
		synchronized (lines) {
			if (line == null) {
				String port = params.getPortName();
				NrSerialConnection shared = lines.get(port);
				if (shared == null) {
					shared = new NrSerialConnection(params);
					shared.open();
					lines.put(port, shared);
				}
				shared.users++;
				line = shared;
			}
			return line.transaction;
		}
	}

	/**
	 * Sends a request to this unit and waits for the answer; throws on a timeout or an exception
	 * reply.
	 */
	private ModbusResponse execute(ModbusRequest request) throws Exception {
		request.setUnitID(unitId);
		ModbusSerialTransaction transaction = line();
		synchronized (transaction) {
			transaction.setRequest(request);
			transaction.execute();
			return transaction.getResponse();
		}
	}

	public Register[] readMultipleRegisters(int ref, int count) throws Exception {
		return ((ReadMultipleRegistersResponse) execute(new ReadMultipleRegistersRequest(ref, count))).getRegisters();
	}

	public void writeMultipleRegisters(int ref, Register[] registers) throws Exception {
		execute(new WriteMultipleRegistersRequest(ref, registers));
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
		synchronized (lines) {
			if (line == null) {
				return;
			}
			if (--line.users <= 0) {
				lines.remove(params.getPortName());
				synchronized (line.transaction) {
					line.close();
				}
			}
			line = null;
		}
	}

	@Override
	public void setNotifyProcess(AbstractProcessor process) {
		notifyProcesser = process;
	}

	/**
	 * jamod's serial connection with the port opened through gnu.io as nrjavaserial serves it
	 * (jamod's own open() calls CommPortIdentifier.open with the return type of rxtx 2.1 and
	 * fails with NoSuchMethodError there); jamod's RTU transport does the framing.
	 */
	private static class NrSerialConnection extends SerialConnection {

		private final SerialParameters params;
		private SerialPort port;
		private ModbusRTUTransport transport;
		private ModbusSerialTransaction transaction;
		/** The handlers of the port's units that use the line (lines guards it). */
		private int users;

		NrSerialConnection(SerialParameters params) {
			super(params);
			this.params = params;
		}

		@Override
		public void open() throws Exception {
			port = (SerialPort) CommPortIdentifier.getPortIdentifier(params.getPortName()).open("Modbus Serial Master", 2000);
			try {
				port.setSerialPortParams(params.getBaudRate(), params.getDatabits(), params.getStopbits(), params.getParity());
				port.setFlowControlMode(params.getFlowControlIn() | params.getFlowControlOut());
				transport = new ModbusRTUTransport();
				transport.setCommPort(port);
				transport.setReceiveTimeout(params.getReceiveTimeout());
				transaction = new ModbusSerialTransaction(this);
			} catch (Exception e) {
				close();
				throw e;
			}
		}

		@Override
		public ModbusTransport getModbusTransport() {
			return transport;
		}

		@Override
		public boolean isOpen() {
			return port != null;
		}

		@Override
		public void close() {
			if (port != null) {
				port.close();
				port = null;
			}
		}
	}
}
