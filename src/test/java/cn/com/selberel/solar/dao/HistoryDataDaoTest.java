/*
 * Checks HistoryDataDao against the live workinfo of a BeanBag. writeRecords stores a reading once
 * per reading time. queryRecords returns, for one model and serial, the rows whose times fall
 * between the start of the first date's day and the end of the last date's day.
 */
package cn.com.selberel.solar.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.data.bean.WorkInfo;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class HistoryDataDaoTest {

	@Test
	public void aReadingTimeIsStoredOnceAndDaysAreWhole() {
		BeanBag bag = new BeanBag();
		WorkInfo live = (WorkInfo) bag.getBean("workinfo");
		live.setProdid("P304TO5KW");
		live.setSerialno("H" + System.nanoTime());
		HistoryDataDao dao = new HistoryDataDao();
		dao.setBeanBag(bag);
		Date today = new Date();
		// Midnight at the start of today and of tomorrow: today's rows are those in [start, end).
		long start = BaseDao.dayStart(today, 0).getTime();
		long end = BaseDao.dayStart(today, 1).getTime();
		// One ms before today, today's first and last ms, and tomorrow's first ms: only the middle
		// two fall in today.
		for (long time : new long[] { start - 1, start, end - 1, end }) {
			live.setCurrentTime(new Date(time));
			// Each row is tagged with time % 100 so it can be told apart when read back.
			live.setPBatteryVoltage(time % 100);
			assertTrue(dao.writeRecords());
			// A second write with the same current time stores nothing and returns false.
			assertFalse(dao.writeRecords());
		}
		List<WorkInfo> rows = dao.queryRecords("P304TO5KW", live.getSerialno(), today, today);
		assertEquals(2, rows.size());
		// Rows come back in time order, the start row first.
		assertEquals(start, rows.get(0).getCurrentTime().getTime());
		assertEquals((end - 1) % 100, rows.get(1).getPBatteryVoltage(), 0.001);
		// From the day holding start - 1 to today: the row from yesterday joins for 3 rows, while
		// tomorrow's stays out.
		assertEquals(3, dao.queryRecords("P304TO5KW", live.getSerialno(), new Date(start - 1), today).size());
		// Same serial under another model gives no rows.
		assertEquals(0, dao.queryRecords("P30V", live.getSerialno(), today, today).size());
	}
}
