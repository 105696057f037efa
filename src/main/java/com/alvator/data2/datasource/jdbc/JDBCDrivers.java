package com.alvator.data2.datasource.jdbc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The JDBC drivers of widely used databases.
 */
public class JDBCDrivers implements IJDBCDrivers {

	private static final JDBCDriver[] DRIVERS = {
		new JDBCDriver("Derby (embedded)", "org.apache.derby.jdbc.EmbeddedDriver",
			"jdbc:derby:<database>"),
		new JDBCDriver("Derby (network)", "org.apache.derby.jdbc.ClientDriver",
			"jdbc:derby://<host>:1527/<database>"),
		new JDBCDriver("DB2", "com.ibm.db2.jcc.DB2Driver", "jdbc:db2://<host>:50000/<database>"),
		new JDBCDriver("H2", "org.h2.Driver", "jdbc:h2:<database>"),
		new JDBCDriver("HSQLDB", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:<database>"),
		new JDBCDriver("MariaDB", "org.mariadb.jdbc.Driver", "jdbc:mariadb://<host>:3306/<database>"),
		new JDBCDriver("MySQL", "com.mysql.jdbc.Driver", "jdbc:mysql://<host>:3306/<database>"),
		new JDBCDriver("Oracle", "oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@<host>:1521:<sid>"),
		new JDBCDriver("PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://<host>:5432/<database>"),
		new JDBCDriver("SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
			"jdbc:sqlserver://<host>:1433;databaseName=<database>"),
		new JDBCDriver("SQLite", "org.sqlite.JDBC", "jdbc:sqlite:<file>"),
	};

	public JDBCDrivers() {
	}

	@Override
	public JDBCDriver[] getDrivers() {
		return DRIVERS.clone();
	}

	@Override
	public List<JDBCDriver> getAvailableDrivers() {
		List<JDBCDriver> ret = new ArrayList<JDBCDriver>();
		for (JDBCDriver d : DRIVERS) {
			if (isAvailable(d.cls)) {
				ret.add(d);
			}
		}
		return ret;
	}

	/** Shows the text in red while it names a class that cannot be loaded. */
	@Override
	public void showAvailability(final JTextComponent field) {
		field.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}

			public void changedUpdate(DocumentEvent e) {
				update();
			}

			private void update() {
				String cls = field.getText().trim();
				Color normal = UIManager.getColor("TextField.foreground");
				field.setForeground((cls.length() == 0 || isAvailable(cls)) ? normal : Color.RED);
			}
		});
	}

	private static boolean isAvailable(String cls) {
		try {
			Class.forName(cls, false, JDBCDrivers.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException ex) {
			return false;
		} catch (LinkageError ex) {
			return false;
		}
	}
}
