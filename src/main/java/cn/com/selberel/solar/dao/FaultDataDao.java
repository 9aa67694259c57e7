/*
 * Writes and reads fault snapshots through BaseDao's shared helpers. Those helpers bind parameters
 * by position, print SQL errors and report failure only as false or an empty list. insertData adds
 * a row without checking for duplicates, so a caller that wants one row per fault asks
 * alreadyInsert first. The check and the insert are two separate statements, each run on its own.
 */
package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.data.bean.DataBeforeFault;

import java.util.Date;
import java.util.List;

/**
 * The readings saved when a fault came (table FAULTDATA, one row per DataBeforeFault), which the
 * fault data view lists.
 */
public class FaultDataDao extends BaseDao {

	/**
	 * Thirty-five columns and thirty-five markers. insertData's arguments must follow this column
	 * order exactly, because setParams binds the first argument to the first marker, the second to
	 * the second, and so on.
	 */
	private static final String ADD_FAULT = "INSERT INTO FAULTDATA(PRODID, SERIALNO, FAULTSTRING, TRANDATE, WORKMODE,"
			+ " GRIDVOLTAGER, GRIDFREQUENCY, PVINPUTVOLTAGE1, PVINPUTVOLTAGE2, PVINPUTVOLTAGE3,"
			+ " ACOUTPUTAPPARENTPOWER, ACOUTPUTACTIVEPOWER, PBATTERYVOLTAGE, BATTERYCAPACITY, CHARGINGCURRENT,"
			+ " ACOUTPUTVOLTAGER, ACOUTPUTFREQUENCY, TTLCHARGINGCURRENT, ACTTLOUTPUTAPPARENTPOWER, ACTTLOUTPUTACTIVEPOWER,"
			+ " ACTTLOUTPUTPERCENT, PVINPUTCURRENT, BATDISCURRENT, RGRIDVOLTAGE, SGRIDVOLTAGE, TGRIDVOLTAGE,"
			+ " RPHASEACOUTPUTVOLTAGE, SPHASEACOUTPUTVOLTAGE, TPHASEACOUTPUTVOLTAGE, OUTPUTAPPARENTPOWERR,"
			+ " OUTPUTAPPARENTPOWERS, OUTPUTAPPARENTPOWERT, OUTPUTACTIVEPOWERR, OUTPUTACTIVEPOWERS, OUTPUTACTIVEPOWERT)"
			+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * A fault counts as stored only at the same exact time; the same fault text at another time is
	 * a new row.
	 */
	private static final String QRY_SAME_FAULT =
			"SELECT COUNT(*) FROM FAULTDATA WHERE PRODID = ? AND SERIALNO = ? AND FAULTSTRING = ? AND TRANDATE = ?";

	/**
	 * The upper bound is exclusive, and rows that share a TRANDATE come back in descending ID
	 * order.
	 */
	private static final String QRY_FAULTS = "SELECT * FROM FAULTDATA WHERE PRODID = ? AND SERIALNO = ?"
			+ " AND TRANDATE >= ? AND TRANDATE < ? ORDER BY TRANDATE DESC, ID DESC";

	/** A row of the same unit, fault and time is stored already. */
	public boolean alreadyInsert(DataBeforeFault data) {
		// On a database error exists gives false, so a failed check reads as "not stored yet".
		return exists(QRY_SAME_FAULT, data.getProdid(), data.getSerialno(), data.getFaultString(), data.getTrandate());
	}

	public boolean insertData(DataBeforeFault data) {
		return update(ADD_FAULT, data.getProdid(), data.getSerialno(), data.getFaultString(), data.getTrandate(),
				data.getWorkMode(), data.getGridVoltageR(), data.getGridFrequency(), data.getPvInputVoltage1(),
				data.getPvInputVoltage2(), data.getPvInputVoltage3(), data.getAcOutputApparentPower(),
				data.getAcOutputActivePower(), data.getPBatteryVoltage(), data.getBatteryCapacity(),
				data.getChargingCurrent(), data.getAcOutputVoltageR(), data.getAcOutputFrequency(),
				data.getTtlChargingCurrent(), data.getAcTtlOutputApparentPower(), data.getAcTtlOutputActivePower(),
				data.getAcTtlOutputPercent(), data.getPvInputCurrent(), data.getBatDisCurrent(), data.getRGridVoltage(),
				data.getSGridVoltage(), data.getTGridVoltage(), data.getRPhaseACOutputVoltage(),
				data.getSPhaseACOutputVoltage(), data.getTPhaseACOutputVoltage(), data.getOutputApparentPowerR(),
				data.getOutputApparentPowerS(), data.getOutputApparentPowerT(), data.getOutputActivePowerR(),
				data.getOutputActivePowerS(), data.getOutputActivePowerT());
	}

	/** The fault rows of a unit from the day of from to the day of to, both whole, newest first. */
	public List<DataBeforeFault> queryData(String prodid, String serialno, Date from, Date to) {
		// Times of day are dropped: with from and to both on day D, the range runs from midnight
		// of D up to, not including, midnight of D+1.
		return query(QRY_FAULTS, DataBeforeFault.class, prodid, serialno, dayStart(from, 0), dayStart(to, 1));
	}
}
