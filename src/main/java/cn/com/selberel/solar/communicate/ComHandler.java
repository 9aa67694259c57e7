package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.processor.AbstractProcessor;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One serial (COM) port with a PI30/PI41 unit on it: 2400 8N1, framed as CRCFrame says, one
 * command at a time.
 */
public class ComHandler implements ICommunicateDevice, IComUSBHandler {

	/** How long a whole reply may take, in ms (the longest reply needs about 0.6 s at 2400). */
	private static final int TIMEOUT = 3000;

	private String _portName;

	private SerialPort _port;

	private InputStream _in;

	private OutputStream _out;

	protected AbstractProcessor notifyProcesser;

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

	public String excuteSimpleCommand(String cmd) {
		return excuteCommand(cmd, true);
	}

	/** Asked of the unit each time (QID), so a unit swapped on the port shows; "" when none answers. */
	public String getSerialNo() {
		String qid = excuteCommand("QID", true);
		if (qid.length() < 2 || qid.equals("(NAK")) {
			return "";
		}
		return qid.substring(1).trim();
	}

	public String getDeviceModel() {
		String qmn = excuteCommand("QMN", true);
		return qmn.startsWith("(") && !qmn.equals("(NAK") ? qmn.substring(1) : "";
	}

	/** The machine type, QPIRI field 19. */
	public String getModeType() {
		String[] qpiri = excuteCommand("QPIRI", true).split(" ");
		return qpiri.length > 19 ? qpiri[19] : "";
	}

	/** 2 for a dual-MPPT type (11), 3 for a triple (20), else 1. */
	public int getMpptTrackNumber() {
		String type = getModeType();
		return type.equals("11") ? 2 : type.equals("20") ? 3 : 1;
	}

	public boolean isSupportQCTH() {
		return isAnswered("QCHT");
	}

	public boolean isSupportQPPS() {
		return isAnswered("QPPS");
	}

	private boolean isAnswered(String cmd) {
		String ret = excuteCommand(cmd, true);
		return ret.startsWith("(") && !ret.equals("(NAK");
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

	@Override
	public void setNotifyProcess(AbstractProcessor process) {
		notifyProcesser = process;
	}
}
