package usb;

/**
 * Access to inverters on USB (vendor 0x0665, product 0x5161): USBCommEx through the native library,
 * MacUSBRemote through the macOS helper program.
 */
public interface IUSBComm {

	/** The ids of the inverters found, '#' between them; "" when there is none. */
	String findUSBDevices();

	/** Sends a command (its CR included) and answers the reply without CRC and CR. */
	String sendCommand(String usbID, String command);

	void closeUSBPort(String usbID);

	void beep(int time);
}
