package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.data.bean.WorkInfo;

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
		Object[] values = new Object[FIELDS.length];
		try {
			for (int i = 0; i < FIELDS.length; i++) {
				values[i] = WorkInfo.class.getMethod("get" + FIELDS[i]).invoke(workInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return update("INSERT INTO HISTORYDATA(" + columns + ") VALUES(" + marks + ")", values);
	}

	/** A row of the unit of this reading, at its reading time, is stored already. */
	public boolean qrySameRecord(WorkInfo workInfo) {
		return exists(QRY_SAME_RECORD, workInfo.getProdid(), workInfo.getSerialno(), workInfo.getCurrentTime());
	}

	/**
	 * The rows of a unit from the day of from to the day of to, both whole, oldest first; each
	 * row is a WorkInfo holding the stored readings.
	 */
	public List<WorkInfo> queryRecords(String prodid, String serialno, Date from, Date to) {
		return query(QRY_RECORDS, WorkInfo.class, prodid, serialno, dayStart(from, 0), dayStart(to, 1));
	}
}
