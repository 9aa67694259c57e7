package cn.com.selberel.solar.communicate;

import usb.IUSBComm;

/**
 * One inverter on USB, reached through IUSBComm (USBCommEx, or MacUSBRemote on macOS), which adds
 * and checks the CRC; one command at a time.
 */
public class USBHandler extends AbstractComUSBHandler {

	private IUSBComm _usb;

	private String _usbID;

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

	public String getDeviceName() {
		return _usbID;
	}

	public synchronized void close() {
		if (_usb != null) {
			_usb.closeUSBPort(_usbID);
			_usb = null;
		}
	}
}
