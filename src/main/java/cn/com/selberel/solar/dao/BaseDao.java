package cn.com.selberel.solar.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
}
