package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.data.bean.ModbusSet;
import cn.com.selberel.solar.dbtools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved Modbus settings, one row per serial port (table MODBUSSET).
 */
public class ModbusDao extends BaseDao {

	private static final String ADD_MODBUS_SET =
			"INSERT INTO MODBUSSET(DEVICEIDS, BAUDRATE, DATABIT, STOPBIT, PARITY, PORTNAME) VALUES(?, ?, ?, ?, ?, ?)";
	private static final String UPD_MODBUS_SET =
			"UPDATE MODBUSSET SET DEVICEIDS = ?, BAUDRATE = ?, DATABIT = ?, STOPBIT = ?, PARITY = ? WHERE PORTNAME = ?";
	private static final String QRY_MODBUS_SETS =
			"SELECT PORTNAME, DEVICEIDS, BAUDRATE, DATABIT, STOPBIT, PARITY FROM MODBUSSET";
	private static final String QRY_MODBUS_SET_BY_PORT = QRY_MODBUS_SETS + " WHERE PORTNAME = ?";

	/**
	 * The settings saved for a port, or null when there are none (or the port name is null).
	 */
	public ModbusSet queryModbusSetByPort(String port) {
		List<ModbusSet> sets = query(QRY_MODBUS_SET_BY_PORT, port);
		return sets.isEmpty() ? null : sets.get(0);
	}

	/**
	 * Every saved port with its settings (the device search opens these); never null.
	 */
	public List<ModbusSet> queryModbusSets() {
		return query(QRY_MODBUS_SETS);
	}

	public void addModbusSet(ModbusSet modbus) throws SQLException {
		save(ADD_MODBUS_SET, modbus);
	}

	public void updateModbusSet(ModbusSet modbus) throws SQLException {
		save(UPD_MODBUS_SET, modbus);
	}

	private void save(String sql, ModbusSet modbus) throws SQLException {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, modbus.getDeviceIds());
			ps.setInt(2, modbus.getBaudrate());
			ps.setInt(3, modbus.getDataBit());
			ps.setInt(4, modbus.getStopBit());
			ps.setInt(5, modbus.getParity());
			ps.setString(6, modbus.getPortName());
			ps.executeUpdate();
			conn.commit();
		} finally {
			close(ps);
		}
	}

	private List<ModbusSet> query(String sql, String... params) {
		List<ModbusSet> sets = new ArrayList<ModbusSet>();
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				ModbusSet modbus = new ModbusSet();
				modbus.setPortName(rs.getString("PORTNAME"));
				modbus.setDeviceIds(rs.getString("DEVICEIDS"));
				modbus.setBaudrate(rs.getInt("BAUDRATE"));
				modbus.setDataBit(rs.getInt("DATABIT"));
				modbus.setStopBit(rs.getInt("STOPBIT"));
				modbus.setParity(rs.getInt("PARITY"));
				sets.add(modbus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return sets;
	}
}
