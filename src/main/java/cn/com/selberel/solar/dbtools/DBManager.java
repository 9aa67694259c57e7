/*
 * Keeps one H2 connection for the whole program: getConnection() opens it on first use, open()
 * runs each statement of the classpath script schema.sql before publishing it, and close() commits
 * and drops it so the next call opens it anew.
 */
package cn.com.selberel.solar.dbtools;

import cn.com.selberel.solar.system.GlobalVariables;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

/**
 * The program's embedded database: one shared connection with auto-commit off (the DAOs commit).
 */
public class DBManager {

	private static Connection connection;

	public static synchronized Connection getConnection() {
		// A failed open is only printed, so the caller then gets null.
		if (connection == null) {
			try {
				open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return connection;
	}

	/**
	 * Opens the database in the program's data folder and creates the tables that are absent.
	 */
	public static synchronized void open() throws Exception {
		if (connection != null) {
			return;
		}
		String url = "jdbc:h2:" + new File(GlobalVariables.HOME, "data" + File.separator + "solar").getAbsolutePath();
		Class.forName("org.h2.Driver");
		Connection conn = DriverManager.getConnection(url, "sa", "");
		InputStream in = DBManager.class.getResourceAsStream("/schema.sql");
		// The script is cut at each semicolon; blank pieces, such as the text after the last one,
		// are skipped.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";");
		Statement st = conn.createStatement();
		try {
			while (scanner.hasNext()) {
				String sql = scanner.next().trim();
				if (sql.length() > 0) {
					st.execute(sql);
				}
			}
		} finally {
			st.close();
			scanner.close();
		}
		// Turned off only after the schema has run, so the schema ran under the default
		// auto-commit.
		conn.setAutoCommit(false);
		connection = conn;
	}

	public static synchronized void close() {
		if (connection != null) {
			try {
				connection.commit();
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			connection = null;
		}
	}
}
