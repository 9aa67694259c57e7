package usb;

/**
 * Stands in for the macOS native USB access that the USB helper program (MacUSBServer) uses: the
 * same device as the USBComm stand-in (the inverter stand-in's TCP port, -Dinverter.tcp), CRC on.
 * A reply is its text and CR, or null; beep, shutdown and suspend only print.
 */
public class MacUSBComm {

	private USBComm usb = new USBComm();

	public MacUSBComm() {
		usb.setUseCRC(1);
	}

	public String findUSBDevices() {
		return usb.findUSBDevices(0x0665, 0x5161);
	}

	public byte[] sendCommand(String id, String cmd) {
		byte[] reply = usb.sendCommand(id, cmd);
		return reply.length == 0 ? null : reply;
	}

	public void closeUSBPort(String id) {
		usb.closeUSBPort(id);
	}

	public void beep(int times) {
		System.out.println("USB stand-in: beep " + times + " times");
	}

	public void shutdownOS() {
		usb.poweroffOS();
	}

	public void suspendOS() {
		usb.suspendOS();
	}
}
