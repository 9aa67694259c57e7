package cn.com.selberel.solar.exception;

import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Where the processors raise device events (warnings 2xxx, faults 1xxx): each is logged and stored
 * in table EVENTS, which the event view lists. Callers raise an event once per change.
 */
public class EventsHandler {

	private static final Logger LOG = Logger.getLogger(EventsHandler.class);

	private static final String ADD_EVENT = "INSERT INTO EVENTS(PRODID, SERIALNO, EVENTTIME, EVENTID) VALUES(?, ?, ?, ?)";

	public static void handleEvent(String prodid, String serialno, Date time, String eventId) {
		if (time == null) {
			time = new Date();
		}
		LOG.info("event " + eventId + " " + prodid + " " + serialno + " " + time);
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(ADD_EVENT);
			ps.setString(1, prodid);
			ps.setString(2, serialno);
			ps.setTimestamp(3, new Timestamp(time.getTime()));
			ps.setString(4, eventId);
			ps.executeUpdate();
			conn.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
