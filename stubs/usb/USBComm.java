package usb;

import cn.com.selberel.solar.communicate.CRCFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the native USB library (JNI) that reaches inverters on USB. Its one device, "USB1",
 * is the inverter stand-in (standin.InverterSimulator) on its TCP port on this machine, set by
 * -Dinverter.tcp (default 20833); it is found while that port listens. With CRC on (setUseCRC(1))
 * a command goes out as CRCFrame's frame and the reply's CRC is checked and taken off, so a reply is
 * its text and CR. Shutting down or suspending the computer only prints.
 */
public class USBComm {

	static final String ID = "USB1";

	private int useCRC;

	private Socket socket;

	public void setUseCRC(int useCRC) {
		this.useCRC = useCRC;
	}

	/** "USB1" for the inverter's vendor and product ids while the stand-in listens, else "". */
	public String findUSBDevices(int vid, int pid) {
		if (vid != 0x0665 || pid != 0x5161) {
			return "";
		}
		try {
			open();
			return ID;
		} catch (IOException e) {
			return "";
		}
	}

	/** The reply, its CR last; no bytes for another id, a command without CR, no reply or a damaged one. */
	public synchronized byte[] sendCommand(String id, String cmd) {
		// the unit reads a command up to its CR: without one it never answers
		if (!ID.equals(id) || !cmd.endsWith("\r")) {
			return new byte[0];
		}
		String text = cmd.substring(0, cmd.length() - 1);
		try {
			open().getOutputStream().write(useCRC == 1 ? CRCFrame.frame(text) : cmd.getBytes(StandardCharsets.ISO_8859_1));
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != '\r') {
				if (b < 0) {
					throw new IOException("connection closed");
				}
				reply.write(b);
			}
			String answer = useCRC == 1 ? CRCFrame.unframe(reply.toByteArray()) : reply.toString("ISO-8859-1");
			return answer == null ? new byte[0] : (answer + "\r").getBytes(StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			System.out.println("USB stand-in: " + e);
			closeUSBPort(id);
			return new byte[0];
		}
	}

	public synchronized void closeUSBPort(String id) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	public void poweroffOS() {
		System.out.println("USB stand-in: the inverter asks to shut the computer down");
	}

	public void suspendOS() {
		System.out.println("USB stand-in: the inverter asks to suspend the computer");
	}

	private synchronized Socket open() throws IOException {
		if (socket == null) {
			socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("inverter.tcp", 20833));
			socket.setSoTimeout(3000);
		}
		return socket;
	}
}
