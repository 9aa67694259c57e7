package cn.com.selberel.solar.communicate;

import cn.com.selberel.solar.processor.AbstractProcessor;

import usb.IUSBComm;

/**
 * One inverter on USB, reached through IUSBComm (USBCommEx, or MacUSBRemote on macOS), which adds
 * and checks the CRC; one command at a time.
 */
public class USBHandler implements ICommunicateDevice, IComUSBHandler {

	private IUSBComm _usb;

	private String _usbID;

	protected AbstractProcessor notifyProcesser;

	/** For each id that usb.findUSBDevices() gives ('#' between them). */
	public USBHandler(IUSBComm usb, String usbID) {
		_usb = usb;
		_usbID = usbID;
	}

	/** The reply text (from "(" on), or "" on no or damaged reply. */
	public synchronized String excuteCommand(String cmd, boolean isTest) {
		if (_usb == null) {
			return "";
		}
		try {
			String ret = _usb.sendCommand(_usbID, cmd + "\r");
			return ret != null && ret.startsWith("(") ? ret : "";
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
		return _usbID;
	}

	public synchronized void close() {
		if (_usb != null) {
			_usb.closeUSBPort(_usbID);
			_usb = null;
		}
	}

	@Override
	public void setNotifyProcess(AbstractProcessor process) {
		notifyProcesser = process;
	}
}
