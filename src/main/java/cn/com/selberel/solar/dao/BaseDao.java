package cn.com.selberel.solar.dao;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class BaseDao {

	public void close(PreparedStatement ps) {
		close(null, ps);
	}

	public void close(ResultSet rs, PreparedStatement ps) {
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
