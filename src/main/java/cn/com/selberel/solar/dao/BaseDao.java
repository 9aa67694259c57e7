package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.dbtools.DBManager;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseDao {

	public static void close(PreparedStatement ps) {
		close(null, ps);
	}

	public static void close(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Sets the parameters in order; a Date goes in as a Timestamp of its milliseconds. */
	private static void setParams(PreparedStatement ps, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			ps.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
		}
	}

	/** Runs an insert, update or delete with the parameters and commits it; a failure is thrown. */
	static void execute(String sql, Object... params) throws SQLException {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			setParams(ps, params);
			ps.executeUpdate();
			conn.commit();
		} finally {
			close(ps);
		}
	}

	/** As execute, but a failure is printed and gives false. */
	public static boolean update(String sql, Object... params) {
		try {
			execute(sql, params);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The count query (SELECT COUNT(*) ...) with the parameters counts a row; false on an error. */
	public static boolean exists(String sql, Object... params) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			setParams(ps, params);
			rs = ps.executeQuery();
			return rs.next() && rs.getInt(1) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return false;
	}

	/** The rows of the query with the parameters, each a new bean filled by fillBean; never null. */
	public static <T> List<T> query(String sql, Class<T> type, Object... params) {
		List<T> rows = new ArrayList<T>();
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			setParams(ps, params);
			rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(fillBean(rs, type.newInstance()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return rows;
	}

	/**
	 * Fills a bean from the current row: each setter of a String, int, double or Date whose
	 * upper-case property name is a column of the row gets that column's value.
	 */
	protected static <T> T fillBean(ResultSet rs, T bean) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		Set<String> columns = new HashSet<String>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			columns.add(md.getColumnLabel(i).toUpperCase());
		}
		for (Method m : bean.getClass().getMethods()) {
			if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1
					|| !columns.contains(m.getName().substring(3).toUpperCase())) {
				continue;
			}
			String column = m.getName().substring(3).toUpperCase();
			Class<?> type = m.getParameterTypes()[0];
			if (type == int.class) {
				m.invoke(bean, rs.getInt(column));
			} else if (type == double.class) {
				m.invoke(bean, rs.getDouble(column));
			} else if (type == Date.class) {
				m.invoke(bean, rs.getTimestamp(column));
			} else if (type == String.class) {
				m.invoke(bean, rs.getString(column));
			}
		}
		return bean;
	}

	/**
	 * The start of the day of a date plus some days: a date range from day A to day B holds the
	 * times from dayStart(A, 0) up to, not including, dayStart(B, 1).
	 */
	public static Timestamp dayStart(Date day, int plusDays) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return new Timestamp(c.getTimeInMillis());
	}
}
