/*
 * Starts the 4-5 kW processor's poll thread on a FakeUnit with historyInterval set to 0. It then
 * waits until HistoryDataDao returns a row for today and checks the stored mode, battery and PV
 * readings. The global config is replaced for the test and restored in the finally block.
 */
package cn.com.selberel.solar.comusbprocessor;

import static org.junit.Assert.assertEquals;

import cn.com.selberel.solar.configure.GlobalConfig;
import cn.com.selberel.solar.dao.HistoryDataDao;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.protocol.P304TO5KW;
import cn.com.selberel.solar.system.GlobalVariables;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The poll thread stores the unit's readings in the history every historyInterval seconds.
 */
public class HistoryRecordTest {

	@Test
	public void thePollThreadStoresTheReadingsOfItsCycle() throws Exception {
		FakeUnit unit = new FakeUnit();
		unit.replies.put("QMOD", "(B");
		unit.replies.put("QPIGS", "(230.0 50.0 230.0 50.0 0460 0400 010 380 52.40 010 080 0035 0005 250.0 52.30 00000 00010110 00 00 01250 010 0 1 00100");
		unit.replies.put("QPGS0", FakeUnit.qpgs(unit.serial, "B", "52.4"));
		unit.replies.put("QPIWS", "(00000000000000000000000000000000");
		P304TO5KW protocol = new P304TO5KW();
		protocol.serialNo = unit.serial;
		P30ComUSBProcessor processor = new P304TO5KWComUSBProcessor(unit, protocol);
		// Kept so the finally block can put back the config that other tests read.
		GlobalConfig config = GlobalVariables.globalConfig;
		Properties settings = new Properties();
		settings.setProperty("historyInterval", "0");
		GlobalVariables.globalConfig = new GlobalConfig(settings);
		List<WorkInfo> rows = null;
		try {
			processor.startPolling();
			// Up to 30 tries 100 ms apart, about 3 s in all, stopping at the first non-empty
			// result; the first pass always runs, so rows is never null afterwards.
			for (int i = 0; i < 30 && (rows == null || rows.isEmpty()); i++) {
				Thread.sleep(100);
				rows = new HistoryDataDao().queryRecords("P304TO5KW", unit.serial, new Date(), new Date());
			}
		} finally {
			// Stops the poll thread before the config is restored, even when the wait or an
			// assertion fails.
			processor.close();
			GlobalVariables.globalConfig = config;
		}
		assertEquals(1, rows.size());
		// The mode letter B is stored as "Battery Mode".
		assertEquals("Battery Mode", rows.get(0).getWorkMode());
		assertEquals(52.4, rows.get(0).getPBatteryVoltage(), 0.001);
		assertEquals(250.0, rows.get(0).getPvInputVoltage1(), 0.001);
	}
}
