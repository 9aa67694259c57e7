/*
 * Checks SnmpMgrDao's stored address list: addresses are trimmed and listed once, null is refused,
 * and clearip empties the list.
 */
package cn.com.selberel.solar.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SnmpMgrDaoTest {

	@Test
	public void addressesAreStoredListedOnceAndCleared() {
		SnmpMgrDao dao = new SnmpMgrDao();
		// Cleared first so that addresses from earlier runs do not count.
		dao.clearip();
		assertTrue(dao.addip(" 192.168.1.20 "));
		// The same address without spaces is accepted, yet still listed only once.
		assertTrue(dao.addip("192.168.1.20"));
		assertTrue(dao.addip("192.168.1.21"));
		assertFalse(dao.addip(null));
		List<String> ips = dao.qryips();
		// Sorted so the check does not depend on the order qryips returns.
		Collections.sort(ips);
		assertEquals(Arrays.asList("192.168.1.20", "192.168.1.21"), ips);
		assertTrue(dao.clearip());
		assertTrue(dao.qryips().isEmpty());
	}
}
