package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.data.bean.WorkInfo;
import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The history records (table HISTORYDATA): every few minutes the poll thread stores the live
 * readings of its unit (the bag's "workinfo"), one row per unit and reading time, and the query-data
 * view reads them back as WorkInfo rows for the protocols' history columns and charts.
 */
public class HistoryDataDao extends BaseDao implements IDao {

	/**
	 * The WorkInfo properties stored, each in the column of its upper-case name: the unit, the
	 * reading time and every reading a protocol's history columns or charts show.
	 */
	static final String[] FIELDS = { "Prodid", "Serialno", "CurrentTime", "WorkMode", "GridVoltageR",
			"GridFrequency", "GridCurrentR", "GridPowerR", "RGridVoltage", "SGridVoltage", "TGridVoltage",
			"AcOutputVoltageR", "RPhaseACOutputVoltage", "SPhaseACOutputVoltage", "TPhaseACOutputVoltage",
			"AcOutputFrequency", "AcOutputApparentPower", "AcOutputApparentPowerS", "AcOutputActivePower",
			"AcOutputActivePowerS", "OutputApparentPowerR", "OutputApparentPowerS", "OutputApparentPowerT",
			"OutputActivePowerR", "OutputActivePowerS", "OutputActivePowerT", "PBatteryVoltage", "BatteryCapacity",
			"ChargingCurrent", "BatDisCurrent", "PvInputVoltage1", "PvInputVoltage2", "PvInputVoltage3",
			"PvInputCurrent1", "PvInputCurrent2", "PvInputCurrent3", "PvInputCurrentForBatttery", "PvInputPower1",
			"PvInputPower2", "PvInputPower3", "TtlChargingCurrent", "AcTtlOutputApparentPower",
			"AcTtlOutputActivePower", "AcTtlOutputPercent" };

	private static final String QRY_SAME_RECORD =
			"SELECT COUNT(*) FROM HISTORYDATA WHERE PRODID = ? AND SERIALNO = ? AND CURRENTTIME = ?";
	private static final String QRY_RECORDS = "SELECT * FROM HISTORYDATA WHERE PRODID = ? AND SERIALNO = ?"
			+ " AND CURRENTTIME >= ? AND CURRENTTIME < ? ORDER BY CURRENTTIME";

	private BeanBag beanBag;

	public void setBeanBag(BeanBag beanBag) {
		this.beanBag = beanBag;
	}

	/**
	 * Stores the bag's live readings, unless a row of the same unit and reading time is stored
	 * already (then false).
	 */
	public boolean writeRecords() {
		WorkInfo workInfo = (WorkInfo) beanBag.getBean("workinfo");
		if (qrySameRecord(workInfo)) {
			return false;
		}
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String field : FIELDS) {
			columns.append(columns.length() == 0 ? "" : ", ").append(field.toUpperCase());
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("INSERT INTO HISTORYDATA(" + columns + ") VALUES(" + marks + ")");
			for (int i = 0; i < FIELDS.length; i++) {
				Object value = WorkInfo.class.getMethod("get" + FIELDS[i]).invoke(workInfo);
				ps.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
			}
			ps.executeUpdate();
			conn.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		return false;
	}

	/** A row of the unit of this reading, at its reading time, is stored already. */
	public boolean qrySameRecord(WorkInfo workInfo) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QRY_SAME_RECORD);
			ps.setString(1, workInfo.getProdid());
			ps.setString(2, workInfo.getSerialno());
			ps.setTimestamp(3, new Timestamp(workInfo.getCurrentTime().getTime()));
			rs = ps.executeQuery();
			return rs.next() && rs.getInt(1) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return false;
	}

	/**
	 * The rows of a unit from the day of from to the day of to, both whole, oldest first; each
	 * row is a WorkInfo holding the stored readings.
	 */
	public List<WorkInfo> queryRecords(String prodid, String serialno, Date from, Date to) {
		List<WorkInfo> rows = new ArrayList<WorkInfo>();
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QRY_RECORDS);
			ps.setString(1, prodid);
			ps.setString(2, serialno);
			ps.setTimestamp(3, dayStart(from, 0));
			ps.setTimestamp(4, dayStart(to, 1));
			rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(fillBean(rs, new WorkInfo()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return rows;
	}
}
