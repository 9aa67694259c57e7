package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.data.bean.ModbusSet;

import java.sql.SQLException;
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
		List<ModbusSet> sets = query(QRY_MODBUS_SET_BY_PORT, ModbusSet.class, port);
		return sets.isEmpty() ? null : sets.get(0);
	}

	/**
	 * Every saved port with its settings (the device search opens these); never null.
	 */
	public List<ModbusSet> queryModbusSets() {
		return query(QRY_MODBUS_SETS, ModbusSet.class);
	}

	public void addModbusSet(ModbusSet modbus) throws SQLException {
		save(ADD_MODBUS_SET, modbus);
	}

	public void updateModbusSet(ModbusSet modbus) throws SQLException {
		save(UPD_MODBUS_SET, modbus);
	}

	private void save(String sql, ModbusSet modbus) throws SQLException {
		execute(sql, modbus.getDeviceIds(), modbus.getBaudrate(), modbus.getDataBit(), modbus.getStopBit(),
				modbus.getParity(), modbus.getPortName());
	}
}
