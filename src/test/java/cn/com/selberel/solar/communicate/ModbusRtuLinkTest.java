package cn.com.selberel.solar.communicate;

import static org.junit.Assert.assertEquals;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.File;

import net.wimpi.modbus.Modbus;
import net.wimpi.modbus.io.ModbusRTUTransport;
import net.wimpi.modbus.io.ModbusSerialTransaction;
import net.wimpi.modbus.io.ModbusTransport;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersResponse;
import net.wimpi.modbus.msg.WriteMultipleRegistersRequest;
import net.wimpi.modbus.net.SerialConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.SerialParameters;

import org.junit.Test;

import standin.ModbusDevice;
import standin.PtyPair;

/**
 * jamod's RTU master, on a port opened through nrjavaserial, reads and writes the Modbus device
 * stand-in over a pty. (jamod's own SerialConnection.open calls CommPortIdentifier.open with the
 * rxtx 2.1 return type and fails with NoSuchMethodError on nrjavaserial, so the port is opened here.)
 */
public class ModbusRtuLinkTest {

	@Test
	public void rtuMasterReadsAndWritesTheStandIn() throws Exception {
		PtyPair pty = new PtyPair();
		SerialConnection link = null;
		try {
			new ModbusDevice(pty.device, new File("stubs/modbus/p304to5kw.txt")).start();
			SerialParameters params = new SerialParameters();
			params.setPortName(pty.program);
			params.setBaudRate(19200);
			params.setEncoding(Modbus.SERIAL_ENCODING_RTU);
			link = new NrSerialConnection(params);
			link.open();
			ModbusSerialTransaction transaction = new ModbusSerialTransaction(link);

			assertEquals("30", new String(read(transaction, 992, 1)[0].toBytes()));
			StringBuilder serial = new StringBuilder();
			for (Register reg : read(transaction, 1003, 7)) {
				serial.append(new String(reg.toBytes()).trim());
			}
			assertEquals("92932004102443", serial.toString());
			Register[] ratedVA = read(transaction, 1017, 2);
			assertEquals(5000, ratedVA[0].getValue() * 65536 + ratedVA[1].getValue());

			WriteMultipleRegistersRequest write = new WriteMultipleRegistersRequest(1457, new Register[] { new SimpleRegister(40) });
			write.setUnitID(1);
			transaction.setRequest(write);
			transaction.execute();
			assertEquals(40, read(transaction, 1457, 1)[0].getValue());
		} finally {
			if (link != null) {
				link.close();
			}
			pty.close();
		}
	}

	private static Register[] read(ModbusSerialTransaction transaction, int ref, int count) throws Exception {
		ReadMultipleRegistersRequest request = new ReadMultipleRegistersRequest(ref, count);
		request.setUnitID(1);
		transaction.setRequest(request);
		transaction.execute();
		return ((ReadMultipleRegistersResponse) transaction.getResponse()).getRegisters();
	}

	private static class NrSerialConnection extends SerialConnection {

		private final SerialParameters params;
		private SerialPort port;
		private ModbusRTUTransport transport;

		NrSerialConnection(SerialParameters params) {
			super(params);
			this.params = params;
		}

		@Override
		public void open() throws Exception {
			port = (SerialPort) CommPortIdentifier.getPortIdentifier(params.getPortName()).open("Modbus Serial Master", 2000);
			port.setSerialPortParams(params.getBaudRate(), params.getDatabits(), params.getStopbits(), params.getParity());
			transport = new ModbusRTUTransport();
			transport.setCommPort(port);
			transport.setReceiveTimeout(params.getReceiveTimeout());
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
			port.close();
			port = null;
		}
	}
}
