package cn.com.selberel.solar.exception;

import cn.com.selberel.solar.dao.BaseDao;
import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Where the processors raise device events (warnings 2xxx, faults 1xxx): each is logged and stored
 * in table EVENTS, which the event view lists. Callers raise an event once per change.
 */
public class EventsHandler {

	private static final Logger LOG = Logger.getLogger(EventsHandler.class);

	private static final String ADD_EVENT = "INSERT INTO EVENTS(PRODID, SERIALNO, EVENTTIME, EVENTID) VALUES(?, ?, ?, ?)";

	private static final String QRY_EVENTS = "SELECT EVENTTIME, PRODID, SERIALNO, EVENTID FROM EVENTS"
			+ " WHERE PRODID = ? AND SERIALNO = ? AND EVENTTIME >= ? AND EVENTTIME < ? ORDER BY EVENTTIME DESC, ID DESC";

	public static void handleEvent(String prodid, String serialno, Date time, String eventId) {
		if (time == null) {
			time = new Date();
		}
		LOG.info("event " + eventId + " " + prodid + " " + serialno + " " + time);
		BaseDao.update(ADD_EVENT, prodid, serialno, time, eventId);
	}

	/**
	 * The events of a unit from the day of from to the day of to, both whole, newest first: each
	 * row holds the time (a Timestamp), prodid, serialno and event id.
	 */
	public static List<Object[]> queryEvents(String prodid, String serialno, Date from, Date to) {
		List<Object[]> rows = new ArrayList<Object[]>();
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QRY_EVENTS);
			ps.setString(1, prodid);
			ps.setString(2, serialno);
			ps.setTimestamp(3, BaseDao.dayStart(from, 0));
			ps.setTimestamp(4, BaseDao.dayStart(to, 1));
			rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(new Object[] { rs.getTimestamp(1), rs.getString(2), rs.getString(3), rs.getString(4) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BaseDao.close(rs, ps);
		}
		return rows;
	}
}
