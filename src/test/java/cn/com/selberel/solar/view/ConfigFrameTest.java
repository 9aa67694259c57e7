/*
 * Starts from a deleted config file, calls ConfigFrame.save with good and bad values, and reloads
 * GlobalVariables to read what reached the file; save returns null on success and the offending
 * value otherwise.
 */
package cn.com.selberel.solar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.selberel.solar.system.GlobalVariables;

import org.junit.Test;

public class ConfigFrameTest {

	@Test
	public void settingsAreSavedAndABadPortRefused() throws Exception {
		GlobalVariables.CONFIG_FILE.delete();
		GlobalVariables.load();
		// the listener notices go to the discard port, not to a program running here
		GlobalVariables.globalConfig.setUdpPort("9");
		try {
			// The trap port is given with blanks and read back as 1162, so save trims it. 70000
			// lies above the highest UDP port, 65535, and x is not a number.
			assertNull(ConfigFrame.save("en_US", "41222", " 1162 ", "127.0.0.1;10.0.0", "file:/tmp/update/"));
			assertEquals("70000", ConfigFrame.save("en_US", "41222", "70000", "", ""));
			assertEquals("x", ConfigFrame.save("en_US", "x", "162", "", ""));
			GlobalVariables.load();
			assertEquals("1162", GlobalVariables.globalConfig.getTrapPort());
			assertEquals("127.0.0.1;10.0.0", GlobalVariables.globalConfig.getUpsTreeIpAddress());
			assertEquals("file:/tmp/update/", GlobalVariables.globalConfig.getUpdateAddress());
		} finally {
			GlobalVariables.CONFIG_FILE.delete();
		}
	}
}
