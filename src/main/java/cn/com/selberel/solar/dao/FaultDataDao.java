package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.data.bean.DataBeforeFault;
import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * The readings saved when a fault came (table FAULTDATA, one row per DataBeforeFault), which the
 * fault data view lists.
 */
public class FaultDataDao extends BaseDao {

	private static final String ADD_FAULT = "INSERT INTO FAULTDATA(PRODID, SERIALNO, FAULTSTRING, TRANDATE, WORKMODE,"
			+ " GRIDVOLTAGER, GRIDFREQUENCY, PVINPUTVOLTAGE1, PVINPUTVOLTAGE2, PVINPUTVOLTAGE3,"
			+ " ACOUTPUTAPPARENTPOWER, ACOUTPUTACTIVEPOWER, PBATTERYVOLTAGE, BATTERYCAPACITY, CHARGINGCURRENT,"
			+ " ACOUTPUTVOLTAGER, ACOUTPUTFREQUENCY, TTLCHARGINGCURRENT, ACTTLOUTPUTAPPARENTPOWER, ACTTLOUTPUTACTIVEPOWER,"
			+ " ACTTLOUTPUTPERCENT, PVINPUTCURRENT, BATDISCURRENT, RGRIDVOLTAGE, SGRIDVOLTAGE, TGRIDVOLTAGE,"
			+ " RPHASEACOUTPUTVOLTAGE, SPHASEACOUTPUTVOLTAGE, TPHASEACOUTPUTVOLTAGE, OUTPUTAPPARENTPOWERR,"
			+ " OUTPUTAPPARENTPOWERS, OUTPUTAPPARENTPOWERT, OUTPUTACTIVEPOWERR, OUTPUTACTIVEPOWERS, OUTPUTACTIVEPOWERT)"
			+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String QRY_SAME_FAULT =
			"SELECT COUNT(*) FROM FAULTDATA WHERE PRODID = ? AND SERIALNO = ? AND FAULTSTRING = ? AND TRANDATE = ?";

	/** A row of the same unit, fault and time is stored already. */
	public boolean alreadyInsert(DataBeforeFault data) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QRY_SAME_FAULT);
			ps.setString(1, data.getProdid());
			ps.setString(2, data.getSerialno());
			ps.setString(3, data.getFaultString());
			ps.setTimestamp(4, new Timestamp(data.getTrandate().getTime()));
			rs = ps.executeQuery();
			return rs.next() && rs.getInt(1) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return false;
	}

	public boolean insertData(DataBeforeFault data) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(ADD_FAULT);
			Object[] values = { data.getProdid(), data.getSerialno(), data.getFaultString(),
					new Timestamp(data.getTrandate().getTime()), data.getWorkMode(), data.getGridVoltageR(),
					data.getGridFrequency(), data.getPvInputVoltage1(), data.getPvInputVoltage2(),
					data.getPvInputVoltage3(), data.getAcOutputApparentPower(), data.getAcOutputActivePower(),
					data.getPBatteryVoltage(), data.getBatteryCapacity(), data.getChargingCurrent(),
					data.getAcOutputVoltageR(), data.getAcOutputFrequency(), data.getTtlChargingCurrent(),
					data.getAcTtlOutputApparentPower(), data.getAcTtlOutputActivePower(), data.getAcTtlOutputPercent(),
					data.getPvInputCurrent(), data.getBatDisCurrent(), data.getRGridVoltage(), data.getSGridVoltage(),
					data.getTGridVoltage(), data.getRPhaseACOutputVoltage(), data.getSPhaseACOutputVoltage(),
					data.getTPhaseACOutputVoltage(), data.getOutputApparentPowerR(), data.getOutputApparentPowerS(),
					data.getOutputApparentPowerT(), data.getOutputActivePowerR(), data.getOutputActivePowerS(),
					data.getOutputActivePowerT() };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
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
}
