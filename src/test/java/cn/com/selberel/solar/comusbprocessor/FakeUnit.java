package cn.com.selberel.solar.comusbprocessor;

import cn.com.selberel.solar.communicate.IComUSBHandler;
import cn.com.selberel.solar.communicate.ICommunicateDevice;
import cn.com.selberel.solar.dbtools.DBManager;
import cn.com.selberel.solar.processor.AbstractProcessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PI30/PI41 unit on port COM9 for the processor tests: each command is answered from replies
 * ("(NAK" when absent) and kept in sent. The serial is unique per unit, so its stored events are
 * its own.
 */
public class FakeUnit implements ICommunicateDevice, IComUSBHandler {

	public final Map<String, String> replies = new HashMap<String, String>();
	final List<String> sent = new ArrayList<String>();
	public String serial = "T" + System.nanoTime();

	/** A 27-field QPIRI: 230 V, the rating va, 48 V battery, max charge 60/30 A, output mode mode. */
	static String qpiri(int va, int mode) {
		return "(230.0 21.7 230.0 50.0 21.7 " + va + " " + va + " 48.0 46.0 42.0 56.4 54.0 0 060 030 0 1 1 3 10 0 " + mode
				+ " 54 0 1 030 1";
	}

	/** A 27-field QPGSn of the unit serial in mode letter, battery voltage bat, output type 1. */
	static String qpgs(String serial, String mode, String bat) {
		return "(1 " + serial + " " + mode + " 00 231.0 50.0 230.0 50.0 0460 0400 010 " + bat
				+ " 010 080 250.0 010 00460 00400 010 00100010 1 2 060 120 30 05 003";
	}

	/** How many events eventId the table holds for this unit. */
	int events(String eventId) throws Exception {
		return (int) query("SELECT COUNT(*) FROM EVENTS WHERE SERIALNO = ? AND EVENTID = ?", serial, eventId);
	}

	/** Column 1 of the first row the query gives, its parameters bound to the values in order. */
	public static double query(String sql, Object... values) throws Exception {
		PreparedStatement ps = DBManager.getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		ResultSet rs = ps.executeQuery();
		rs.next();
		double value = rs.getDouble(1);
		ps.close();
		return value;
	}

	public String excuteCommand(String cmd, boolean isTest) {
		sent.add(cmd);
		return replies.containsKey(cmd) ? replies.get(cmd) : "(NAK";
	}

	public String excuteSimpleCommand(String cmd) {
		return excuteCommand(cmd, true);
	}

	public String getSerialNo() {
		return serial;
	}

	public String getDeviceName() {
		return "COM9";
	}

	public int getMpptTrackNumber() {
		return 1;
	}

	public String getModeType() {
		return "";
	}

	public boolean isSupportQCTH() {
		return false;
	}

	public boolean isSupportQPPS() {
		return false;
	}

	public String getDeviceModel() {
		return "";
	}

	public void close() {
	}

	public void setNotifyProcess(AbstractProcessor process) {
	}
}
