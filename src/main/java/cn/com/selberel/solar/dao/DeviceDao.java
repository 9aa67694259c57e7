package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.data.bean.DeviceBean;
import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The units the program has served (table DEVICE, one row per serial) and the names the user gave
 * them in the device tree (its ALIAS column).
 */
public class DeviceDao extends BaseDao {

	private static final String SAVE_DEVICE =
			"MERGE INTO DEVICE(SERIALNO, PRODID, MPPTNUMBER, MODETYPE, PARALLEL) KEY(SERIALNO) VALUES(?, ?, ?, ?, ?)";
	private static final String QRY_ALIAS = "SELECT ALIAS FROM DEVICE WHERE SERIALNO = ?";
	private static final String SET_ALIAS = "MERGE INTO DEVICE(SERIALNO, ALIAS) KEY(SERIALNO) VALUES(?, ?)";
	private static final String DEL_ALIAS = "UPDATE DEVICE SET ALIAS = NULL WHERE SERIALNO = ?";
	private static final String DEL_ALL_ALIAS = "UPDATE DEVICE SET ALIAS = NULL";

	/** Adds the unit or updates its row; its alias stays. */
	public void saveDevice(DeviceBean device) {
		update(SAVE_DEVICE, device.getSerialno(), device.getProdid(), device.getMpptnumber(), device.getModetype(),
				device.getParallel());
	}

	/** The alias of the serial, "" when it has none. */
	public String queryAlias(String serialno) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(QRY_ALIAS);
			ps.setString(1, serialno);
			rs = ps.executeQuery();
			if (rs.next() && rs.getString(1) != null) {
				return rs.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return "";
	}

	public void aliasDevice(String serialno, String alias) {
		update(SET_ALIAS, serialno, alias);
	}

	public void deleteDeviceAlias(String serialno) {
		update(DEL_ALIAS, serialno);
	}

	/** Every unit gets its own name back. */
	public void deleteDeviceAlias() {
		update(DEL_ALL_ALIAS);
	}
}
