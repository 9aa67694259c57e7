package cn.com.selberel.macusbsvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.com.selberel.solar.socket.SystemTrayUDPClient;
import standin.InverterOnTcp;
import usb.MacUSBComm;
import usb.MacUSBRemote;

/** The macOS USB helper (MacUSBServer over the MacUSBComm stand-in) and its client MacUSBRemote, on 127.0.0.1:33656. */
public class MacUSBServerTest {

	@Test
	public void answersTheRemote() throws Exception {
		InverterOnTcp.start("P41");
		MacUSBServer server = new MacUSBServer(new MacUSBComm());
		server.setDaemon(true);
		server.start();
		// the helper runs here already: MacUSBRemote finds no lib/usbserver to start in this folder
		String dir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir + "/target/no-usbserver");
		try {
			SystemTrayUDPClient client = new SystemTrayUDPClient("localhost", 33656);
			client.send("TEST".getBytes());
			assertEquals("(ACK", client.receiveString());
			MacUSBRemote remote = new MacUSBRemote();
			assertEquals("USB1", remote.findUSBDevices());
			assertEquals("(PI41", remote.sendCommand("USB1", "QPI\r"));
			// no reply from the unit: an empty datagram, at once
			long start = System.currentTimeMillis();
			assertEquals("", remote.sendCommand("USB9", "QPI\r"));
			assertTrue(System.currentTimeMillis() - start < 1000);
		} finally {
			System.setProperty("user.dir", dir);
		}
	}
}
