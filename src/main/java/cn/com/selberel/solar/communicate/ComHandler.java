package cn.com.selberel.solar.communicate;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One serial (COM) port with a PI30/PI41 unit on it: 2400 8N1, framed as CRCFrame says, one
 * command at a time.
 */
public class ComHandler extends AbstractComUSBHandler {

	/** How long a whole reply may take, in ms (the longest reply needs about 0.6 s at 2400). */
	private static final int TIMEOUT = 3000;

	private String _portName;

	private SerialPort _port;

	private InputStream _in;

	private OutputStream _out;

	public ComHandler(String portName) throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(portName);
		_port = (SerialPort) id.open("SolarPower", 2000);
		try {
			_port.setSerialPortParams(2400, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			_port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			_in = _port.getInputStream();
			_out = _port.getOutputStream();
		} catch (Exception e) {
			_port.close();
			throw e;
		}
		_portName = portName;
	}

	/** The reply text (from "(" on, without CRC and CR), or "" on no, late or damaged reply. */
	public synchronized String excuteCommand(String cmd, boolean isTest) {
		if (_port == null) {
			return "";
		}
		try {
			// a reply that came after its command gave up must not answer this one
			while (_in.available() > 0) {
				_in.read();
			}
			_out.write(CRCFrame.frame(cmd));
			_out.flush();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			long end = System.currentTimeMillis() + TIMEOUT;
			while (System.currentTimeMillis() < end) {
				if (_in.available() <= 0) {
					Thread.sleep(10);
					continue;
				}
				int b = _in.read();
				if (b == '\r') {
					String text = CRCFrame.unframe(reply.toByteArray());
					return text == null ? "" : text;
				}
				reply.write(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getDeviceName() {
		return _portName;
	}

	public synchronized void close() {
		if (_port != null) {
			_port.close();
			_port = null;
		}
	}
}
