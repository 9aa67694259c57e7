package cn.com.selberel.macusbsvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.com.selberel.solar.socket.SystemTrayUDPClient;
import standin.InverterOnTcp;
import usb.MacUSBComm;
import usb.MacUSBRemote;

/** The macOS USB helper (MacUSBServer over the MacUSBComm stand-in) and its client MacUSBRemote, on 127.0.0.1:33656. */
public class MacUSBServerTest {

	@Test
	public void isStartedWhenDownThenAnswersTheRemote() throws Exception {
		InverterOnTcp.start("P41");
		// MacUSBRemote starts lib/usbserver of the program folder (here one that only leaves a mark)
		// at its construction, and again when no helper answers TEST
		File folder = Files.createTempDirectory("usbserver").toFile();
		File script = new File(folder, "lib/usbserver");
		script.getParentFile().mkdirs();
		Files.write(script.toPath(), "#!/bin/sh\ntouch \"$(dirname \"$0\")/started\"\n".getBytes());
		script.setExecutable(true);
		String dir = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.getPath());
		try {
			MacUSBRemote down = new MacUSBRemote();
			assertTrue(new File(folder, "lib/started").delete());
			assertEquals("", down.findUSBDevices());
			assertTrue(new File(folder, "lib/started").exists());
			// the helper runs here from now on
			MacUSBServer server = new MacUSBServer(new MacUSBComm());
			server.setDaemon(true);
			server.start();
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
