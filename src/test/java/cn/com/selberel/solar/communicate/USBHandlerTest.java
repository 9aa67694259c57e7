package cn.com.selberel.solar.communicate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.InverterOnTcp;
import usb.IUSBComm;
import usb.USBCommEx;

/** The USB handler over USBCommEx, whose native library (stand-in) reaches the inverter stand-in. */
public class USBHandlerTest {

	@Test
	public void talksToTheInverterFound() throws Exception {
		InverterOnTcp.start("P41");
		IUSBComm usb = new USBCommEx();
		String[] ids = usb.findUSBDevices().split("#");
		assertEquals(1, ids.length);
		USBHandler handler = new USBHandler(usb, ids[0]);
		try {
			assertEquals("92931509100041", handler.getSerialNo());
			assertEquals("(PI41", handler.excuteSimpleCommand("QPI"));
			assertEquals("(ACK", handler.excuteCommand("PBCV48.0", true));
			// a unit that does not answer gives "", not null
			assertEquals("", new USBHandler(usb, "USB9").excuteCommand("QPI", true));
			assertEquals("", new USBHandler(usb, "USB9").getSerialNo());
		} finally {
			handler.close();
		}
	}
}
