/*
 * Deletes the settings file so load() writes a default one, then checks some of the defaults. It
 * changes the trap port, saves through updateProperties, reloads to see the change persist, and
 * deletes the file again at the end.
 */
package cn.com.selberel.solar.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobalVariablesTest {

	@Test
	public void settingsAreCreatedChangedSavedAndReadBack() throws Exception {
		GlobalVariables.CONFIG_FILE.delete();
		GlobalVariables.load();
		assertTrue(GlobalVariables.CONFIG_FILE.exists());
		assertEquals("41222", GlobalVariables.globalConfig.getUdpPort());
		assertEquals("Solar Power Monitor", GlobalVariables.customerConfig.getCustomerName());

		// Only the trap port changes here. Language still reads its default after the reload, so
		// saving keeps the settings that were not changed.
		GlobalVariables.globalConfig.setTrapPort("1162");
		GlobalVariables.updateProperties(GlobalVariables.globalConfig);
		GlobalVariables.load();
		assertEquals("1162", GlobalVariables.globalConfig.getTrapPort());
		assertEquals("en_US", GlobalVariables.globalConfig.getLanguage());
		GlobalVariables.CONFIG_FILE.delete();
	}
}
